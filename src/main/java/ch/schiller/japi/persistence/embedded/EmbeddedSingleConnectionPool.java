/*
 * Hands out one shared SQLite connection, wrapped in a proxy whose close releases a reentrant lock
 * instead of closing the connection. getDatabase takes the lock and keeps it until the caller
 * closes the proxy, so one thread at a time uses the connection, and a thread may nest calls. The
 * connection is opened and the bundled schema applied either at construction or when getDatabase
 * finds no open connection. Only shutdown closes the real connection.
 */
package ch.schiller.japi.persistence.embedded;

import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sqlite.JDBC;

/**
 * To make sure that always the same connection is used and parallel access to this connection does not cause problems,
 * connections won't be actually closed by this pool.
 */
public final class EmbeddedSingleConnectionPool {
    private final static Logger LOG = LoggerFactory.getLogger(EmbeddedSingleConnectionPool.class);
    private static final String SCHEMA_RESOURCE = "schema.sql";

    /**
     * Held from getDatabase until the matching close of the proxy; its hold count tells the
     * handler whether a close ends the thread's outermost use.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final String databaseString;
    /**
     * connection is the proxy given to callers; underlyingConnection is the real connection that
     * shutdown closes.
     */
    private Connection connection;
    private Connection underlyingConnection;

    public EmbeddedSingleConnectionPool(String databaseString) {
        this.databaseString = databaseString;
    }

    /**
     * Creates a pool around an already opened connection.
     *
     * @param connection the SQLite connection
     */
    EmbeddedSingleConnectionPool(Connection connection) {
        this.databaseString = null;
        try {
            // The schema is applied before the proxy is built, so a failure leaves the pool
            // without a connection.
            applySchema(connection);
        } catch (Exception ex) {
            throw new PersistenceException("Error initializing database", ex);
        }
        this.underlyingConnection = connection;
        this.connection = (Connection) Proxy.newProxyInstance(
                connection.getClass().getClassLoader(),
                new Class[] { Connection.class },
                new InterceptCloseInvocationHandler(connection));
    }

    /**
     * After this, getDatabase sees the proxy as closed and tries to open a new connection from
     * databaseString.
     */
    public void shutdown() {
        if (underlyingConnection != null) {
            try {
                underlyingConnection.close();
            } catch (SQLException ex) {
                LOG.error("Error while shutting down embedded connection pool", ex);
            }
        }
    }

    public Connection getDatabase() {
        try {
            // A thread that already holds the lock enters again and raises its hold count; the
            // interrupt flag is restored before throwing.
            lock.lockInterruptibly();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new PersistenceException("Interrupted while waiting for database", ex);
        }

        synchronized (this) {
            try {
                if (connection == null || connection.isClosed()) {
                    underlyingConnection = DriverManager.getConnection(databaseString);
                    applySchema(underlyingConnection);
                    connection = (Connection) Proxy.newProxyInstance(
                            JDBC.class.getClassLoader(),
                            new Class[] { Connection.class },
                            new InterceptCloseInvocationHandler(underlyingConnection));
                }
            } catch (Exception ex) {
                // The caller gets no proxy to close, so the lock taken above is released here.
                lock.unlock();
                throw new PersistenceException("Error initializing database", ex);
            }
        }

        // Returned with the lock still held; the caller must close the proxy, for instance in
        // try-with-resources, or other threads wait.
        return connection;
    }

    /**
     * Creates the tables that do not exist yet, so a new database file works at once.
     */
    private static void applySchema(Connection connection) throws IOException, SQLException {
        String schema;
        try (InputStream in = EmbeddedSingleConnectionPool.class.getResourceAsStream(SCHEMA_RESOURCE)) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Statement stmt = connection.createStatement()) {
            // Statements are split at each semicolon; blank pieces, such as the text after the
            // last semicolon, are skipped.
            for (String sql : schema.split(";")) {
                if (!sql.isBlank()) {
                    stmt.executeUpdate(sql);
                }
            }
        }
    }

    public class InterceptCloseInvocationHandler implements InvocationHandler {
        private final Connection target;

        public InterceptCloseInvocationHandler(Connection target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only the no-argument close is intercepted; every other call, including isClosed,
            // goes to the real connection.
            if (Objects.equals("close", method.getName()) && method.getParameterCount() == 0) {
                try {
                    // Example: a thread that called getDatabase twice has a hold count of 2; its
                    // inner close only unlocks, while its outer close, at count 1, rolls back
                    // uncommitted work and restores auto-commit for the next user.
                    if (lock.getHoldCount() == 1) {
                        if (!target.getAutoCommit()) {
                            target.rollback();
                        }
                        target.setAutoCommit(true);
                    }
                } finally {
                    // The hold is released even when the rollback fails. The real connection stays
                    // open. A close without a matching hold throws IllegalMonitorStateException.
                    lock.unlock();
                }
                return null;
            } else {
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException ex) {
                    // The connection's own exception, such as SQLException, reaches the caller.
                    throw ex.getCause();
                }
            }
        }
    }
}
