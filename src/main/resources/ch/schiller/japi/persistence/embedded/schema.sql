-- One table per impl/*Mapping.java. EmbeddedSingleConnectionPool runs each statement when it
-- opens the database.
CREATE TABLE IF NOT EXISTS patient (
    Id TEXT PRIMARY KEY, Firstname TEXT, Lastname TEXT, PatientId TEXT, AlternatePatientId TEXT,
    SocialSecurityNumber TEXT, AccountNumber TEXT, Middlename TEXT, Prefixname TEXT, Suffixname TEXT,
    Maidenname TEXT, Salutation TEXT, Initials TEXT, Gender TEXT, Nationality TEXT, Ethnicity TEXT,
    Languages TEXT, Religion TEXT, Bloodtype TEXT, Rhesusfactor TEXT, Comment TEXT, Anamnese TEXT,
    Height REAL, Weight REAL, Birthdate TEXT, Allergies TEXT, Pacemaker INTEGER, LastUpdate TEXT,
    DataSourceFlag INTEGER, Address TEXT, City TEXT, ZIP TEXT, Country TEXT, State TEXT,
    PhoneNumber TEXT, EMail TEXT
);
CREATE TABLE IF NOT EXISTS visit (
    Id TEXT PRIMARY KEY, VisitId TEXT, PatientClass TEXT, AdmissionType TEXT, Location TEXT,
    AttendingPhysician TEXT, AttendingDepartment TEXT, AttendingInstitute TEXT,
    ReferringPhysician TEXT, ReferringDepartment TEXT, ReferringInstitute TEXT,
    ConsultingPhysician TEXT, ConsultingDepartment TEXT, ConsultingInstitute TEXT,
    StartTime TEXT, EndTime TEXT, Comment TEXT, DataSourceFlag INTEGER, FK_Patient TEXT
);
CREATE TABLE IF NOT EXISTS recording (
    Id TEXT PRIMARY KEY, FK_ParentId TEXT, JobId INTEGER, OrderId TEXT, OrderProtocol TEXT,
    DeviceId TEXT, DeviceSerialNr TEXT, DeviceModel TEXT, DeviceVersion TEXT, RecordingType TEXT,
    RecordingState TEXT, StartTime TEXT, EndTime TEXT, OrderingProvider TEXT, Emergency INTEGER,
    Height REAL, Weight REAL, Age INTEGER, Pacemaker INTEGER, Skin INTEGER, Pain INTEGER,
    CardioVascularDisease INTEGER, AdditionalDisease1 INTEGER, AdditionalDisease2 INTEGER,
    Consciousness INTEGER, AcquiringTechnician TEXT, AcquiringDepartment TEXT,
    AcquiringInstitute TEXT, RelatedDepartment TEXT, RelatedInstitute TEXT, StudyDescription TEXT,
    StudyId TEXT, ApplicationId TEXT, ExternalRecordingId TEXT, InternalRecordingId TEXT,
    Comment TEXT, InterpretationAlgorithm TEXT, LockUser TEXT, LockTimestamp TEXT,
    LastUpdate TEXT, Synced TEXT, PdfExported TEXT, LockDeviceId TEXT, Category TEXT,
    GenericData1 TEXT, GenericData2 TEXT, GenericData3 TEXT, MarkAsRead INTEGER, Room TEXT,
    RandomizationId TEXT, TrialId TEXT, TrialOID TEXT, VisitCode TEXT, StudySiteId TEXT,
    StudySiteOID TEXT, TimeZoneOffset INTEGER, FK_Visit TEXT, FK_DiagnosisTextblockDoc TEXT,
    FK_IndicationTextblockDoc TEXT, FK_RiskFactorTextblockDoc TEXT
);
CREATE TABLE IF NOT EXISTS interpretation (
    Id TEXT PRIMARY KEY, Mode TEXT, Category TEXT, Validated INTEGER, DisplayedFilter TEXT,
    DescribedBy TEXT, DescribedDepartment TEXT, DescribedInstitute TEXT, DescribedDateTime TEXT,
    ValidatedBy TEXT, ValidatedDepartment TEXT, ValidatedInstitute TEXT, ValidatedDateTime TEXT,
    FK_Recording TEXT, FK_InterpretationTextblockDoc TEXT, FK_AlternateTextblockDoc TEXT
);
CREATE TABLE IF NOT EXISTS medication (
    Id TEXT PRIMARY KEY, Medicine TEXT, Dosis TEXT, Periodicity TEXT, Comment TEXT,
    FK_Recording TEXT
);
CREATE TABLE IF NOT EXISTS recordingfile (
    Id TEXT PRIMARY KEY, FileName TEXT, FileHash TEXT, FileSize INTEGER, LastModified TEXT,
    FileType TEXT, Description TEXT, FK_Recording TEXT
);
CREATE TABLE IF NOT EXISTS textblockdocument (
    Id TEXT PRIMARY KEY, DocumentText TEXT
);
CREATE TABLE IF NOT EXISTS textblockref (
    Id TEXT PRIMARY KEY, AcronymId TEXT, DomainId TEXT, FK_TextBlockDocumentId TEXT
);
CREATE TABLE IF NOT EXISTS workitem (
    JobId INTEGER PRIMARY KEY, State TEXT, RecordingType TEXT, SourceType TEXT, Priority TEXT,
    AcquiringDeviceId TEXT, DeviceId TEXT, OrderId TEXT, Medicine TEXT, Diagnosis TEXT,
    Indication TEXT, OrderingProvider TEXT, OrderProtocol TEXT, StartTime TEXT, StudyId TEXT,
    Remark TEXT, StudyDescription TEXT, GenericData1 TEXT, GenericData2 TEXT, GenericData3 TEXT,
    FK_Visit TEXT
);
CREATE TABLE IF NOT EXISTS auditmessage (
    Id TEXT PRIMARY KEY, LogTime TEXT, DeviceId TEXT, UserId TEXT, ObjectId TEXT, ObjectType TEXT,
    ObjectOperation TEXT, OldValue TEXT, NewValue TEXT, MessageLevel TEXT, Message TEXT
);
CREATE TABLE IF NOT EXISTS userdata (
    Id TEXT PRIMARY KEY, Username TEXT, Password TEXT, UserState TEXT, RealmType TEXT
);
CREATE TABLE IF NOT EXISTS roledata (
    Id TEXT PRIMARY KEY, Name TEXT, Description TEXT
);
CREATE TABLE IF NOT EXISTS userrole (
    Id TEXT PRIMARY KEY, Master INTEGER, FK_User TEXT, FK_Role TEXT
);
CREATE TABLE IF NOT EXISTS permission (
    Id TEXT PRIMARY KEY, Name TEXT, FK_Role TEXT
);
