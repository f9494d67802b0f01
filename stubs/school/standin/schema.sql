-- Stand-in for the school's Microsoft SQL Server (H2 in MSSQLServer mode), for runs and tests:
-- every relation the app's SQL names, with the columns that SQL reads, writes or filters on, named
-- as the SQL names them. The "vw..." relations are plain tables here, except vwStudentDetails,
-- which the app also updates: a synonym of StudentDetails. Run by SqlServerStandIn.

-- Start (SplashScreen)
CREATE TABLE FormSetting (
    FrmName NVARCHAR(50) NOT NULL PRIMARY KEY,
    Ver NVARCHAR(20)
);

CREATE TABLE AcademicOrganizationDetails (
    DOE DATE                                  -- date of expiry of the school's subscription
);

CREATE TABLE AcademicSession (
    SessionYear NVARCHAR(10) NOT NULL PRIMARY KEY,   -- e.g. '2024-25'
    ActiveSession BIT DEFAULT 0
);

-- Log in, change password, device id (LoginFragment, ChangePassword*, ForgotPssword)
CREATE TABLE StudentDetails (
    AdmID INT NOT NULL,
    SesID NVARCHAR(10) NOT NULL,
    sName NVARCHAR(100),
    Prifix NVARCHAR(10),                      -- Master / Miss; the app trims it, keep it set
    Course NVARCHAR(50),                      -- class shown with the name, e.g. 'V - A'
    ClassID INT,
    SectionID INT,
    sPhoto NVARCHAR(200),
    centreName NVARCHAR(100),
    isTransport BIT DEFAULT 0,
    MobileFathers NVARCHAR(15),
    PasswordFathers NVARCHAR(50),
    DevicesID NVARCHAR(500),
    Status INT DEFAULT 1,
    PRIMARY KEY (AdmID, SesID)
);

CREATE SYNONYM vwStudentDetails FOR StudentDetails;

-- Attendance (new screen)
CREATE TABLE vwStudentAttendance (
    AdmID INT,
    SesID NVARCHAR(10),
    AttDate DATE,
    Status CHAR(1)                            -- 'P' or 'A'
);

-- Time table: one row per day ('Mon' ... 'Sat') of subjects p1..p9, and one row with DAYS NULL
-- holding the time of each period
CREATE TABLE vwSndTimeTable (
    SesID NVARCHAR(10),
    ClassID INT,
    SectionID INT,
    classes NVARCHAR(50),
    Section NVARCHAR(20),
    days NVARCHAR(3),
    DisOrder INT,
    p1 NVARCHAR(50), p2 NVARCHAR(50), p3 NVARCHAR(50),
    p4 NVARCHAR(50), p5 NVARCHAR(50), p6 NVARCHAR(50),
    p7 NVARCHAR(50), p8 NVARCHAR(50), p9 NVARCHAR(50)
);

-- Homework
CREATE TABLE vwHomeWorks (
    SesID NVARCHAR(10),
    SectionID INT,
    HWDate DATE,
    SubName NVARCHAR(50),
    Description NVARCHAR(1000),
    ImgPath NVARCHAR(200)                     -- '~/...' path or NULL
);

-- Exams
CREATE TABLE vwStudentScoredExamwise (
    AdmID INT,
    SesID NVARCHAR(10),
    ClassID INT,
    ETID INT,
    Types NVARCHAR(50),
    GTotal INT,
    Scored INT,
    Percentage DECIMAL(5, 2),
    isClosed BIT,                             -- NULL while the exam is still open
    DisOrder INT
);

CREATE TABLE vwStudentwiseExamwiseMarksDetails (
    AdmID INT,
    SesID NVARCHAR(10),
    ClassID INT,
    ETID INT,
    subName NVARCHAR(50),
    mPractical INT,
    mTheory INT,
    Result NVARCHAR(10),
    Total INT,
    Score INT
);

-- Teacher feedback (grades)
CREATE TABLE vwStudentPerformance (
    AdmID INT,
    SesID NVARCHAR(10),
    NonAcademicPerformance INT,
    Academic INT,
    PersonalAttitude INT,
    TeamAttitude INT
);

