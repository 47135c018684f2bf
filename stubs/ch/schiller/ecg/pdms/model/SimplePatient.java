/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.ecg.pdms.model;

/**
 * Summary of a patient; only methods that are not supported here return it.
 */
public class SimplePatient {
}
