/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.ecg.pdms.model;

import java.time.ZonedDateTime;
import java.util.UUID;

/**
 * An interpretation of a recording, with its documents.
 */
public class Interpretation {

    private String id = UUID.randomUUID().toString();
    private String mode;
    private String category;
    private boolean validated;
    private String displayedFilter;
    private ResponsiblePerson describedBy;
    private ZonedDateTime describedDateTime;
    private ResponsiblePerson validatedBy;
    private ZonedDateTime validatedDateTime;
    private Recording recording;
    private TextBlockDocument document;
    private TextBlockDocument alternateDocument;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public String getDisplayedFilter() {
        return displayedFilter;
    }

    public void setDisplayedFilter(String displayedFilter) {
        this.displayedFilter = displayedFilter;
    }

    public ResponsiblePerson getDescribedBy() {
        return describedBy;
    }

    public void setDescribedBy(ResponsiblePerson describedBy) {
        this.describedBy = describedBy;
    }

    public ZonedDateTime getDescribedDateTime() {
        return describedDateTime;
    }

    public void setDescribedDateTime(ZonedDateTime describedDateTime) {
        this.describedDateTime = describedDateTime;
    }

    public ResponsiblePerson getValidatedBy() {
        return validatedBy;
    }

    public void setValidatedBy(ResponsiblePerson validatedBy) {
        this.validatedBy = validatedBy;
    }

    public ZonedDateTime getValidatedDateTime() {
        return validatedDateTime;
    }

    public void setValidatedDateTime(ZonedDateTime validatedDateTime) {
        this.validatedDateTime = validatedDateTime;
    }

    public Recording getRecording() {
        return recording;
    }

    public void setRecording(Recording recording) {
        this.recording = recording;
    }

    public TextBlockDocument getDocument() {
        return document;
    }

    public void setDocument(TextBlockDocument document) {
        this.document = document;
    }

    public TextBlockDocument getAlternateDocument() {
        return alternateDocument;
    }

    public void setAlternateDocument(TextBlockDocument alternateDocument) {
        this.alternateDocument = alternateDocument;
    }
}