-- Fee
CREATE TABLE vwFeeCollectionDateewise (
    FCID INT,                                 -- receipt number
    AdmID INT,
    SesID NVARCHAR(10),
    ClassID INT,
    PayDate DATE,
    PayAmt MONEY DEFAULT 0,
    ConAmt MONEY DEFAULT 0,
    FineAmt MONEY DEFAULT 0
);

CREATE TABLE FeeStructure (
    SesID NVARCHAR(10),
    ClassID INT,
    FGID INT,                                 -- fee group
    FeeAmount MONEY DEFAULT 0
);

CREATE TABLE vwFeeRegistrarBook (
    AdmID INT,
    SesID NVARCHAR(10),
    ClassID INT,
    AdmTypes NVARCHAR(20),                    -- 'Existing', 'New-Admission', 'Re-Admission'
    IsHostel NVARCHAR(3),                     -- 'Yes' / 'No'
    IsRTE NVARCHAR(3),                        -- 'Yes' / 'No'
    Totals MONEY DEFAULT 0,
    TotPaid MONEY DEFAULT 0,
    Status INT DEFAULT 1
);

-- Gallery: categories (new screen) and their images
CREATE TABLE vwGalleryCategory (
    GCID INT NOT NULL PRIMARY KEY,
    CategoryDescription NVARCHAR(200),
    LastImagePath NVARCHAR(200),              -- '~/...' path of the category's latest image
    Status INT DEFAULT 1
);

CREATE TABLE Android_Gallery (
    GLID INT NOT NULL PRIMARY KEY,
    GCID INT,
    GalleryPath NVARCHAR(200),                -- '~/...' path
    Status INT DEFAULT 1
);

-- Activity calendar (this month)
CREATE TABLE vwActivityCalendar (
    SesID NVARCHAR(10),
    SectionID INT,
    AcDates DATE,
    Details NVARCHAR(500),
    Status INT DEFAULT 1
);

-- Track bus (new screen)
CREATE TABLE BusLocation (
    LocationId INT IDENTITY(1, 1) PRIMARY KEY,
    BusId INT,
    Latitude DECIMAL(9, 6),
    Longitude DECIMAL(9, 6),
    LocTime DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- Notices (last 30 days)
CREATE TABLE Android_Notification (
    SesID NVARCHAR(10),
    NFDates DATETIME,
    NFTitles NVARCHAR(200),
    Description NVARCHAR(2000),
    imgNotice NVARCHAR(200)                   -- '~/...' path or NULL
);

-- News and events (new screen)
CREATE TABLE Android_NewsEvents (
    SesID NVARCHAR(10),
    NEDate DATE,
    NETitle NVARCHAR(200),
    Description NVARCHAR(2000),
    imgNews NVARCHAR(300)                     -- '~/...' path or NULL
);

-- Academic calendar (holidays)
CREATE TABLE AcademicCalendar (
    SesID NVARCHAR(10),
    HDates DATE,
    Description NVARCHAR(200)
);

-- Parent feedback (ratings 0..5, the app inserts them as text such as '4.0')
CREATE TABLE PairedFeedback (
    AdmID INT,
    SesID NVARCHAR(10),
    Academic REAL DEFAULT 0,
    Activities REAL DEFAULT 0,
    Sports REAL DEFAULT 0,
    Motivation REAL DEFAULT 0,
    Awareness REAL DEFAULT 0,
    SchoolFacilities REAL DEFAULT 0,
    AppRating REAL DEFAULT 0
);

-- Teacher messages (new screen)
CREATE TABLE vwTeacherMessages (
    SesID NVARCHAR(10),
    SectionID INT,
    MsgTitle NVARCHAR(200),
    Message NVARCHAR(2000),
    MsgDate DATE,
    EmpName NVARCHAR(100),
    EmpPhoto NVARCHAR(200)                    -- '~/EmpPhoto/<n>.jpg'
);

-- About: the associate who looks after the app
CREATE TABLE Associate (
    AsName NVARCHAR(100),
    Address NVARCHAR(300),
    Mobile NVARCHAR(15),
    Website NVARCHAR(100)
);
