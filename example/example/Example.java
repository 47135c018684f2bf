/*
 * Stores one patient, a visit for that patient and a resting recording with three samples in the
 * SQLite database file given as the only argument, then reads them back and prints them. The pool
 * must be registered in ServiceLookup before any service is built, because the services'
 * no-argument constructors look the pool up and fail without it. The objects are stored parent
 * first: the visit refers to the stored patient and the recording to the stored visit. The pool is
 * shut down last, after every read.
 */
package example;

import ch.schiller.commons.lookup.ServiceLookup;
import ch.schiller.ecg.fileformat.spi.model.RecordingData;
import ch.schiller.ecg.pdms.model.ERecordingType;
import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.RecordingFile;
import ch.schiller.ecg.pdms.model.Visit;
import ch.schiller.japi.persistence.embedded.EmbeddedPatientService;
import ch.schiller.japi.persistence.embedded.EmbeddedRecordingService;
import ch.schiller.japi.persistence.embedded.EmbeddedSingleConnectionPool;
import ch.schiller.japi.persistence.embedded.EmbeddedVisitService;
import ch.schiller.persistence.spi.IPatientService;
import ch.schiller.persistence.spi.IRecordingService;
import ch.schiller.persistence.spi.IVisitService;

/**
 * Does the host program's part: opens the database named on the command line, registers the pool
 * and the services, stores a patient with a visit and a recording, and prints what comes back.
 */
public final class Example {

    private Example() {
    }

    /**
     * @param args the database file
     * @throws Exception if storing fails
     */
    public static void main(String[] args) throws Exception {
        // Anything other than exactly one argument exits with status 2 before any database is
        // opened.
        if (args.length != 1) {
            System.err.println("usage: Example <database file>");
            System.exit(2);
        }
        // The argument is used as the SQLite file path, so "ecg.db" becomes the URL
        // "jdbc:sqlite:ecg.db".
        EmbeddedSingleConnectionPool pool = new EmbeddedSingleConnectionPool("jdbc:sqlite:" + args[0]);
        // This must precede the constructors below: each one looks up this pool and throws
        // PersistenceException ("No embedded db connection found") when none is registered.
        ServiceLookup.register(EmbeddedSingleConnectionPool.class, pool);
        EmbeddedPatientService patientService = new EmbeddedPatientService();
        EmbeddedVisitService visitService = new EmbeddedVisitService();
        EmbeddedRecordingService recordingService = new EmbeddedRecordingService();
        // Registering under the SPI interfaces lets other code that looks the services up by
        // interface, such as the storage manager's import, reach these same instances.
        ServiceLookup.register(IPatientService.class, patientService);
        ServiceLookup.register(IVisitService.class, visitService);
        ServiceLookup.register(IRecordingService.class, recordingService);

        Patient patient = new Patient();
        // The millisecond clock gives a different patient ID on each run, for example
        // "P-1700000000000", so the example can run again on the same file.
        patient.setPatientId("P-" + System.currentTimeMillis());
        patient.setFirstname("Anna");
        patient.setLastname("Muster");
        patientService.storePatient(patient);
        Visit visit = new Visit();
        visit.setVisitId("V-" + System.currentTimeMillis());
        visit.setPatient(patient);
        visitService.storeVisit(visit);
        Recording recording = new Recording();
        recording.setVisit(visit);
        recording.setRecordingType(ERecordingType.Resting);
        // Passing non-null data makes the service write a recording file as well, which shows up
        // as the file entries printed at the end.
        recordingService.storeRecording(recording, new RecordingData(ERecordingType.Resting, new int[] {1, 5, 3}));

        // The patient is looked up by its patient ID, not by the generated id that storing
        // assigned.
        Patient storedPatient = patientService.getPatientByPatientID(patient.getPatientId());
        System.out.printf("Patient %s: %s %s, id %s%n", storedPatient.getPatientId(), storedPatient.getFirstname(),
                storedPatient.getLastname(), storedPatient.getId());
        for (Visit storedVisit : storedPatient.getVisits()) {
            System.out.printf("  Visit %s, id %s%n", storedVisit.getVisitId(), storedVisit.getId());
        }
        // The recording's generated id was set on the object by storeRecording above.
        Recording storedRecording = recordingService.getRecording(recording.getId());
        System.out.printf("  Recording %s of visit %s, type %s, sync state %s%n", storedRecording.getId(),
                storedRecording.getVisit().getVisitId(), storedRecording.getRecordingType(),
                storedRecording.getSynced());
        // Each file entry prints the name, type, size and hash that the database holds for it.
        for (RecordingFile file : storedRecording.getRecordingFiles()) {
            System.out.printf("    File %s (%s, %d bytes), hash %s%n", file.getFilename(), file.getFiletype(),
                    file.getFilesize(), file.getFilehash());
        }
        pool.shutdown();
    }
}
