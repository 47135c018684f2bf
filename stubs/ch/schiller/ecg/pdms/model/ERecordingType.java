/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.ecg.pdms.model;

/**
 * The kind of a recording.
 */
public enum ERecordingType {
    Resting,
    Exercise
}
