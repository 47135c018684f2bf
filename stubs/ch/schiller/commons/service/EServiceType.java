/*
 * Replacement in stubs/ for the maker's commons library, which no registry serves: only the
 * members that this project calls.
 */
package ch.schiller.commons.service;

/**
 * Where a service keeps its data.
 */
public enum EServiceType {
    /** The data is kept on this machine. */
    Local
}
