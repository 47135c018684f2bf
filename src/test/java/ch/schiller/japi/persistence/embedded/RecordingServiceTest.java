/*
 * Exercises the recording service: storing without sample data, reading back interpretations and
 * text block documents, failures that leave no rows behind, and deletion of everything hanging off
 * a recording. The static helpers build a document with one reference linked in both directions
 * and an interpretation whose document text is derived from its category, so assertions can
 * recompute the expected values.
 */
package ch.schiller.japi.persistence.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.schiller.ecg.pdms.model.ERecordingSyncState;
import ch.schiller.ecg.pdms.model.Interpretation;
import ch.schiller.ecg.pdms.model.Medication;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.TextBlockDocument;
import ch.schiller.ecg.pdms.model.TextBlockRef;
import ch.schiller.ecg.pdms.model.Visit;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

class RecordingServiceTest extends EmbeddedTestBase {

    /**
     * The single reference's acronym is the text plus "-ref", so "diagnosis" gives
     * "diagnosis-ref", and the reference points back to its document.
     */
    static TextBlockDocument document(String text) {
        TextBlockDocument document = new TextBlockDocument();
        document.setText(text);
        TextBlockRef ref = new TextBlockRef();
        ref.setAcronymId(text + "-ref");
        ref.setTextBlockDocument(document);
        document.getTextBlockRefs().add(ref);
        return document;
    }

    /**
     * The described time is 08:00 UTC on the given day of the month, so a larger describedDay
     * gives a later interpretation, and the document text is the category plus " text".
     */
    static Interpretation interpretation(String category, int describedDay) {
        Interpretation interpretation = new Interpretation();
        interpretation.setCategory(category);
        interpretation.setDescribedDateTime(ZonedDateTime.of(2026, 1, describedDay, 8, 0, 0, 0, ZoneOffset.UTC));
        interpretation.setDocument(document(category + " text"));
        return interpretation;
    }

    /**
     * The recording is not stored here; the caller decides when.
     */
    Recording recordingOf(Visit visit) {
        Recording recording = new Recording();
        recording.setVisit(visit);
        return recording;
    }

    @Test
    void storesRecordingWithoutDataAndReadsBackInterpretationsAndDocuments() throws Exception {
        EmbeddedRecordingService service = new EmbeddedRecordingService();
        Recording recording = recordingOf(storeVisit(storePatient("P-1"), "V-1"));
        recording.setDiagnosisDocument(document("diagnosis"));
        recording.addInterpretation(interpretation("Normal", 1));
        recording.addInterpretation(interpretation("Abnormal", 2));
        // Null data stores only database rows, which is why no recordingfile row exists
        // afterwards.
        service.storeRecording(recording, null);

        Recording stored = service.getRecording(recording.getId());
        assertEquals("V-1", stored.getVisit().getVisitId());
        // The stored category is "Abnormal", taken from the second interpretation, which is both
        // the one added last and the one with the later described day.
        assertEquals("Abnormal", stored.getCategory());
        // A newly stored recording reads back as NotSynced.
        assertEquals(ERecordingSyncState.NotSynced, stored.getSynced());
        assertEquals("diagnosis", stored.getDiagnosisDocument().getText());
        assertEquals("diagnosis-ref", stored.getDiagnosisDocument().getTextBlockRefs().iterator().next().getAcronymId());
        assertEquals(2, stored.getInterpretations().size());
        for (Interpretation interpretation : stored.getInterpretations()) {
            assertEquals(interpretation.getCategory() + " text", interpretation.getDocument().getText());
        }
        assertEquals(0, countRows("recordingfile"));
    }

    @Test
    void storingARecordingWhoseVisitIsMissingStoresNothing() throws Exception {
        // This visit was never stored, so the recording has no stored visit to point at.
        Visit unstored = new Visit();
        assertThrows(PersistenceException.class,
                () -> new EmbeddedRecordingService().storeRecording(recordingOf(unstored), null));
        // No recording row remains after the failure, so the store left nothing half written.
        assertEquals(0, countRows("recording"));
    }

    @Test
    void updateOfARecordingWithMedicationsIsRolledBack() throws Exception {
        EmbeddedRecordingService service = new EmbeddedRecordingService();
        Recording recording = recordingOf(storeVisit(storePatient("P-1"), "V-1"));
        Medication medication = new Medication();
        // The attached medication is what makes the later update throw.
        medication.setRecording(recording);
        recording.getMedications().add(medication);
        service.storeRecording(recording, null);

        recording.setComment("changed");
        assertThrows(PersistenceException.class, () -> service.updateRecording(recording, null, null));
        // After the failed update the stored comment is still null, so none of the update was
        // kept.
        assertNull(service.getRecording(recording.getId()).getComment());
    }

    @Test
    void deletingARecordingRemovesEveryRecordReachableFromIt() throws Exception {
        EmbeddedRecordingService service = new EmbeddedRecordingService();
        Recording recording = recordingOf(storeVisit(storePatient("P-1"), "V-1"));
        recording.setDiagnosisDocument(document("diagnosis"));
        recording.setIndicationDocument(document("indication"));
        recording.setRiskfactorDocument(document("risk"));
        recording.addInterpretation(interpretation("Normal", 1));
        service.storeRecording(recording, null);

        service.deleteRecording(recording);
        // Deleting removes the recording, its interpretation, all three documents and their
        // references, and the table name is passed as the assertion message to show which table
        // still has rows.
        for (String table : new String[] {"recording", "interpretation", "textblockdocument", "textblockref"}) {
            assertEquals(0, countRows(table), table);
        }
        // The visit the recording belonged to survives the delete.
        assertEquals(1, countRows("visit"));
    }
}
