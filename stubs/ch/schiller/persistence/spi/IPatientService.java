/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.SimplePatient;
import ch.schiller.persistence.spi.criteria.Query;

import java.util.List;

/**
 * Stores and finds patients.
 */
public interface IPatientService {

    Patient getPatientByPatientID(String patientId);

    List<SimplePatient> getSimplePatientList(Query<Patient> query);

    long getNumberOfObjects(Query<Patient> query);

    Patient storePatient(Patient patient);

    void updatePatient(Patient patient);

    void deletePatient(Patient patient);

    boolean isPatientIdUnique(String patientId);

    EServiceType getServiceType();
}
