/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.ecg.pdms.model;

import java.time.ZonedDateTime;

/**
 * An order to take a recording, keyed by its job id, which the caller sets.
 */
public class WorkItem {

    private Long jobId;
    private EWorkItemState state;
    private ERecordingType recordingType;
    private String sourceType;
    private String priority;
    private String acquiringDeviceId;
    private String deviceId;
    private String orderId;
    private String medicine;
    private String diagnosis;
    private String indication;
    private String orderingProvider;
    private String orderProtocol;
    private ZonedDateTime startTime;
    private String studyId;
    private String remark;
    private String studyDescription;
    private String genericData1;
    private String genericData2;
    private String genericData3;
    private Visit visit;

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public EWorkItemState getState() {
        return state;
    }

    public void setState(EWorkItemState state) {
        this.state = state;
    }

    public ERecordingType getRecordingType() {
        return recordingType;
    }

    public void setRecordingType(ERecordingType recordingType) {
        this.recordingType = recordingType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAcquiringDeviceId() {
        return acquiringDeviceId;
    }

    public void setAcquiringDeviceId(String acquiringDeviceId) {
        this.acquiringDeviceId = acquiringDeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getIndication() {
        return indication;
    }

    public void setIndication(String indication) {
        this.indication = indication;
    }

    public String getOrderingProvider() {
        return orderingProvider;
    }

    public void setOrderingProvider(String orderingProvider) {
        this.orderingProvider = orderingProvider;
    }

    public String getOrderProtocol() {
        return orderProtocol;
    }

    public void setOrderProtocol(String orderProtocol) {
        this.orderProtocol = orderProtocol;
    }

    public ZonedDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(ZonedDateTime startTime) {
        this.startTime = startTime;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStudyDescription() {
        return studyDescription;
    }

    public void setStudyDescription(String studyDescription) {
        this.studyDescription = studyDescription;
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

    public Visit getVisit() {
        return visit;
    }

    public void setVisit(Visit visit) {
        this.visit = visit;
    }
}
