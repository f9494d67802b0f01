/*
 * Mutable data holder with no logic, grouping values such as notices, fees and receipts, timetable
 * periods, exams, gallery entries and bus locations. Most fields are exposed through plain getter
 * and setter pairs with no validation or conversion. An unset field keeps its Java default: null,
 * 0, 0.0 or false.
 */
package in.brivatro.o3p.decentpublic;

public class ListData {

    /**
     * getDescription and setDescription read and write the lowercase description field below, not
     * this Description; AdmId is the String field behind getAdmID and setAdmID.
     */
    String Prefix,Description, Title, noticeDate,AdmId,MonthlyCalendarDates,hWDesc;
    String description;
    String empName;
    /**
     * Exposed through isTransport() and setTransport(), not the usual get/set names.
     */
    boolean isTransport;
    int BusId,feedbackgrade;
    /**
     * Both are doubles that default to 0.0 until set; no range check is applied.
     */
    double latitude, longitude;
    /**
     * Kept as raw text; no date parsing happens here.
     */
    String timestamp;
    int locationId;

    public String getPrefix() {
        return Prefix;
    }

    public void setPrefix(String prefix) {
        Prefix = prefix;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Uses the String AdmId field, which is separate from the int ADMId behind getADMId and
     * setADMId.
     */
    public String getAdmID() {
        return AdmId;
    }

    public void setAdmID(String admID) {
        AdmId = admID;
    }

    public String getMonthlyCalendarDates() {
        return MonthlyCalendarDates;
    }

    public void setMonthlyCalendarDates(String monthlyCalendarDates) {
        MonthlyCalendarDates = monthlyCalendarDates;
    }

    public String gethWDesc() {
        return hWDesc;
    }

    public void sethWDesc(String hWDesc) {
        this.hWDesc = hWDesc;
    }

    public int getFeedbackgrade() {
        return feedbackgrade;
    }

    public void setFeedbackgrade(int feedbackgrade) {
        this.feedbackgrade = feedbackgrade;
    }

    public boolean isTransport() {
        return isTransport;
    }

    public void setTransport(boolean transport) {
        isTransport = transport;
    }

    public int getBusId() {
        return BusId;
    }

    public void setBusId(int busId) {
        BusId = busId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    /**
     * Returns the Date field declared further down; a method body may refer to a field declared
     * later in the class.
     */
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Separate from the SesId field further down, which has its own getSesId and setSesId
     * accessors.
     */
    String SessionID;
    int SNO;

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }

    /**
     * Fee totals, amounts and receipt values in this class are Strings; any arithmetic or
     * formatting is left to the caller.
     */
    String SessionTotalFee;

    public String getSessionTotalFee() {
        return SessionTotalFee;
    }

    public void setSessionTotalFee(String sessionTotalFee) {
        SessionTotalFee = sessionTotalFee;
    }

    String  GrandTotal;

    public String getGrandTotal() {
        return GrandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        GrandTotal = grandTotal;
    }

    String Amount;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    String ReceiptDate;

    public String getReceiptDate() {
        return ReceiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        ReceiptDate = receiptDate;
    }

    String ReceiptNo;

    public String getReceiptNo() {
        return ReceiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        ReceiptNo = receiptNo;
    }

    int PeriodNumber;

    public int getPeriodNumber() {
        return PeriodNumber;
    }

    public void setPeriodNumber(int periodNumber) {
        PeriodNumber = periodNumber;
    }

    /**
     * Stored as a plain int with no range or format check.
     */
    int Color;

    public int getColor() {
        return Color;
    }

    public void setColor(int color) {
        Color = color;
    }

    String Period_Name;

    public String getPeriod_Name() {
        return Period_Name;
    }

    public void setPeriod_Name(String period_Name) {
        Period_Name = period_Name;
    }

    String Period_Time;

    public String getPeriod_Time() {
        return Period_Time;
    }

    public void setPeriod_Time(String period_Time) {
        Period_Time = period_Time;
    }

    String Date;


    /**
     * The leading underscore is part of the name, so the accessors are get_Class and set_Class.
     */
    String _Class;

    public String get_Class() {
        return _Class;
    }


    public void set_Class(String _class) {
        this._Class = _class;
    }


    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    String Dates_PA;

    public String getDates_PA() {
        return Dates_PA;
    }

    public void setDates_PA(String dates_PA) {
        Dates_PA = dates_PA;
    }

    String Status_PA;

    public String getStatus_PA() {
        return Status_PA;
    }

    /**
     * The parameter is named statusPA, but it assigns the Status_PA field.
     */
    public void setStatus_PA(String statusPA) {
        Status_PA = statusPA;
    }

    /**
     * This is a String, whereas Percentage further down is a double.
     */
    String Percent_Subject;

    public String getPercent_Subject() {
        return Percent_Subject;
    }

    public void setPercent_Subject(String percent_Subject) {
        Percent_Subject = percent_Subject;
    }

    String Subject;

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        this.Subject = subject;
    }

