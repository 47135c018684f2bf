/*
 * Replacement in stubs/ for the maker's persistence storage library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.storage;

import ch.schiller.ecg.fileformat.spi.RecordingFileHelper;
import ch.schiller.ecg.fileformat.spi.model.RecordingData;
import ch.schiller.ecg.pdms.model.RecordingFile;
import ch.schiller.persistence.spi.storage.manifest.ManifestHelper;
import ch.schiller.persistence.spi.storage.manifest.ManifestObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Keeps recording files in the local storage folder, each with a manifest beside it.
 */
public abstract class AbstractStorageManager {

    /**
     * The system property that names the local storage folder; without it the folder is
     * "recording-storage" in the user's home.
     */
    public static final String STORAGE_FOLDER_PROPERTY = "embedded.storage.folder";

    /**
     * @param fileName the file's name
     * @param unused not read: every caller passes false, which means the plain path
     * @return the file's path inside the local storage folder
     */
    protected Path getLocalStoragePath(String fileName, boolean unused) {
        String folder = System.getProperty(STORAGE_FOLDER_PROPERTY,
                Paths.get(System.getProperty("user.home"), "recording-storage").toString());
        return Paths.get(folder).resolve(fileName);
    }

    /**
     * Writes the data to the file's path with the writer for its type, then sets the file's
     * hash, size and time of change and writes its manifest.
     *
     * @param recordingFile the file, with its name and type set
     * @param recordingData the data
     * @return the file
     * @throws IOException if the file or its manifest cannot be written
     */
    public RecordingFile storeRecordingFile(RecordingFile recordingFile, RecordingData recordingData)
            throws IOException {
        Path file = getLocalStoragePath(recordingFile.getFilename(), false);
        Files.createDirectories(file.getParent());
        RecordingFileHelper.lookupFileWriter(recordingFile.getFiletype(), recordingData.getRecordingType())
                .write(recordingData, file);
        byte[] written = Files.readAllBytes(file);
        String filehash = ManifestHelper.hash(written);
        recordingFile.setFilehash(filehash);
        recordingFile.setFilesize((long) written.length);
        recordingFile.setLastModified(ZonedDateTime.ofInstant(Files.getLastModifiedTime(file).toInstant(),
                ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS));
        ManifestHelper.writeManifest(file, new ManifestObject(filehash));
        return recordingFile;
    }
}
