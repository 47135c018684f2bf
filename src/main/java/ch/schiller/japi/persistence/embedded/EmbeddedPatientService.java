package ch.schiller.japi.persistence.embedded;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.SimplePatient;
import ch.schiller.japi.persistence.embedded.impl.Deleter;
import ch.schiller.japi.persistence.embedded.impl.Inserter;
import ch.schiller.japi.persistence.embedded.impl.ObjectMappingCatalog;
import ch.schiller.japi.persistence.embedded.impl.Selector;
import ch.schiller.japi.persistence.embedded.impl.Updater;
import ch.schiller.persistence.spi.IPatientService;
import ch.schiller.persistence.spi.criteria.EConditionType;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.criteria.SimpleExpression;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Patient service working on the embedded database.
 */
public class EmbeddedPatientService extends AbstractEmbeddedService implements IPatientService {

    /**
     * Constructor
     */
    public EmbeddedPatientService() {
        super();
    }

    /**
     * Constructor using the given connection.
     *
     * @param connection The connection to use.
     */
    public EmbeddedPatientService(Connection connection) {
        super(connection);
    }

    /**
     * Get patient by UUID
     *
     * @param patientUID UUID of the patient
     * @return The patient
     */
    public Patient getPatientByUID(String patientUID) {
        // Matches on the "id" field. Returns null, not an exception, when no patient matches.
        try (Connection connection = getConnection()) {
            SimpleCondition<String> patientUIDCond = new SimpleCondition<>(
                    new Field(null, Patient.class, "id"),
                    EConditionType.EQUALS,
                    new SimpleExpression<>(patientUID)
            );

            Query<Patient> patientQuery = new Query<>(
                    Patient.class,
                    patientUIDCond);

            Selector<Patient> selector = new Selector<>(new ObjectMappingCatalog(), connection);
            return selector.selectSingle(patientQuery).orElse(null);
        } catch (SQLException ex) {
            throw new PersistenceException(String.format("Error fetching patient by UUID (%s)", patientUID), ex);
        }
    }

    /**
     * Get Patient by PatientID
     *
     * @param patientId ID of the patient
     * @return Requested patient
     */
    @Override
    public Patient getPatientByPatientID(String patientId) {
        // Matches on the "patientId" field. Returns null when no patient matches;
        // isPatientIdUnique depends on that.
        try (Connection connection = getConnection()) {
            SimpleCondition<String> patientUIDCond = new SimpleCondition<>(
                    new Field(null, Patient.class, "patientId"),
                    EConditionType.EQUALS,
                    new SimpleExpression<>(patientId)
            );
            Query<Patient> patientQuery = new Query<>(
                    Patient.class,
                    patientUIDCond);

            Selector<Patient> selector = new Selector<>(new ObjectMappingCatalog(), connection);
            return selector.selectSingle(patientQuery).orElse(null);
        } catch (SQLException ex) {
            throw new PersistenceException(String.format("Error fetching patient by patientId (%s)", patientId), ex);
        }
    }

    /**
     * Get a list of simple patients matching the given criteria.
     *
     * @param query The query.
     * @return Filtered list of patients.
     */
    @Override
    public List<SimplePatient> getSimplePatientList(Query<Patient> query) {
        throw new UnsupportedOperationException();
    }


    /**
     * Get a list of patients matching the given criteria.
     *
     * @param query The query.
     * @return Filtered list of patients.
     */
    public List<Patient> getPatientList(Query<Patient> query) {
        try (Connection connection = getConnection()) {
            Selector<Patient> selector = new Selector<>(new ObjectMappingCatalog(), connection);
            return selector.select(query);
        } catch (SQLException ex) {
            throw new PersistenceException("Error fetching patient list", ex);
        }
    }

    /**
     * Get the number of patients matching the given criteria
     *
     * @param query The query.
     * @return The number of patients
     */
    @Override
    public long getNumberOfObjects(Query<Patient> query) {
        throw new UnsupportedOperationException();
    }

    /**
     * Store a patient
     *
     * @param patient The patient to be stored
     * @return The stored patient
     */
    public Patient storePatient(Patient patient) {
        // No transaction is opened and nothing is committed here, so the insert runs under
        // whatever auto-commit mode the connection is in.
        try (Connection connection = getConnection()) {
            Inserter inserter = new Inserter(new ObjectMappingCatalog(), connection);
            inserter.insert(patient);
            return patient;
        } catch (SQLException ex) {
            throw new PersistenceException("Error while storing patient", ex);
        }
    }

    /**
     * Update a patient.
     *
     * @param patient The patient to be updated
     */
    @Override
    public void updatePatient(Patient patient) {
        try (Connection connection = getConnection()) {
            // The update runs in its own transaction; commit is reached only if the update does
            // not throw.
            connection.setAutoCommit(false);
            Updater updater = new Updater(getCatalog(), connection);
            updater.update(patient);
            connection.commit();
        } catch (Exception ex) {
            // Any exception, not only SQLException, is wrapped here, unlike the other methods of
            // this class.
            throw new PersistenceException("Error updating patient", ex);
        }
    }

    /**
     * Delete a patient.
     *
     * @param patient The patient to be deleted
     */
    @Override
    public void deletePatient(Patient patient) {
        try (Connection connection = getConnection()) {
            // The delete runs in its own transaction, committed only if the delete does not throw.
            connection.setAutoCommit(false);
            Deleter<Patient> deleter = new Deleter<>(getCatalog(), connection);
            deleter.delete(patient);
            connection.commit();
        } catch (SQLException ex) {
            throw new PersistenceException("Error deleting recording", ex);
        }
    }

    /**
     * Checks if the patientId of the patient is unique.
     *
     * @param patientId ID of the patient.
     * @return True if no other patient uses the same patientID, false otherwise.
     */
    @Override
    public boolean isPatientIdUnique(String patientId) {
        // Also true when no patient exists at all; this relies on getPatientByPatientID returning
        // null when nothing matches.
        return getPatientByPatientID(patientId) == null;
    }

    @Override
    public EServiceType getServiceType() {
        return EServiceType.Local;
    }

}
