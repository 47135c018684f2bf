/*
 * Replacement in stubs/ for the maker's recording file format library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.ecg.fileformat.spi;

import ch.schiller.ecg.pdms.model.EFileFormat;
import ch.schiller.ecg.pdms.model.ERecordingType;

/**
 * Finds the writer of a file format.
 */
public final class RecordingFileHelper {

    private RecordingFileHelper() {
    }

    /**
     * @param fileFormat the file format
     * @param recordingType the recording type the data has
     * @return the writer
     * @throws IllegalArgumentException if no writer is known for the format
     */
    public static IRecordingFileWriter lookupFileWriter(EFileFormat fileFormat, ERecordingType recordingType) {
        if (fileFormat == EFileFormat.SEMA3) {
            return new Sema3FileWriter();
        }
        throw new IllegalArgumentException("No file writer for " + fileFormat + " and " + recordingType);
    }
}
