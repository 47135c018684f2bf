package ch.schiller.japi.persistence.embedded;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.fileformat.spi.model.RecordingData;
import ch.schiller.ecg.pdms.model.EFileFormat;
import ch.schiller.ecg.pdms.model.ERecordingPdfExportState;
import ch.schiller.ecg.pdms.model.ERecordingSyncState;
import ch.schiller.ecg.pdms.model.Interpretation;
import ch.schiller.ecg.pdms.model.Medication;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.RecordingFile;
import ch.schiller.ecg.pdms.model.ResponsiblePerson;
import ch.schiller.ecg.pdms.model.SimpleRecording;
import ch.schiller.ecg.pdms.model.TextBlockDocument;
import ch.schiller.ecg.pdms.model.TextBlockRef;
import ch.schiller.ecg.pdms.model.Visit;
import ch.schiller.japi.persistence.embedded.impl.Deleter;
import ch.schiller.japi.persistence.embedded.impl.Inserter;
import ch.schiller.japi.persistence.embedded.impl.ObjectMappingCatalog;
import ch.schiller.japi.persistence.embedded.impl.Selector;
import ch.schiller.japi.persistence.embedded.impl.Updater;
import ch.schiller.japi.persistence.embedded.storage.EmbeddedStorageManager;
import ch.schiller.persistence.spi.IRecordingService;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Recording service working on the embedded database.
 */
public class EmbeddedRecordingService extends AbstractEmbeddedService implements IRecordingService {

    /**
     * Stores the recording data of SEMA3 recording files; each service object has its own
     * instance.
     */
    private final EmbeddedStorageManager storageManager = new EmbeddedStorageManager();

    /**
     * Constructor
     */
    public EmbeddedRecordingService() {
        super();
    }

    /**
     * Constructor using the given connection.
     *
     * @param connection The connection to use.
     */
    public EmbeddedRecordingService(Connection connection) {
        super(connection);
    }

    /**
     * Store a recording. If recording data is given, it is stored in the SEMA3 recording file of the recording, which
     * is created if the recording has none yet.
     *
     * @param recording     The recording
     * @param recordingData The recording data of the recording if available.
     * @throws IOException if the recording data cannot be stored
     */
    @Override
    public void storeRecording(Recording recording, RecordingData recordingData) throws IOException {
        // Without recording data only the database rows are written.
        if (recordingData != null) {
            // Only the SEMA3 file is used; recording files of other formats are not touched.
            RecordingFile recordingFile = recording.getSingleRecordingFileByFileFormat(EFileFormat.SEMA3);

            if (recordingFile != null) {
                storageManager.storeRecordingFile(recordingFile, recordingData);
            } else {
                recordingFile = storageManager.createRecordingFile(recordingData);
                // The new file is attached before storeRecordingFull runs, so it is inserted
                // together with the other recording files.
                recording.addRecordingFile(recordingFile);
            }
        }

        // The file data is written before the database transaction starts, so a failure in
        // storeRecordingFull does not undo it.
        storeRecordingFull(recording);
    }

    /**
     * Update an existing recording.
     *
     * @param recording         The recording with updated values and UUID.
     * @param interpretation    A new interpretation to be added (optional).
     * @param recordingData     The recording data to be added (optional).
     * @throws IOException if the recording data cannot be stored
     */
    @Override
    public void updateRecording(Recording recording, Interpretation interpretation,
                                RecordingData recordingData) throws IOException {
        RecordingFile recordingFile = null;
        if (recordingData != null) {
            recordingFile = recording.getSingleRecordingFileByFileFormat(EFileFormat.SEMA3);
            if (recordingFile != null) {
                storageManager.updateRecordingFile(recordingFile, recordingData);
            } else {
                recordingFile = storageManager.createRecordingFile(recordingData);
            }
        }
        updateRecording(recording, recordingFile, interpretation);
    }

