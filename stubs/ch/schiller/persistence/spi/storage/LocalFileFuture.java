/*
 * Replacement in stubs/ for the maker's persistence storage library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.storage;

import java.nio.file.Path;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The completed future of a file that is already in local storage.
 */
public class LocalFileFuture implements Future<Path> {

    private final Path path;

    /**
     * @param path the file
     */
    public LocalFileFuture(Path path) {
        this.path = path;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Path get() {
        return path;
    }

    @Override
    public Path get(long timeout, TimeUnit unit) {
        return path;
    }
}
