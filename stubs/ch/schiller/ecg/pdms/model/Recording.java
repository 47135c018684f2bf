/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.ecg.pdms.model;

import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A recording taken during a visit, with its interpretations, medications, files and documents.
 */
public class Recording {

    private String id = UUID.randomUUID().toString();
    private String parentId;
    private Long jobId;
    private String orderId;
    private String orderProtocol;
    private String deviceId;
    private String deviceSerialNr;
    private String deviceModel;
    private String deviceVersion;
    private ERecordingType recordingType;
    private String recordingState;
    private ZonedDateTime startTime;
    private ZonedDateTime endTime;
    private String orderingProvider;
    private boolean emergency;
    private Double height;
    private Double weight;
    private Integer age;
    private boolean pacemaker;
    private boolean skin;
    private boolean pain;
    private boolean cardioVascularDisease;
    private boolean additionalDisease1;
    private boolean additionalDisease2;
    private boolean consciousness;
    private ResponsiblePerson acquiringTechnician;
    private String relatedDepartment;
    private String relatedInstitute;
    private String studyDescription;
    private String studyId;
    private String applicationId;
    private String externalRecordingId;
    private String internalRecordingId;
    private String comment;
    private String interpretationAlgorithm;
    private RecordingLock lock;
    private ZonedDateTime lastUpdate;
    private ERecordingSyncState synced;
    private ERecordingPdfExportState pdfExported;
    private String category;
    private String genericData1;
    private String genericData2;
    private String genericData3;
    private boolean markAsRead;
    private String room;
    private String randomizationId;
    private String trialId;
    private String trialOID;
    private String visitCode;
    private String studySiteId;
    private String studySiteOID;
    private int timeZoneOffset;
    private Visit visit;
    private TextBlockDocument diagnosisDocument;
    private TextBlockDocument indicationDocument;
    private TextBlockDocument riskfactorDocument;
    private Set<Interpretation> interpretations = new HashSet<>();
    private Set<Medication> medications = new HashSet<>();
    private Set<RecordingFile> recordingFiles = new HashSet<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderProtocol() {
        return orderProtocol;
    }

