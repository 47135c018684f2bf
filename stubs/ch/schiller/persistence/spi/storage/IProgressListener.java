/*
 * Replacement in stubs/ for the maker's persistence storage library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.storage;

/**
 * Listens to the progress of a file transfer.
 */
public interface IProgressListener {
}
