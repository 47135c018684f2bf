/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.fileformat.spi.model.RecordingData;
import ch.schiller.ecg.pdms.model.Interpretation;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.ResponsiblePerson;
import ch.schiller.ecg.pdms.model.SimpleRecording;
import ch.schiller.persistence.spi.criteria.Query;

import java.io.IOException;
import java.util.List;

/**
 * Stores and finds recordings and their data.
 */
public interface IRecordingService {

    void storeRecording(Recording recording, RecordingData recordingData) throws IOException;

    void updateRecording(Recording recording, Interpretation interpretation, RecordingData recordingData)
            throws IOException;

    void reassignRecording(String reassignRecordingUUID, String targetVisitUUID, Long targetWorkitemJobId);

    List<Recording> getRecordingList(Query<Recording> query);

    List<SimpleRecording> getSimpleRecordingList(Query<Recording> query);

    long getNumberOfObjects(Query<Recording> query);

    Recording getRecording(String recordingUID);

    void markRecordingAsRead(String recordingUID);

    void rejectRecording(String recordingUID, ResponsiblePerson rejector);

    EServiceType getServiceType();
}
