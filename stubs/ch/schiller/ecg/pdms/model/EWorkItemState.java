/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.ecg.pdms.model;

/**
 * The state of a work item.
 */
public enum EWorkItemState {
    Scheduled,
    InProgress,
    Completed
}