    String GalleryPath;

    public String getGalleryPath() {
        return GalleryPath;
    }

    public void setGalleryPath(String galleryPath) {
        this.GalleryPath = galleryPath;
    }

    int GLID;

    public int getGLID() {
        return GLID;
    }

    public void setGLID(int GLID) {
        this.GLID = GLID;
    }

    int SectionID;

    public int getSectionID() {
        return SectionID;
    }

    public void setSectionID(int sectionID) {
        SectionID = sectionID;
    }

    int OrgId;

    public int getOrgId() {
        return OrgId;
    }

    public void setOrgId(int orgId) {
        OrgId = orgId;
    }

    int ETID;

    public int getETID() {
        return ETID;
    }

    public void setETID(int ETID) {
        this.ETID = ETID;
    }

    String CategoryDescription;

    public String getCategoryDescription() {
        return CategoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        CategoryDescription = categoryDescription;
    }

    String LastImagePath;

    public String getLastImagePath() {
        return LastImagePath;
    }

    public void setLastImagePath(String lastImagePath) {
        LastImagePath = lastImagePath;
    }

    String EntryBy;

    public String getEntryBy() {
        return EntryBy;
    }

    public void setEntryBy(String entryBy) {
        EntryBy = entryBy;
    }

    String EntryDate;

    public String getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate(String entryDate) {
        EntryDate = entryDate;
    }

    String UpdateDate;

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    int GCID;

    public int getGCID() {
        return GCID;
    }

    public void setGCID(int GCID) {
        this.GCID = GCID;
    }

    /**
     * Defaults to 0 until set, so an unset row cannot be told apart from one explicitly set to 0.
     */
    int Status;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    double Percentage;

    public double getPercentage() {
        return Percentage;
    }

    public void setPercentage(double percentage) {
        Percentage = percentage;
    }

    int ClassId;

    public int getClassId() {
        return ClassId;
    }

    public void setClassId(int classId) {
        ClassId = classId;
    }

    String SesId;

    public String getSesId() {
        return SesId;
    }

    public void setSesId(String sesId) {
        SesId = sesId;
    }

    int ExamTypeId;

    public int getExamTypeId() {
        return ExamTypeId;
    }

    public void setExamTypeId(int examTypeId) {
        ExamTypeId = examTypeId;
    }

    /**
     * An int field distinct from the String AdmId, even though the names differ only in case.
     */
    int ADMId;

    public int getADMId() {
        return ADMId;
    }

    public void setADMId(int ADMId) {
        this.ADMId = ADMId;
    }

    String ExamType;

    public String getExamType() {
        return ExamType;
    }

    public void setExamType(String examType) {

        ExamType = examType;
    }


    /**
     * Both marks fields are Strings, so comparing or totalling them needs parsing by the caller.
     */
    String ExamMaxMarks;

    public String getExamMaxMarks() {
        return ExamMaxMarks;
    }

    public void setExamMaxMarks(String examMaxMarks) {
        ExamMaxMarks = examMaxMarks;
    }


    String ExamMarksObtained;

    public String getExamMarksObtained() {
        return ExamMarksObtained;
    }

    public void setExamMarksObtained(String examMarksObtained) {
        ExamMarksObtained = examMarksObtained;
    }


    String ImageUrl;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * Separate from empName, which has its own getEmpName and setEmpName accessors.
     */
    String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    int id;

    public int getId() {
        return id;
    }

    /**
     * The parameter is named ids, but it sets the id field.
     */
    public void setId(int ids) {
        this.id = ids;
    }


}
