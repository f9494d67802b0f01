-- Sample school for the stand-in of the school's Microsoft SQL Server (H2 in MSSQLServer mode), for
-- runs and tests: loaded after schema.sql by SqlServerStandIn for URLs ending in ";sample".
-- One active session '2024-25'. Parent: mobile 9876543210, password parent123, two children:
--   1001 Aarav Sharma, ClassID 5, SectionID 51 ('V - A'), uses the school bus (BusId 1 in the app)
--   1002 Diya Sharma,  ClassID 2, SectionID 22 ('II - B'), no transport
-- Another family (9123456780 / other123, child 1003) only shows that the filters filter.
-- Rows that screens pick by date are dated relative to the day the database is built.
-- The subscription ended on 2020-03-31: no DOE on or after today, the app's expiry check stands.

INSERT INTO FormSetting (FrmName, Ver) VALUES ('App_Ver_P', '1.0');

INSERT INTO AcademicOrganizationDetails (DOE) VALUES ('2020-03-31');

INSERT INTO AcademicSession (SessionYear, ActiveSession) VALUES ('2023-24', 0), ('2024-25', 1);

INSERT INTO StudentDetails (AdmID, SesID, sName, Prifix, Course, ClassID, SectionID, sPhoto, centreName,
        isTransport, MobileFathers, PasswordFathers, DevicesID, Status) VALUES
    (1001, '2024-25', 'Aarav Sharma', 'Master', 'V - A', 5, 51, '~/StudentPhoto/1001.jpg', 'Main Campus',
        1, '9876543210', 'parent123', NULL, 1),
    (1002, '2024-25', 'Diya Sharma', 'Miss', 'II - B', 2, 22, NULL, 'Main Campus',
        0, '9876543210', 'parent123', NULL, 1),
    (1003, '2024-25', 'Kabir Singh', 'Master', 'V - B', 5, 52, NULL, 'Main Campus',
        0, '9123456780', 'other123', NULL, 1);

-- Attendance: the last two weeks but Sundays; an absence every fifth day
INSERT INTO vwStudentAttendance (AdmID, SesID, AttDate, Status)
    SELECT 1001, '2024-25', DATEADD(DAY, -X, CURRENT_DATE), CASE WHEN MOD(X, 5) = 3 THEN 'A' ELSE 'P' END
    FROM SYSTEM_RANGE(1, 14) WHERE ISO_DAY_OF_WEEK(DATEADD(DAY, -X, CURRENT_DATE)) <> 7;
INSERT INTO vwStudentAttendance (AdmID, SesID, AttDate, Status)
    SELECT 1002, '2024-25', DATEADD(DAY, -X, CURRENT_DATE), CASE WHEN MOD(X, 5) = 1 THEN 'A' ELSE 'P' END
    FROM SYSTEM_RANGE(1, 14) WHERE ISO_DAY_OF_WEEK(DATEADD(DAY, -X, CURRENT_DATE)) <> 7;