    public void setOrderProtocol(String orderProtocol) {
        this.orderProtocol = orderProtocol;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSerialNr() {
        return deviceSerialNr;
    }

    public void setDeviceSerialNr(String deviceSerialNr) {
        this.deviceSerialNr = deviceSerialNr;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public ERecordingType getRecordingType() {
        return recordingType;
    }

    public void setRecordingType(ERecordingType recordingType) {
        this.recordingType = recordingType;
    }

    public String getRecordingState() {
        return recordingState;
    }

    public void setRecordingState(String recordingState) {
        this.recordingState = recordingState;
    }

    public ZonedDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(ZonedDateTime startTime) {
        this.startTime = startTime;
    }

    public ZonedDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(ZonedDateTime endTime) {
        this.endTime = endTime;
    }

    public String getOrderingProvider() {
        return orderingProvider;
    }

    public void setOrderingProvider(String orderingProvider) {
        this.orderingProvider = orderingProvider;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public void setEmergency(boolean emergency) {
        this.emergency = emergency;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public boolean isPacemaker() {
        return pacemaker;
    }

    public void setPacemaker(boolean pacemaker) {
        this.pacemaker = pacemaker;
    }

    public boolean isSkin() {
        return skin;
    }

    public void setSkin(boolean skin) {
        this.skin = skin;
    }

    public boolean isPain() {
        return pain;
    }

    public void setPain(boolean pain) {
        this.pain = pain;
    }

    public boolean isCardioVascularDisease() {
        return cardioVascularDisease;
    }

    public void setCardioVascularDisease(boolean cardioVascularDisease) {
        this.cardioVascularDisease = cardioVascularDisease;
    }

    public boolean isAdditionalDisease1() {
        return additionalDisease1;
    }

    public void setAdditionalDisease1(boolean additionalDisease1) {
        this.additionalDisease1 = additionalDisease1;
    }

    public boolean isAdditionalDisease2() {
        return additionalDisease2;
    }

    public void setAdditionalDisease2(boolean additionalDisease2) {
        this.additionalDisease2 = additionalDisease2;
    }

    public boolean isConsciousness() {
        return consciousness;
    }

    public void setConsciousness(boolean consciousness) {
        this.consciousness = consciousness;
    }

    public ResponsiblePerson getAcquiringTechnician() {
        return acquiringTechnician;
    }

    public void setAcquiringTechnician(ResponsiblePerson acquiringTechnician) {
        this.acquiringTechnician = acquiringTechnician;
    }

    public String getRelatedDepartment() {
        return relatedDepartment;
    }

    public void setRelatedDepartment(String relatedDepartment) {
        this.relatedDepartment = relatedDepartment;
    }

    public String getRelatedInstitute() {
        return relatedInstitute;
    }

    public void setRelatedInstitute(String relatedInstitute) {
        this.relatedInstitute = relatedInstitute;
    }

    public String getStudyDescription() {
        return studyDescription;
    }

    public void setStudyDescription(String studyDescription) {
        this.studyDescription = studyDescription;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getExternalRecordingId() {
        return externalRecordingId;
    }

    public void setExternalRecordingId(String externalRecordingId) {
        this.externalRecordingId = externalRecordingId;
    }

    public String getInternalRecordingId() {
        return internalRecordingId;
    }

    public void setInternalRecordingId(String internalRecordingId) {
        this.internalRecordingId = internalRecordingId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getInterpretationAlgorithm() {
        return interpretationAlgorithm;
    }

    public void setInterpretationAlgorithm(String interpretationAlgorithm) {
        this.interpretationAlgorithm = interpretationAlgorithm;
    }

    public RecordingLock getLock() {
        return lock;
    }

    public void setLock(RecordingLock lock) {
        this.lock = lock;
    }

    public ZonedDateTime getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(ZonedDateTime lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public ERecordingSyncState getSynced() {
        return synced;
    }

    public void setSynced(ERecordingSyncState synced) {
        this.synced = synced;
    }

    public ERecordingPdfExportState getPdfExported() {
        return pdfExported;
    }

    public void setPdfExported(ERecordingPdfExportState pdfExported) {
        this.pdfExported = pdfExported;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGenericData1() {
        return genericData1;
    }

    public void setGenericData1(String genericData1) {
        this.genericData1 = genericData1;
    }

    public String getGenericData2() {
        return genericData2;
    }

    public void setGenericData2(String genericData2) {
        this.genericData2 = genericData2;
    }

    public String getGenericData3() {
        return genericData3;
    }

    public void setGenericData3(String genericData3) {
        this.genericData3 = genericData3;
    }

    public boolean isMarkAsRead() {
        return markAsRead;
    }

    public void setMarkAsRead(boolean markAsRead) {
        this.markAsRead = markAsRead;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getRandomizationId() {
        return randomizationId;
    }

    public void setRandomizationId(String randomizationId) {
        this.randomizationId = randomizationId;
    }

    public String getTrialId() {
        return trialId;
    }

    public void setTrialId(String trialId) {
        this.trialId = trialId;
    }

    public String getTrialOID() {
        return trialOID;
    }

    public void setTrialOID(String trialOID) {
        this.trialOID = trialOID;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public String getStudySiteId() {
        return studySiteId;
    }

    public void setStudySiteId(String studySiteId) {
        this.studySiteId = studySiteId;
    }

    public String getStudySiteOID() {
        return studySiteOID;
    }

    public void setStudySiteOID(String studySiteOID) {
        this.studySiteOID = studySiteOID;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public Visit getVisit() {
        return visit;
    }

    public void setVisit(Visit visit) {
        this.visit = visit;
    }

    public TextBlockDocument getDiagnosisDocument() {
        return diagnosisDocument;
    }

    public void setDiagnosisDocument(TextBlockDocument diagnosisDocument) {
        this.diagnosisDocument = diagnosisDocument;
    }

    public TextBlockDocument getIndicationDocument() {
        return indicationDocument;
    }

    public void setIndicationDocument(TextBlockDocument indicationDocument) {
        this.indicationDocument = indicationDocument;
    }

    public TextBlockDocument getRiskfactorDocument() {
        return riskfactorDocument;
    }

    public void setRiskfactorDocument(TextBlockDocument riskfactorDocument) {
        this.riskfactorDocument = riskfactorDocument;
    }

    public Set<Interpretation> getInterpretations() {
        return interpretations;
    }

    public void setInterpretations(Set<Interpretation> interpretations) {
        this.interpretations = interpretations;
    }

    public Set<Medication> getMedications() {
        return medications;
    }

    public void setMedications(Set<Medication> medications) {
        this.medications = medications;
    }

    public Set<RecordingFile> getRecordingFiles() {
        return recordingFiles;
    }

    public void setRecordingFiles(Set<RecordingFile> recordingFiles) {
        this.recordingFiles = recordingFiles;
    }

    /**
     * Adds a file to this recording and points the file back at it.
     *
     * @param recordingFile the file
     */
    public void addRecordingFile(RecordingFile recordingFile) {
        recordingFile.setRecording(this);
        recordingFiles.add(recordingFile);
    }

    /**
     * Adds an interpretation to this recording and points it back at it.
     *
     * @param interpretation the interpretation
     */
    public void addInterpretation(Interpretation interpretation) {
        interpretation.setRecording(this);
        interpretations.add(interpretation);
    }

    /**
     * Takes the category of the interpretation described last; unchanged when there is none.
     */
    public void updateCategory() {
        interpretations.stream()
                .max(Comparator.comparing(Interpretation::getDescribedDateTime,
                        Comparator.nullsFirst(Comparator.naturalOrder())))
                .ifPresent(interpretation -> category = interpretation.getCategory());
    }

    /**
     * @param fileFormat the format
     * @return the one file of this format, or null when there is none
     */
    public RecordingFile getSingleRecordingFileByFileFormat(EFileFormat fileFormat) {
        return recordingFiles.stream().filter(file -> file.getFiletype() == fileFormat).findFirst().orElse(null);
    }
}
