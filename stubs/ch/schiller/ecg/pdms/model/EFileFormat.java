/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.ecg.pdms.model;

/**
 * Format of a recording file.
 */
public enum EFileFormat {
    /** The proprietary recording format; see the stand-in writer in stubs/. */
    SEMA3
}