-- Time table, Monday to Saturday (Sunday has no row: the app then shows "No Result"),
-- the recess is period 5 (class V) and 4 (class II); the row with DAYS NULL holds the times
INSERT INTO vwSndTimeTable (SesID, ClassID, SectionID, classes, Section, days, DisOrder,
        p1, p2, p3, p4, p5, p6, p7, p8, p9) VALUES
    ('2024-25', 5, 51, 'V', 'A', NULL, 0, '08:00-08:40', '08:40-09:20', '09:20-10:00', '10:00-10:40',
        '10:40-11:00', '11:00-11:40', '11:40-12:20', '12:20-13:00', '13:00-13:40'),
    ('2024-25', 5, 51, 'V', 'A', 'Mon', 1, 'English', 'Maths', 'Science', 'Hindi', 'Reccess', 'Social Studies', 'Computer', 'Art', 'Games'),
    ('2024-25', 5, 51, 'V', 'A', 'Tue', 2, 'Maths', 'English', 'Hindi', 'Science', 'Reccess', 'Computer', 'Social Studies', 'Music', 'Library'),
    ('2024-25', 5, 51, 'V', 'A', 'Wed', 3, 'Science', 'Maths', 'English', 'Social Studies', 'Reccess', 'Hindi', 'Art', 'Games', 'Moral Science'),
    ('2024-25', 5, 51, 'V', 'A', 'Thu', 4, 'Hindi', 'Science', 'Maths', 'English', 'Reccess', 'Social Studies', 'Computer', 'Library', 'Games'),
    ('2024-25', 5, 51, 'V', 'A', 'Fri', 5, 'English', 'Hindi', 'Science', 'Maths', 'Reccess', 'Music', 'Social Studies', 'Art', 'Computer'),
    ('2024-25', 5, 51, 'V', 'A', 'Sat', 6, 'Maths', 'Science', 'English', 'Hindi', 'Reccess', 'Games', 'Activity', 'Activity', 'Assembly'),
    ('2024-25', 2, 22, 'II', 'B', NULL, 0, '08:00-08:35', '08:35-09:10', '09:10-09:45', '09:45-10:05',
        '10:05-10:40', '10:40-11:15', '11:15-11:50', '11:50-12:25', '12:25-13:00'),
    ('2024-25', 2, 22, 'II', 'B', 'Mon', 1, 'English', 'Maths', 'EVS', 'Reccess', 'Hindi', 'Drawing', 'Games', 'Rhymes', 'Story Time'),
    ('2024-25', 2, 22, 'II', 'B', 'Tue', 2, 'Maths', 'English', 'Hindi', 'Reccess', 'EVS', 'Music', 'Games', 'Drawing', 'Library'),
    ('2024-25', 2, 22, 'II', 'B', 'Wed', 3, 'EVS', 'Hindi', 'English', 'Reccess', 'Maths', 'Computer', 'Drawing', 'Games', 'Rhymes'),
    ('2024-25', 2, 22, 'II', 'B', 'Thu', 4, 'Hindi', 'EVS', 'Maths', 'Reccess', 'English', 'Games', 'Music', 'Library', 'Drawing'),
    ('2024-25', 2, 22, 'II', 'B', 'Fri', 5, 'English', 'Maths', 'Hindi', 'Reccess', 'EVS', 'Drawing', 'Computer', 'Games', 'Story Time'),
    ('2024-25', 2, 22, 'II', 'B', 'Sat', 6, 'Maths', 'English', 'EVS', 'Reccess', 'Activity', 'Activity', 'Games', 'Assembly', 'Rhymes');

-- Homework of today and the two days before
INSERT INTO vwHomeWorks (SesID, SectionID, HWDate, SubName, Description, ImgPath) VALUES
    ('2024-25', 51, CURRENT_DATE, 'Maths', 'Exercise 4.2, questions 1 to 10.', NULL),
    ('2024-25', 51, CURRENT_DATE, 'English', 'Write a paragraph on "My School Garden".', NULL),
    ('2024-25', 51, DATEADD(DAY, -1, CURRENT_DATE), 'Science', 'Label the parts of a plant.', '~/HomeWork/plant.jpg'),
    ('2024-25', 51, DATEADD(DAY, -2, CURRENT_DATE), 'Hindi', 'Learn the poem on page 23.', NULL),
    ('2024-25', 22, CURRENT_DATE, 'EVS', 'Draw your family and name each member.', NULL),
    ('2024-25', 22, DATEADD(DAY, -1, CURRENT_DATE), 'Maths', 'Tables of 2 and 3.', '~/HomeWork/tables.jpg');

-- Exams (ETID 3 is still open: isClosed NULL, not listed by the app)
INSERT INTO vwStudentScoredExamwise (AdmID, SesID, ClassID, ETID, Types, GTotal, Scored, Percentage, isClosed, DisOrder) VALUES
    (1001, '2024-25', 5, 1, 'Unit Test I', 250, 205, 82.00, 1, 1),
    (1001, '2024-25', 5, 2, 'Half Yearly', 500, 431, 86.20, 1, 2),
    (1001, '2024-25', 5, 3, 'Unit Test II', 250, 0, 0.00, NULL, 3),
    (1002, '2024-25', 2, 1, 'Unit Test I', 150, 132, 88.00, 1, 1),
    (1002, '2024-25', 2, 2, 'Half Yearly', 300, 255, 85.00, 1, 2);

