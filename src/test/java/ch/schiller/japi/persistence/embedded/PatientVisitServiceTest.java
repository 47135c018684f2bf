/*
 * Exercises the patient and visit services against the per-test database. It covers a service
 * built on a connection the host supplies, lock conflicts that surface as PersistenceException,
 * the round trip of patient fields including the nested address and visits, a query by last name,
 * updates, and deletes that also remove the patient's visits. It also covers how a visit ID stops
 * being unique once a visit uses it.
 */
package ch.schiller.japi.persistence.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.schiller.ecg.pdms.model.Address;
import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.ResponsiblePerson;
import ch.schiller.ecg.pdms.model.Visit;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

class PatientVisitServiceTest extends EmbeddedTestBase {

    @Test
    void serviceOnHostConnectionWorksOnNewDatabase() throws Exception {
        // This uses a separate file rather than the base pool, and storing succeeds even though
        // nothing has set up that file beforehand.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + tempDir.resolve("host.db"))) {
            EmbeddedPatientService service = new EmbeddedPatientService(connection);
            Patient patient = new Patient();
            patient.setPatientId("P-1");
            service.storePatient(patient);
            assertEquals(patient.getId(), service.getPatientByPatientID("P-1").getId());
        }
    }

    @Test
    void aLockedDatabaseIsAnErrorNotAnAnswer() throws Exception {
        Patient patient = storePatient("P-1");
        String url = "jdbc:sqlite:" + tempDir.resolve("test.db");
        // With busy_timeout=0, SQLite reports a busy database at once instead of waiting, so both
        // locked cases fail immediately.
        try (Connection host = DriverManager.getConnection(url + "?busy_timeout=0");
             Connection other = DriverManager.getConnection(url);
             Statement otherStmt = other.createStatement()) {
            EmbeddedPatientService service = new EmbeddedPatientService(host);
            // Another writer holds the database while the service reads.
            otherStmt.execute("BEGIN EXCLUSIVE");
            assertThrows(PersistenceException.class, () -> service.isPatientIdUnique("P-1"));
            otherStmt.execute("ROLLBACK");

            // A reader holds the database while the delete commits.
            otherStmt.execute("BEGIN");
            // Running a query inside the open transaction takes a read lock, which keeps the
            // delete from committing.
            otherStmt.executeQuery("SELECT COUNT(*) FROM patient").close();
            assertThrows(PersistenceException.class, () -> service.deletePatient(patient));
            otherStmt.execute("ROLLBACK");
            // After the other connection lets go, the patient is still present, so the failed
            // delete removed nothing.
            assertFalse(service.isPatientIdUnique("P-1"));
        }
    }

    @Test
    void storesFindsListsUpdatesAndDeletesPatients() {
        EmbeddedPatientService service = new EmbeddedPatientService();
        Patient patient = new Patient();
        patient.setPatientId("P-1");
        patient.setLastname("Muster");
        patient.setBirthdate(LocalDate.of(1970, 3, 1));
        patient.setHeight(172.5);
        patient.setPacemaker(true);
        patient.setAddress(new Address());
        patient.getAddress().setCity("Bern");
        // An ID that no patient uses yet counts as unique.
        assertTrue(service.isPatientIdUnique("P-1"));
        service.storePatient(patient);
        storePatient("P-2");
        Visit visit = storeVisit(patient, "V-1");

        assertFalse(service.isPatientIdUnique("P-1"));
        Patient byId = service.getPatientByUID(patient.getId());
        assertEquals("Muster", byId.getLastname());
        assertEquals(LocalDate.of(1970, 3, 1), byId.getBirthdate());
        assertEquals(172.5, byId.getHeight());
        assertTrue(byId.isPacemaker());
        assertEquals("Bern", byId.getAddress().getCity());
        // The patient read by its generated id carries its visits, here the one visit stored
        // above.
        assertEquals(visit.getId(), byId.getVisits().iterator().next().getId());
        assertEquals(patient.getId(), service.getPatientByPatientID("P-1").getId());
        // The equality condition on the "lastname" field matches only P-1, because P-2 was stored
        // without a last name.
        List<Patient> listed = service.getPatientList(new Query<>(Patient.class,
                SimpleCondition.equals(new Field<>(null, Patient.class, "lastname"), "Muster")));
        assertEquals(List.of(patient.getId()), listed.stream().map(Patient::getId).toList());

        byId.setLastname("Meier");
        service.updatePatient(byId);
        assertEquals("Meier", service.getPatientByPatientID("P-1").getLastname());

        // Deleting the patient removes its visit as well, while the other patient stays, so P-2 is
        // still not unique.
        service.deletePatient(byId);
        assertNull(service.getPatientByUID(patient.getId()));
        assertNull(new EmbeddedVisitService().getVisitByUID(visit.getId()));
        assertTrue(service.isPatientIdUnique("P-1"));
        assertFalse(service.isPatientIdUnique("P-2"));
    }

    @Test
    void storesUpdatesAndFindsVisits() {
        EmbeddedVisitService service = new EmbeddedVisitService();
        Patient patient = storePatient("P-1");
        Visit visit = new Visit();
        visit.setVisitId("V-1");
        visit.setPatient(patient);
        visit.setStartTime(ZonedDateTime.of(2026, 5, 4, 10, 30, 0, 0, ZoneId.of("Europe/Zurich")));
        visit.setAttendingPhysician(new ResponsiblePerson());
        visit.getAttendingPhysician().setName("Dr. Weber");
        service.storeVisit(visit);

        visit.setLocation("Ward 3");
        service.updateVisit(visit);

        Visit byId = service.getVisitByUID(visit.getId());
        assertEquals("Ward 3", byId.getLocation());
        assertEquals("Dr. Weber", byId.getAttendingPhysician().getName());
        // Only the instants are compared, so the assertion holds whatever zone the stored time is
        // read back in.
        assertEquals(visit.getStartTime().toInstant(), byId.getStartTime().toInstant());
        assertEquals(patient.getId(), byId.getPatient().getId());
        assertEquals(visit.getId(), service.getVisitByVisitId("V-1").getId());
        // An unknown visit ID yields null, not an exception.
        assertNull(service.getVisitByVisitId("V-2"));
    }

    @Test
    void visitIdIsUniqueUntilAVisitUsesIt() {
        EmbeddedVisitService service = new EmbeddedVisitService();
        // A visit ID counts as unique until a stored visit uses it.
        assertTrue(service.isVisitIdUnique("V-100"));
        storeVisit(storePatient("P-1"), "V-100");
        assertFalse(service.isVisitIdUnique("V-100"));
    }
}