    /**
     * Writes or inserts the optional file's row, adds and inserts the optional interpretation, then
     * writes the recording, all in one transaction.
     */
    private void updateRecording(Recording recording, RecordingFile recordingFile, Interpretation interpretation) {
        try (Connection connection = getConnection()) {
            connection.setAutoCommit(false);

            // If a recording file of the recording was given, its row is already stored: write its
            // new hash, size and time. A new file is added and inserted.
            if (recordingFile != null) {
                boolean isNewFile = !recording.getRecordingFiles().contains(recordingFile);
                recording.addRecordingFile(recordingFile);
                if (isNewFile) {
                    Inserter fileInserter = new Inserter(getCatalog(), connection);
                    fileInserter.insert(recordingFile);
                } else {
                    Updater fileUpdater = new Updater(getCatalog(), connection);
                    fileUpdater.update(recordingFile);
                }
            }
            if (interpretation != null) {
                recording.addInterpretation(interpretation);

                // An interpretation has been added so the category probably needs to be updated
                recording.updateCategory();

                Inserter inserter = new Inserter(getCatalog(), connection);
                insertInterpretation(inserter, interpretation);
            }

            // And update the recording
            Updater updater = new Updater(getCatalog(), connection);
            // The recording is written after updateCategory, so the stored category includes the
            // new interpretation.
            updater.update(recording);

            // medications can't be updated yet
            if(!recording.getMedications().isEmpty()) {
                // This check runs after the update but before commit, so for any recording with
                // medications the commit is never reached; the IllegalStateException reaches the
                // caller wrapped in a PersistenceException.
                throw new IllegalStateException("Medications are not supported atm");
            }

            connection.commit();

        } catch (Exception ex) {
            throw new PersistenceException("Error updating recording", ex);
        }
    }

