/*
 * Checks how recordings and their SEMA3 sample files work together. Storing or updating with data
 * writes a file into the storage folder next to a ".manifest" file. The storage manager's
 * getFileForRead checks a file against its manifest and throws LocalFileCorruptException when the
 * content has changed, the manifest is missing or the file is missing. Importing a SEMA3 file
 * creates a patient, a visit and a recording.
 */
package ch.schiller.japi.persistence.embedded;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.schiller.commons.lookup.ServiceLookup;
import ch.schiller.ecg.fileformat.spi.Sema3FileWriter;
import ch.schiller.ecg.fileformat.spi.model.RecordingData;
import ch.schiller.ecg.pdms.model.EFileFormat;
import ch.schiller.ecg.pdms.model.ERecordingType;
import ch.schiller.ecg.pdms.model.Interpretation;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.RecordingFile;
import ch.schiller.japi.persistence.embedded.storage.EmbeddedStorageManager;
import ch.schiller.persistence.spi.IPatientService;
import ch.schiller.persistence.spi.IRecordingService;
import ch.schiller.persistence.spi.IVisitService;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.storage.LocalFileCorruptException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RecordingStorageTest extends EmbeddedTestBase {

    /**
     * DATA contains a negative sample, and NEW_DATA has four samples instead of three, so a
     * rewrite changes both the content and the size.
     */
    static final RecordingData DATA = new RecordingData(ERecordingType.Resting, new int[] {3, -1, 4});
    static final RecordingData NEW_DATA = new RecordingData(ERecordingType.Resting, new int[] {1, 5, 9, 2});

    final EmbeddedStorageManager storageManager = new EmbeddedStorageManager();
    EmbeddedRecordingService service;

    @BeforeEach
    void createService() {
        // The service is built here rather than in a field initializer: JUnit runs the base
        // class's openDatabase first, so the pool is already registered when the constructor looks
        // it up.
        service = new EmbeddedRecordingService();
    }

    Recording newRecording() {
        Recording recording = new Recording();
        // Each call stores patient P-1 with visit V-1, so a test calls this once.
        recording.setVisit(storeVisit(storePatient("P-1"), "V-1"));
        return recording;
    }

    RecordingFile storedFile(Recording recording) {
        // The recording is read again from the database, and the single SEMA3 file entry is taken
        // from that stored copy.
        return service.getRecording(recording.getId()).getSingleRecordingFileByFileFormat(EFileFormat.SEMA3);
    }

    Path readChecked(RecordingFile file) throws Exception {
        // get() unwraps the path the manager returns once the file has passed its manifest check.
        return storageManager.getFileForRead(file, null).get();
    }

    @Test
    void storeRecordingWritesTheFileAndItsManifest() throws Exception {
        Recording recording = newRecording();
        service.storeRecording(recording, DATA);

        RecordingFile file = storedFile(recording);
        Path path = storageFolder().resolve(file.getFilename());
        assertTrue(Files.exists(path.resolveSibling(file.getFilename() + ".manifest")));
        // The size recorded in the database equals the number of bytes written to disk.
        assertEquals(Files.size(path), file.getFilesize());
        assertEquals(path, readChecked(file));
        assertArrayEquals(DATA.getSamples(), Sema3FileWriter.read(path).getSamples());
    }

    @Test
    void aChangedFileAMissingManifestAndAMissingFileAreCorrupt() throws Exception {
        Recording recording = newRecording();
        service.storeRecording(recording, DATA);
        RecordingFile file = storedFile(recording);
        Path path = readChecked(file);

        byte[] original = Files.readAllBytes(path);
        // Overwriting the file with three bytes makes its content differ from the manifest.
        Files.write(path, new byte[] {1, 2, 3});
        assertThrows(LocalFileCorruptException.class, () -> readChecked(file));
        // Each damage is undone before the next one, so every failing read has exactly one cause.
        Files.write(path, original);
        Path manifest = path.resolveSibling(path.getFileName() + ".manifest");
        byte[] manifestBytes = Files.readAllBytes(manifest);
        Files.delete(manifest);
        assertThrows(LocalFileCorruptException.class, () -> readChecked(file));
        Files.write(manifest, manifestBytes);
        // With both files restored the read succeeds again, so an earlier failure does not stick.
        assertEquals(path, readChecked(file));
        Files.delete(path);
        assertThrows(LocalFileCorruptException.class, () -> readChecked(file));
    }

    @Test
    void storeRecordingWritesAnExistingSema3FileAgain() throws Exception {
        Recording recording = newRecording();
        RecordingFile file = new RecordingFile();
        // A SEMA3 entry that already exists keeps its given name, and the data is written to that
        // name in the storage folder.
        file.setFilename("given.sema3");
        file.setFiletype(EFileFormat.SEMA3);
        recording.addRecordingFile(file);
        service.storeRecording(recording, DATA);

        Path path = readChecked(storedFile(recording));
        assertEquals(storageFolder().resolve("given.sema3"), path);
        assertArrayEquals(DATA.getSamples(), Sema3FileWriter.read(path).getSamples());
    }

    @Test
    void updateRecordingCreatesTheFileThenRewritesIt() throws Exception {
        Recording recording = newRecording();
        service.storeRecording(recording, null);

        // The first update creates the file for a recording stored without data, the second
        // rewrites it, and only one recordingfile row exists at the end.
        service.updateRecording(service.getRecording(recording.getId()), null, DATA);
        assertArrayEquals(DATA.getSamples(), Sema3FileWriter.read(readChecked(storedFile(recording))).getSamples());
        service.updateRecording(service.getRecording(recording.getId()), null, NEW_DATA);
        Path path = readChecked(storedFile(recording));
        assertArrayEquals(NEW_DATA.getSamples(), Sema3FileWriter.read(path).getSamples());
        assertEquals(1, countRows("recordingfile"));
    }

    @Test
    void updateRecordingStoresANewInterpretation() throws Exception {
        Recording recording = newRecording();
        service.storeRecording(recording, null);

        Interpretation interpretation = RecordingServiceTest.interpretation("Abnormal", 3);
        // Null data here changes no file and only adds the interpretation.
        service.updateRecording(service.getRecording(recording.getId()), interpretation, null);
        Recording stored = service.getRecording(recording.getId());
        assertEquals("Abnormal", stored.getCategory());
        Interpretation storedInterpretation = stored.getInterpretations().iterator().next();
        assertEquals("Abnormal text", storedInterpretation.getDocument().getText());
        // The single reference comes from the document helper.
        assertEquals(1, storedInterpretation.getDocument().getTextBlockRefs().size());
    }

    @Test
    void importRecordingStoresANewPatientVisitAndRecording() throws Exception {
        // importRecording reaches the services through ServiceLookup by interface, so all three
        // must be registered first.
        ServiceLookup.register(IPatientService.class, new EmbeddedPatientService());
        ServiceLookup.register(IVisitService.class, new EmbeddedVisitService());
        ServiceLookup.register(IRecordingService.class, service);
        Path importFile = tempDir.resolve("import.sema3");
        new Sema3FileWriter().write(new RecordingData(ERecordingType.Exercise, new int[] {7, 8}), importFile);

        // The import returns the recording type read from the file, which is Exercise here.
        assertEquals(ERecordingType.Exercise, storageManager.importRecording(null, importFile));
        List<Recording> imported = service.getRecordingList(new Query<>(Recording.class,
                SimpleCondition.equals(new Field<>(null, Recording.class, "recordingType"), ERecordingType.Exercise)));
        assertEquals(1, imported.size());
        // The imported recording's visit has a patient, which the import created.
        assertNotNull(imported.get(0).getVisit().getPatient());
        Path stored = readChecked(imported.get(0).getSingleRecordingFileByFileFormat(EFileFormat.SEMA3));
        assertArrayEquals(new int[] {7, 8}, Sema3FileWriter.read(stored).getSamples());
    }
}
