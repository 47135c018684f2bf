/*
 * Exercises the work item service: storing a work item together with a new visit and patient,
 * lookup by job ID, order ID and device, updates of fields and of state, the maximum on
 * getAllWorkItems, and deletion, which also removes the stored patient.
 */
package ch.schiller.japi.persistence.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.schiller.ecg.pdms.model.EWorkItemState;
import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.Visit;
import ch.schiller.ecg.pdms.model.WorkItem;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.util.List;

import org.junit.jupiter.api.Test;

class WorkItemServiceTest extends EmbeddedTestBase {

    /**
     * The order ID and patient ID are derived from the job ID, so job 7 gives "O-7" and "P-7", and
     * the visit and patient are new objects that storeWorkItemFull stores along with the item.
     */
    static WorkItem workItem(long jobId, String deviceId, EWorkItemState state) {
        WorkItem workItem = new WorkItem();
        workItem.setJobId(jobId);
        workItem.setOrderId("O-" + jobId);
        workItem.setDeviceId(deviceId);
        workItem.setState(state);
        Patient patient = new Patient();
        patient.setPatientId("P-" + jobId);
        Visit visit = new Visit();
        visit.setPatient(patient);
        workItem.setVisit(visit);
        return workItem;
    }

    @Test
    void storesFindsUpdatesAndDeletesWorkItems() {
        EmbeddedWorkItemService service = new EmbeddedWorkItemService();
        service.storeWorkItemFull(workItem(7, "D-1", EWorkItemState.Scheduled));

        WorkItem byJobId = service.getWorkItemByJobId(7L);
        assertEquals("O-7", byJobId.getOrderId());
        assertEquals("P-7", byJobId.getVisit().getPatient().getPatientId());
        // getJobId returns a Long, so the expected value is boxed as well.
        assertEquals(Long.valueOf(7), service.getWorkItemByOrderId("O-7").getJobId());
        List<WorkItem> listed = service.getWorkItemList(new Query<>(WorkItem.class,
                SimpleCondition.equals(new Field<>(null, WorkItem.class, "deviceId"), "D-1")));
        assertEquals(1, listed.size());

        byJobId.setRemark("urgent");
        service.updateWorkItem(byJobId);
        assertEquals("urgent", service.getWorkItemByJobId(7L).getRemark());
        service.updateWorkItemState("D-1", 7L, EWorkItemState.InProgress);
        assertEquals(EWorkItemState.InProgress, service.getWorkItemByJobId(7L).getState());

        service.deleteWorkItem(byJobId);
        assertNull(service.getWorkItemByJobId(7L));
        // Deleting the work item also removes its patient, so looking up P-7 returns null.
        assertNull(new EmbeddedPatientService().getPatientByPatientID("P-7"));
    }

    @Test
    void getAllWorkItemsReturnsAtMostTheMaximum() {
        EmbeddedWorkItemService service = new EmbeddedWorkItemService();
        for (long jobId = 1; jobId <= 3; jobId++) {
            service.storeWorkItemFull(workItem(jobId, "D-1", EWorkItemState.Scheduled));
        }
        service.storeWorkItemFull(workItem(4, "D-2", EWorkItemState.Scheduled));
        // Three items match D-1 and Scheduled: a maximum of 2 returns two, and null returns all
        // three, while the D-2 item never matches.
        assertEquals(2, service.getAllWorkItems("D-1", EWorkItemState.Scheduled, 2).size());
        assertEquals(3, service.getAllWorkItems("D-1", EWorkItemState.Scheduled, null).size());
    }

    @Test
    void updateWorkItemStateMovesTheItemToTheNewDevice() {
        EmbeddedWorkItemService service = new EmbeddedWorkItemService();
        service.storeWorkItemFull(workItem(1, "D-1", EWorkItemState.Scheduled));
        // Changing the state also moves the item to the given device, D-2 here.
        service.updateWorkItemState("D-2", 1L, EWorkItemState.InProgress);
        assertEquals(List.of(1L), service.getAllWorkItems("D-2", EWorkItemState.InProgress, null).stream()
                .map(WorkItem::getJobId).toList());
        // An unknown job ID, here 99, throws PersistenceException instead of being ignored.
        assertThrows(PersistenceException.class,
                () -> service.updateWorkItemState("D-2", 99L, EWorkItemState.Completed));
    }
}
