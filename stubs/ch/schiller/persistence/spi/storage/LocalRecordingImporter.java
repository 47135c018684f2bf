/*
 * Replacement in stubs/ for the maker's persistence storage library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.storage;

import ch.schiller.commons.lookup.ServiceLookup;
import ch.schiller.ecg.fileformat.spi.Sema3FileWriter;
import ch.schiller.ecg.fileformat.spi.model.RecordingData;
import ch.schiller.ecg.pdms.model.ERecordingType;
import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.Visit;
import ch.schiller.persistence.spi.IPatientService;
import ch.schiller.persistence.spi.IRecordingService;
import ch.schiller.persistence.spi.IVisitService;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Imports a recording file through the services registered in {@link ServiceLookup}.
 */
public class LocalRecordingImporter {

    private boolean storePatientPerRecording;

    /**
     * @param storePatientPerRecording whether each imported recording gets a patient of its own,
     *                                 the only way this importer supports
     */
    public void setStorePatientPerRecording(boolean storePatientPerRecording) {
        this.storePatientPerRecording = storePatientPerRecording;
    }

    /**
     * Reads the recording data from the file and stores it as a new recording of a new visit of
     * a new patient.
     *
     * @param recording not used
     * @param importFile the file
     * @return the recording type of the data
     * @throws IOException if the file cannot be read or the data cannot be stored
     */
    public ERecordingType importRecording(Recording recording, Path importFile) throws IOException {
        if (!storePatientPerRecording) {
            throw new UnsupportedOperationException("Only one patient per recording is supported");
        }
        RecordingData recordingData = Sema3FileWriter.read(importFile);

        Patient patient = new Patient();
        lookup(IPatientService.class).storePatient(patient);
        Visit visit = new Visit();
        visit.setPatient(patient);
        lookup(IVisitService.class).storeVisit(visit);
        Recording imported = new Recording();
        imported.setVisit(visit);
        imported.setRecordingType(recordingData.getRecordingType());
        lookup(IRecordingService.class).storeRecording(imported, recordingData);
        return recordingData.getRecordingType();
    }

    private static <T> T lookup(Class<T> type) {
        return ServiceLookup.lookupOptional(type)
                .orElseThrow(() -> new PersistenceException("No service registered for " + type.getName()));
    }
}
