/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.ecg.pdms.model;

/**
 * Whether a recording has been synchronised.
 */
public enum ERecordingSyncState {
    NotSynced,
    Synced
}