    /**
     * Reassign recording from one visit or worklist entry to another visit or worklist entry.
     *
     * @param reassignRecordingUUID The UUID of the Recording to reassign.
     * @param targetVisitUUID       The UUID of the Visit to reassign the recording to.
     * @param targetWorkitemJobId   The worklist JobID to reassign the recording to.
     */
    @Override
    public void reassignRecording(String reassignRecordingUUID, String targetVisitUUID, Long targetWorkitemJobId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Delete a recording.
     *
     * @param recording A recording with UUID of the recording you want to delete.
     */
    public void deleteRecording(Recording recording) {
        // The delete runs in its own transaction, committed only if the delete does not throw.
        try (Connection connection = getConnection()) {
            connection.setAutoCommit(false);
            Deleter<Recording> deleter = new Deleter<>(getCatalog(), connection);
            deleter.delete(recording);
            connection.commit();
        } catch (SQLException ex) {
            throw new PersistenceException("Error deleeting recording", ex);
        }
    }

    /**
     * @param query The query.
     * @return Filtered list of recordings.
     */
    @Override
    public List<Recording> getRecordingList(Query<Recording> query) {
        try (Connection connection = getConnection()) {
            Selector<Recording> selector = new Selector<>(getCatalog(), connection);
            return selector.select(query);
        } catch (SQLException ex) {
            throw new PersistenceException("Error fetching recording list", ex);
        }
    }

    /**
     * Get a list of simple recordings matching the given criteria.
     *
     * @param query The query.
     * @return Filtered list of recordings.
     */
    @Override
    public List<SimpleRecording> getSimpleRecordingList(Query<Recording> query) {
        throw new UnsupportedOperationException();
    }

    /**
     * Get the number of recordings matching the given criteria.
     *
     * @param query The query
     * @return The number of recordings
     */
    @Override
    public long getNumberOfObjects(Query<Recording> query) {
        throw new UnsupportedOperationException();
    }

    /**
     * Get recording by UUID
     *
     * @param recordingUID UUID of recording
     * @return Recording
     */
    @Override
    public Recording getRecording(String recordingUID) {
        try (Connection connection = getConnection()) {
            SimpleCondition<String> recordingUuidCondition = SimpleCondition.equals(
                    new Field(null, Recording.class, "id"),
                    recordingUID
            );
            Query<Recording> recordingQuery = new Query<>(
                    Recording.class,
                    recordingUuidCondition);

            Selector<Recording> selector = new Selector<>(new ObjectMappingCatalog(), connection);
            // Returns null, not an exception, when no recording has this id.
            return selector.selectSingle(recordingQuery).orElse(null);
        } catch (SQLException ex) {
            throw new PersistenceException(String.format("Error fetching recording by UUID (%s)", recordingUID), ex);
        }
    }

    /**
     * Mark recording as read.
     *
     * @param recordingUID UUID of recording
     */
    @Override
    public void markRecordingAsRead(String recordingUID) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reject a recording.
     *
     * @param recordingUID The UUID of the recording to reject.
     * @param rejector     The person who rejects the recording.
     */
    @Override
    public void rejectRecording(String recordingUID, ResponsiblePerson rejector) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EServiceType getServiceType() {
        return EServiceType.Local;
    }

    /**
     * Stores the recording inclusive interpretations and everything linked to it. Note that it doesn't drill down and
     * store patients and visits; the visit must already exist.
     *
     * @param recording The recording.
     */
    private void storeRecordingFull(Recording recording) {
        Objects.requireNonNull(recording, "recording");
        try (Connection connection = getConnection()) {
            connection.setAutoCommit(false);

            // Check if visit exists
            Selector<Visit> visitSelector = new Selector<>(getCatalog(), connection);
            // The visit lookup runs in the same transaction. A missing visit throws a
            // PersistenceException, which is not an SQLException and so passes out unwrapped. A
            // recording without a visit fails here with NullPointerException.
            visitSelector.selectSingle(Query.fromId(Visit.class, recording.getVisit().getId()))
                    .orElseThrow(
                            () -> new PersistenceException(
                                    String.format(
                                            "Visit for recording %s cannot be found",
                                            recording.getId())));

            // Set some default values
            recording.setSynced(ERecordingSyncState.NotSynced);
            // Together with the line above, this overwrites any sync and PDF export state the
            // caller set, on every store.
            recording.setPdfExported(ERecordingPdfExportState.NotExported);
            // The category is derived before the insert, so the stored value reflects the
            // interpretations already on the recording.
            recording.updateCategory();

            // Insert everything
            Inserter inserter = new Inserter(getCatalog(), connection);
            // The recording row goes in before its interpretations, files, medications and
            // documents.
            inserter.insert(recording);
            // Each interpretation also brings its own documents and text block refs, see
            // insertInterpretation.
            for (Interpretation interpretation : recording.getInterpretations()) {
                insertInterpretation(inserter, interpretation);
            }
            for (RecordingFile recordingFile : recording.getRecordingFiles()) {
                inserter.insert(recordingFile);
            }
            for (Medication medication : recording.getMedications()) {
                inserter.insert(medication);
            }

            // The three recording documents are optional; null ones are skipped.
            if (recording.getIndicationDocument() != null) {
                insertTextBlockDocument(inserter, recording.getIndicationDocument());
            }
            if (recording.getDiagnosisDocument() != null) {
                insertTextBlockDocument(inserter, recording.getDiagnosisDocument());
            }
            if (recording.getRiskfactorDocument() != null) {
                insertTextBlockDocument(inserter, recording.getRiskfactorDocument());
            }

            // One commit covers every row above; a failure in any insert means it is never
            // reached.
            connection.commit();
        } catch (SQLException ex) {
            throw new PersistenceException("Error storing recording", ex);
        }
    }

    /**
     * Inserts the interpretation first, then its optional main and alternate documents.
     */
    private void insertInterpretation(Inserter inserter, Interpretation interpretation) throws SQLException {
        inserter.insert(interpretation);
        if (interpretation.getDocument() != null) {
            insertTextBlockDocument(inserter, interpretation.getDocument());
        }
        if (interpretation.getAlternateDocument() != null) {
            insertTextBlockDocument(inserter, interpretation.getAlternateDocument());
        }
    }

    /**
     * The document row precedes its text block refs; a null ref set is treated as empty.
     */
    private void insertTextBlockDocument(Inserter inserter, TextBlockDocument document) throws SQLException {
        inserter.insert(document);
        Set<TextBlockRef> textBlockRefs = document.getTextBlockRefs();
        if (textBlockRefs != null) {
            for (TextBlockRef textBlockRef : textBlockRefs) {
                inserter.insert(textBlockRef);
            }
        }
    }
}
