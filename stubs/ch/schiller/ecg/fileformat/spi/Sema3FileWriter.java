/*
 * Stand-in in stubs/ for the SEMA3 file writer of the maker's recording file format library. The
 * SEMA3 format is proprietary: this writes the recording data in a simple form of its own (the
 * recording type's name, the number of samples, then the samples) and reads it back.
 */
package ch.schiller.ecg.fileformat.spi;

import ch.schiller.ecg.fileformat.spi.model.RecordingData;
import ch.schiller.ecg.pdms.model.ERecordingType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * Writes and reads recording files of the stand-in form.
 */
public final class Sema3FileWriter implements IRecordingFileWriter {

    @Override
    public String buildFileName(RecordingData recordingData) {
        return recordingData.getRecordingType() + "_" + UUID.randomUUID() + ".sema3";
    }

    @Override
    public void write(RecordingData recordingData, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            out.writeUTF(recordingData.getRecordingType().name());
            out.writeInt(recordingData.getSamples().length);
            for (int sample : recordingData.getSamples()) {
                out.writeInt(sample);
            }
        }
    }

    /**
     * @param file a file that this writer wrote
     * @return the recording data in it
     * @throws IOException if the file cannot be read or is not of this form
     */
    public static RecordingData read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            ERecordingType recordingType;
            try {
                recordingType = ERecordingType.valueOf(in.readUTF());
            } catch (IllegalArgumentException ex) {
                throw new IOException("Not a recording file: " + file, ex);
            }
            int[] samples = new int[in.readInt()];
            for (int idx = 0; idx < samples.length; idx++) {
                samples[idx] = in.readInt();
            }
            return new RecordingData(recordingType, samples);
        }
    }
}
