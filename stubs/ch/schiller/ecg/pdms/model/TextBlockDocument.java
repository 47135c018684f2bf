/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.ecg.pdms.model;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A document of text blocks.
 */
public class TextBlockDocument {

    private String id = UUID.randomUUID().toString();
    private String text;
    private Set<TextBlockRef> textBlockRefs = new HashSet<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Set<TextBlockRef> getTextBlockRefs() {
        return textBlockRefs;
    }

    public void setTextBlockRefs(Set<TextBlockRef> textBlockRefs) {
        this.textBlockRefs = textBlockRefs;
    }
}
