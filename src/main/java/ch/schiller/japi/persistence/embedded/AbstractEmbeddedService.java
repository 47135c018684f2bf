package ch.schiller.japi.persistence.embedded;

import ch.schiller.commons.lookup.ServiceLookup;
import ch.schiller.japi.persistence.embedded.impl.ObjectMappingCatalog;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.sql.Connection;

/**
 * Base of the embedded services: gives them the connection of their pool and the mapping catalog.
 */
public abstract class AbstractEmbeddedService {

    private final EmbeddedSingleConnectionPool connectionPool;
    private final ObjectMappingCatalog catalog = new ObjectMappingCatalog();

    /**
     * Uses the {@link EmbeddedSingleConnectionPool} registered in {@link ServiceLookup}.
     */
    protected AbstractEmbeddedService() {
        this.connectionPool = ServiceLookup.lookupOptional(EmbeddedSingleConnectionPool.class)
                .orElseThrow(() -> new PersistenceException("No embedded db connection found"));
    }

    /**
     * Uses the given, already opened connection.
     *
     * @param connection The connection to use.
     */
    protected AbstractEmbeddedService(Connection connection) {
        this.connectionPool = new EmbeddedSingleConnectionPool(connection);
    }

    /**
     * Each call must be matched by one close of the returned connection on the same thread.
     *
     * @return the connection of the pool
     */
    protected Connection getConnection() {
        return connectionPool.getDatabase();
    }

    /**
     * @return the mapping catalog
     */
    protected ObjectMappingCatalog getCatalog() {
        return catalog;
    }
}
