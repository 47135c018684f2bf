/*
 * Checks that when closing a pooled connection fails, the pool still takes the connection back and
 * hands it out again.
 */
package ch.schiller.japi.persistence.embedded;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class ConnectionPoolTest extends EmbeddedTestBase {

    @Test
    void aFailedCloseStillHandsTheConnectionOn() throws Exception {
        Connection connection = pool.getDatabase();
        // Closing with an open transaction after shutdown makes close throw, which is the failing
        // close under test.
        connection.setAutoCommit(false);
        pool.shutdown();
        assertThrows(SQLException.class, connection::close);
        // The preemptive five-second timeout turns a getDatabase that blocks for good into a test
        // failure rather than a hang.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> pool.getDatabase().close());
    }
}
