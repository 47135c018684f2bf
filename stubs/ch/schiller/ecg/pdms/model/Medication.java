/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.ecg.pdms.model;

import java.util.UUID;

/**
 * A medication given at a recording.
 */
public class Medication {

    private String id = UUID.randomUUID().toString();
    private String medicine;
    private String dosis;
    private String periodicity;
    private String comment;
    private Recording recording;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public String getDosis() {
        return dosis;
    }

    public void setDosis(String dosis) {
        this.dosis = dosis;
    }

    public String getPeriodicity() {
        return periodicity;
    }

    public void setPeriodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Recording getRecording() {
        return recording;
    }

    public void setRecording(Recording recording) {
        this.recording = recording;
    }
}
