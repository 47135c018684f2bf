/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.pdms.model.EWorkItemState;
import ch.schiller.ecg.pdms.model.WorkItem;
import ch.schiller.persistence.spi.criteria.Query;

import java.util.List;

/**
 * Stores and finds work items.
 */
public interface IWorkItemService {

    List<WorkItem> getAllWorkItems(String deviceId, EWorkItemState state, Integer maxRecordCount);

    List<WorkItem> getWorkItemList(Query<WorkItem> query);

    void storeWorkItemFull(WorkItem workitem);

    WorkItem storeWorkItem(WorkItem workItem);

    void updateWorkItem(WorkItem workitem);

    void deleteWorkItem(WorkItem workitem);

    WorkItem getWorkItemByJobId(Long jobId);

    WorkItem getWorkItemByOrderId(String orderId);

    void updateWorkItemState(String deviceId, Long jobId, EWorkItemState newState);

    EServiceType getServiceType();
}
