/*
 * Gives each test its own SQLite file and storage folder under JUnit's temporary folder, and
 * registers the pool in ServiceLookup the way the host does, so services built with no-argument
 * constructors use it. openDatabase runs before each test and closeDatabase after it. The helpers
 * store a patient or a visit through fresh services and count the rows of a table.
 */
package ch.schiller.japi.persistence.embedded;

import ch.schiller.commons.lookup.ServiceLookup;
import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.Visit;
import ch.schiller.persistence.spi.storage.AbstractStorageManager;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens a new database and storage folder in a temporary folder and registers the pool as the
 * host does.
 */
abstract class EmbeddedTestBase {

    @TempDir
    Path tempDir;
    EmbeddedSingleConnectionPool pool;

    @BeforeEach
    void openDatabase() {
        // Storage is pointed at a per-test folder, and storageFolder() returns the same path so
        // tests can find the written files.
        System.setProperty(AbstractStorageManager.STORAGE_FOLDER_PROPERTY, storageFolder().toString());
        pool = new EmbeddedSingleConnectionPool("jdbc:sqlite:" + tempDir.resolve("test.db"));
        // Every service constructed after this line, in the test or in the helpers below, picks up
        // this pool.
        ServiceLookup.register(EmbeddedSingleConnectionPool.class, pool);
    }

    @AfterEach
    void closeDatabase() {
        // Shutting the pool down after each test releases the database file before the next test
        // opens its own.
        pool.shutdown();
    }

    Path storageFolder() {
        return tempDir.resolve("storage");
    }

    Patient storePatient(String patientId) {
        Patient patient = new Patient();
        patient.setPatientId(patientId);
        // The stored patient is returned so callers can use its generated id and pass it to
        // storeVisit.
        return new EmbeddedPatientService().storePatient(patient);
    }

    Visit storeVisit(Patient patient, String visitId) {
        Visit visit = new Visit();
        visit.setVisitId(visitId);
        visit.setPatient(patient);
        return new EmbeddedVisitService().storeVisit(visit);
    }

    long countRows(String table) throws SQLException {
        try (Connection connection = pool.getDatabase();
             Statement stmt = connection.createStatement();
             ResultSet result = stmt.executeQuery("SELECT COUNT(*) FROM " + table)) {
            // The table name is pasted into the SQL text, so callers pass plain table names such
            // as "recording".
            return result.getLong(1);
        }
    }
}