INSERT INTO vwStudentwiseExamwiseMarksDetails (AdmID, SesID, ClassID, ETID, subName, mPractical, mTheory, Result, Total, Score) VALUES
    (1001, '2024-25', 5, 1, 'English', 0, 42, 'Pass', 50, 42),
    (1001, '2024-25', 5, 1, 'Hindi', 0, 38, 'Pass', 50, 38),
    (1001, '2024-25', 5, 1, 'Maths', 0, 45, 'Pass', 50, 45),
    (1001, '2024-25', 5, 1, 'Science', 8, 32, 'Pass', 50, 40),
    (1001, '2024-25', 5, 1, 'Social Studies', 0, 40, 'Pass', 50, 40),
    (1001, '2024-25', 5, 2, 'English', 0, 85, 'Pass', 100, 85),
    (1001, '2024-25', 5, 2, 'Hindi', 0, 79, 'Pass', 100, 79),
    (1001, '2024-25', 5, 2, 'Maths', 0, 96, 'Pass', 100, 96),
    (1001, '2024-25', 5, 2, 'Science', 18, 70, 'Pass', 100, 88),
    (1001, '2024-25', 5, 2, 'Social Studies', 0, 83, 'Pass', 100, 83),
    (1002, '2024-25', 2, 1, 'English', 0, 45, 'Pass', 50, 45),
    (1002, '2024-25', 2, 1, 'Maths', 0, 47, 'Pass', 50, 47),
    (1002, '2024-25', 2, 1, 'EVS', 0, 40, 'Pass', 50, 40),
    (1002, '2024-25', 2, 2, 'English', 0, 84, 'Pass', 100, 84),
    (1002, '2024-25', 2, 2, 'Maths', 0, 92, 'Pass', 100, 92),
    (1002, '2024-25', 2, 2, 'EVS', 0, 79, 'Pass', 100, 79);

-- Teacher feedback, grades 1 to 5
INSERT INTO vwStudentPerformance (AdmID, SesID, NonAcademicPerformance, Academic, PersonalAttitude, TeamAttitude) VALUES
    (1001, '2024-25', 4, 5, 4, 3),
    (1002, '2024-25', 3, 4, 5, 4);

-- Fee: fee groups 1 tuition, 2 annual charges, 3 admission, 4 hostel; Totals is the sum of all groups,
-- the app's CASE takes off the groups that do not apply to the admission type
INSERT INTO FeeStructure (SesID, ClassID, FGID, FeeAmount) VALUES
    ('2024-25', 5, 1, 24000), ('2024-25', 5, 2, 3000), ('2024-25', 5, 3, 5000), ('2024-25', 5, 4, 2000),
    ('2024-25', 2, 1, 18000), ('2024-25', 2, 2, 2500), ('2024-25', 2, 3, 4000), ('2024-25', 2, 4, 1500);

INSERT INTO vwFeeRegistrarBook (AdmID, SesID, ClassID, AdmTypes, IsHostel, IsRTE, Totals, TotPaid, Status) VALUES
    (1001, '2024-25', 5, 'Existing', 'No', 'No', 34000, 11600, 1),
    (1002, '2024-25', 2, 'New-Admission', 'No', 'No', 26000, 4500, 1),
    (1003, '2024-25', 5, 'Existing', 'No', 'No', 34000, 0, 1);

INSERT INTO vwFeeCollectionDateewise (FCID, AdmID, SesID, ClassID, PayDate, PayAmt, ConAmt, FineAmt) VALUES
    (501, 1001, '2024-25', 5, '2024-04-10', 6000, 0, 0),
    (502, 1001, '2024-25', 5, '2024-07-12', 6000, 500, 100),
    (503, 1002, '2024-25', 2, '2024-04-15', 4500, 0, 0);

-- Gallery
INSERT INTO vwGalleryCategory (GCID, CategoryDescription, LastImagePath, Status) VALUES
    (1, 'Annual Day', '~/Gallery/AnnualDay/3.jpg', 1),
    (2, 'Sports Day', '~/Gallery/SportsDay/2.jpg', 1),
    (3, 'Old Album', '~/Gallery/Old/1.jpg', 0);

INSERT INTO Android_Gallery (GLID, GCID, GalleryPath, Status) VALUES
    (1, 1, '~/Gallery/AnnualDay/1.jpg', 1),
    (2, 1, '~/Gallery/AnnualDay/2.jpg', 1),
    (3, 1, '~/Gallery/AnnualDay/3.jpg', 1),
    (4, 1, '~/Gallery/AnnualDay/removed.jpg', 0),
    (5, 2, '~/Gallery/SportsDay/1.jpg', 1),
    (6, 2, '~/Gallery/SportsDay/2.jpg', 1),
    (7, 3, '~/Gallery/Old/1.jpg', 0);

