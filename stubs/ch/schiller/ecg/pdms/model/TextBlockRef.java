/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.ecg.pdms.model;

import java.util.UUID;

/**
 * A reference from a document to a text block.
 */
public class TextBlockRef {

    private String id = UUID.randomUUID().toString();
    private String acronymId;
    private String domainId;
    private TextBlockDocument textBlockDocument;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcronymId() {
        return acronymId;
    }

    public void setAcronymId(String acronymId) {
        this.acronymId = acronymId;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public TextBlockDocument getTextBlockDocument() {
        return textBlockDocument;
    }

    public void setTextBlockDocument(TextBlockDocument textBlockDocument) {
        this.textBlockDocument = textBlockDocument;
    }
}
