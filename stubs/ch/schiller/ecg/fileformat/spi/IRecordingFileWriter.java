/*
 * Replacement in stubs/ for the maker's recording file format library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.ecg.fileformat.spi;

import ch.schiller.ecg.fileformat.spi.model.RecordingData;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Writes recording data to a file of one format.
 */
public interface IRecordingFileWriter {

    /**
     * @param recordingData the data
     * @return a file name unique to the recording
     */
    String buildFileName(RecordingData recordingData);

    /**
     * @param recordingData the data
     * @param file the file to write, replaced when it exists
     * @throws IOException if the file cannot be written
     */
    void write(RecordingData recordingData, Path file) throws IOException;
}