-- Activity calendar: days of the current month (the 5th, 15th and 25th)
INSERT INTO vwActivityCalendar (SesID, SectionID, AcDates, Details, Status) VALUES
    ('2024-25', 51, DATEADD(DAY, 5 - DAY(CURRENT_DATE), CURRENT_DATE), 'Inter-house quiz', 1),
    ('2024-25', 51, DATEADD(DAY, 15 - DAY(CURRENT_DATE), CURRENT_DATE), 'Science fair', 1),
    ('2024-25', 51, DATEADD(DAY, 25 - DAY(CURRENT_DATE), CURRENT_DATE), 'Field trip to the museum', 1),
    ('2024-25', 51, DATEADD(DAY, 20 - DAY(CURRENT_DATE), CURRENT_DATE), 'Cancelled: drawing contest', 0),
    ('2024-25', 22, DATEADD(DAY, 5 - DAY(CURRENT_DATE), CURRENT_DATE), 'Rhyme recitation', 1),
    ('2024-25', 22, DATEADD(DAY, 15 - DAY(CURRENT_DATE), CURRENT_DATE), 'Fancy dress', 1);

-- Bus positions (minutes ago)
INSERT INTO BusLocation (BusId, Latitude, Longitude, LocTime) VALUES
    (1, 26.846700, 80.946200, DATEADD(MINUTE, -30, GETDATE())),
    (1, 26.850100, 80.949800, DATEADD(MINUTE, -15, GETDATE())),
    (1, 26.853400, 80.952300, DATEADD(MINUTE, -2, GETDATE())),
    (2, 26.870000, 80.910000, DATEADD(MINUTE, -5, GETDATE()));

-- Notices: the last one is older than 30 days and not shown
INSERT INTO Android_Notification (SesID, NFDates, NFTitles, Description, imgNotice) VALUES
    ('2024-25', DATEADD(DAY, -1, GETDATE()), 'Winter uniform', 'Students will wear the winter uniform from Monday.', NULL),
    ('2024-25', DATEADD(DAY, -6, GETDATE()), 'Parent-teacher meeting', 'The meeting is on Saturday from 9 to 12.', '~/Notice/ptm.jpg'),
    ('2024-25', DATEADD(DAY, -13, GETDATE()), 'Fee reminder', 'Kindly pay the third quarter fee by the 15th.', NULL),
    ('2024-25', DATEADD(DAY, -45, GETDATE()), 'Old notice', 'Shown no more.', NULL);

-- News and events
INSERT INTO Android_NewsEvents (SesID, NEDate, NETitle, Description, imgNews) VALUES
    ('2024-25', DATEADD(DAY, -3, CURRENT_DATE), 'Annual sports meet', 'Red House won the overall trophy.', '~/AndroidImages/News/sports-meet.jpg'),
    ('2024-25', DATEADD(DAY, -20, CURRENT_DATE), 'Science exhibition', 'Students of classes IV to VIII showed 40 models.', NULL),
    ('2024-25', DATEADD(DAY, -60, CURRENT_DATE), 'Tree plantation', 'Each class planted a tree in the school garden.', NULL);

-- Academic calendar (holidays of the session)
INSERT INTO AcademicCalendar (SesID, HDates, Description) VALUES
    ('2024-25', '2024-08-15', 'Independence Day'),
    ('2024-25', '2024-10-02', 'Gandhi Jayanti'),
    ('2024-25', '2024-10-31', 'Diwali'),
    ('2024-25', '2024-12-25', 'Christmas'),
    ('2024-25', '2025-01-26', 'Republic Day');

-- Parent feedback stored for the elder child only (the younger one's can still be given)
INSERT INTO PairedFeedback (AdmID, SesID, Academic, Activities, Sports, Motivation, Awareness, SchoolFacilities, AppRating) VALUES
    (1001, '2024-25', 4.0, 3.5, 4.5, 4.0, 3.0, 4.0, 5.0);

-- Teacher messages
INSERT INTO vwTeacherMessages (SesID, SectionID, MsgTitle, Message, MsgDate, EmpName, EmpPhoto) VALUES
    ('2024-25', 51, 'Maths test', 'A short test on fractions on Friday.', DATEADD(DAY, -1, CURRENT_DATE), 'Neha Gupta', '~/EmpPhoto/1.jpg'),
    ('2024-25', 51, 'Library books', 'Kindly return the library books this week.', DATEADD(DAY, -4, CURRENT_DATE), 'Rahul Mehta', '~/EmpPhoto/2.jpg'),
    ('2024-25', 22, 'Drawing file', 'Please send the drawing file and crayons tomorrow.', DATEADD(DAY, -2, CURRENT_DATE), 'Anita Rao', '~/EmpPhoto/3.jpg');

-- About: the associate who looks after the app
INSERT INTO Associate (AsName, Address, Mobile, Website) VALUES
    ('Rakesh Kumar', '12 Station Road, Lucknow', '9000000001', 'www.example.com');
