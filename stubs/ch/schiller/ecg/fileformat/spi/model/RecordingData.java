/*
 * Replacement in stubs/ for the maker's recording file format library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.ecg.fileformat.spi.model;

import ch.schiller.ecg.pdms.model.ERecordingType;

/**
 * The data of one recording: its type and the samples it carries.
 */
public class RecordingData {

    private final ERecordingType recordingType;
    private final int[] samples;

    /**
     * @param recordingType the recording type
     * @param samples the samples
     */
    public RecordingData(ERecordingType recordingType, int[] samples) {
        this.recordingType = recordingType;
        this.samples = samples;
    }

    public ERecordingType getRecordingType() {
        return recordingType;
    }

    public int[] getSamples() {
        return samples;
    }
}
