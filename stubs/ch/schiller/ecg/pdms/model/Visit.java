/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.ecg.pdms.model;

import java.time.ZonedDateTime;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A visit of a patient with the recordings taken during it.
 */
public class Visit {

    private String id = UUID.randomUUID().toString();
    private String visitId;
    private String patientClass;
    private String admissionType;
    private String location;
    private ResponsiblePerson attendingPhysician;
    private ResponsiblePerson referringPhysician;
    private ResponsiblePerson consultingPhysician;
    private ZonedDateTime startTime;
    private ZonedDateTime endTime;
    private String comment;
    private boolean dataSourceFlag;
    private Patient patient;
    private Set<Recording> recordings = new HashSet<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getPatientClass() {
        return patientClass;
    }

    public void setPatientClass(String patientClass) {
        this.patientClass = patientClass;
    }

    public String getAdmissionType() {
        return admissionType;
    }

    public void setAdmissionType(String admissionType) {
        this.admissionType = admissionType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ResponsiblePerson getAttendingPhysician() {
        return attendingPhysician;
    }

    public void setAttendingPhysician(ResponsiblePerson attendingPhysician) {
        this.attendingPhysician = attendingPhysician;
    }

    public ResponsiblePerson getReferringPhysician() {
        return referringPhysician;
    }

    public void setReferringPhysician(ResponsiblePerson referringPhysician) {
        this.referringPhysician = referringPhysician;
    }

    public ResponsiblePerson getConsultingPhysician() {
        return consultingPhysician;
    }

    public void setConsultingPhysician(ResponsiblePerson consultingPhysician) {
        this.consultingPhysician = consultingPhysician;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isDataSourceFlag() {
        return dataSourceFlag;
    }

    public void setDataSourceFlag(boolean dataSourceFlag) {
        this.dataSourceFlag = dataSourceFlag;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public Set<Recording> getRecordings() {
        return recordings;
    }

    public void setRecordings(Set<Recording> recordings) {
        this.recordings = recordings;
    }
}
