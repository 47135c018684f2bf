/*
 * Stores, reads, updates and deletes work items over JDBC, building a Selector, Inserter, Updater
 * or Deleter over the mapping catalog on each call. Each method opens its own connection in
 * try-with-resources, so no connection is kept between calls. Lookups are criteria Query objects
 * whose fields carry a null entity path, which AbstractQuery resolves to the root work item table.
 * Most write methods switch off auto-commit and commit once at the end. Database errors are
 * rethrown as PersistenceException, some with the lookup keys in the message.
 */
package ch.schiller.japi.persistence.embedded;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.pdms.model.EWorkItemState;
import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.WorkItem;
import ch.schiller.japi.persistence.embedded.impl.Deleter;
import ch.schiller.japi.persistence.embedded.impl.Inserter;
import ch.schiller.japi.persistence.embedded.impl.ObjectMappingCatalog;
import ch.schiller.japi.persistence.embedded.impl.Selector;
import ch.schiller.japi.persistence.embedded.impl.Updater;
import ch.schiller.persistence.spi.IWorkItemService;
import ch.schiller.persistence.spi.criteria.ConditionGroup;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.ICondition;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/** Embedded implementation of workitem service. */
public final class EmbeddedWorkItemService extends AbstractEmbeddedService
    implements IWorkItemService {

  /**
   * Both conditions are ANDed, so a row must match the device id and the state. A null
   * maxRecordCount sets no result limit on the query.
   */
  @Override
  public List<WorkItem> getAllWorkItems(String deviceId, EWorkItemState state, Integer maxRecordCount) {
    try (Connection sqlConnection = getConnection()) {
      Selector<WorkItem> selector = new Selector<>(getCatalog(), sqlConnection);
      ICondition deviceIdCondition = SimpleCondition.equals(
          new Field<>(null, WorkItem.class, "deviceId"), deviceId);
      ICondition stateCondition = SimpleCondition.equals(new Field<>(null, WorkItem.class, "state"),
          state);
      Query<WorkItem> workitemQuery = new Query<>(
          WorkItem.class, ConditionGroup.and(deviceIdCondition, stateCondition));
      if (maxRecordCount != null) {
        workitemQuery.setMaxResults(maxRecordCount);
      }
      return selector.select(workitemQuery);
    } catch (SQLException ex) {
      throw new PersistenceException(String.format(
          "Error while fetching workitems (deviceId=%s, state=%s)", deviceId, state), ex);
    }
  }

  @Override
  public List<WorkItem> getWorkItemList(Query<WorkItem> query) {
    try (Connection sqlConnection = getConnection()) {
      // Maps the caller's query with a newly constructed ObjectMappingCatalog, not the one from
      // getCatalog().
      Selector<WorkItem> selector = new Selector<>(new ObjectMappingCatalog(), sqlConnection);
      return selector.select(query);
    } catch (SQLException ex) {
      throw new PersistenceException("Error fetching workitem list", ex);
    }
  }

  /**
   * Inserts the visit's patient, then the visit, then the work item on one connection with
   * auto-commit off, and commits the three inserts together. The patient is skipped when absent,
   * and the patient and visit are both skipped when there is no visit. An SQLException ends the
   * method before the commit and reaches the caller as PersistenceException.
   */
  @Override
  public void storeWorkItemFull(WorkItem workitem) {
    try (Connection sqlConnection = getConnection()) {
      sqlConnection.setAutoCommit(false);
      Inserter inserter = new Inserter(new ObjectMappingCatalog(), sqlConnection);
      if (workitem.getVisit() != null) {
        if (workitem.getVisit().getPatient() != null) {
          inserter.insert(workitem.getVisit().getPatient());
        }
        inserter.insert(workitem.getVisit());
      }
      inserter.insert(workitem);
      sqlConnection.commit();
    } catch (SQLException ex) {
      throw new PersistenceException("Error storing workitem", ex);
    }
  }

  @Override
  public WorkItem storeWorkItem(WorkItem workItem) {
    throw new UnsupportedOperationException();
  }

  /**
   * Catches any Exception, not only SQLException, so runtime failures from Updater also reach the
   * caller as PersistenceException. Calls update without field names, unlike updateWorkItemState,
   * which names two.
   */
  @Override
  public void updateWorkItem(WorkItem workitem) {
    try (Connection sqlConnection = getConnection()) {
      sqlConnection.setAutoCommit(false);
      Updater updater = new Updater(getCatalog(), sqlConnection);
      updater.update(workitem);
      sqlConnection.commit();
    } catch (Exception ex) {
      throw new PersistenceException("Error updating workitem", ex);
    }
  }

  /**
   * Deletes the work item row first and then, when the visit and its patient are both present, the
   * patient row, committing both together. The visit object is not given to a deleter here.
   */
  @Override
  public void deleteWorkItem(WorkItem workitem) {
    try (Connection sqlConnection = getConnection()) {
      sqlConnection.setAutoCommit(false);
      Deleter<WorkItem> deleter = new Deleter<>(getCatalog(), sqlConnection);
      deleter.delete(workitem);
      if (workitem.getVisit() != null) {
        if (workitem.getVisit().getPatient() != null) {
          Deleter<Patient> patientDeleter = new Deleter<>(getCatalog(), sqlConnection);
          patientDeleter.delete(workitem.getVisit().getPatient());
        }
      }
      sqlConnection.commit();
    } catch (SQLException ex) {
      throw new PersistenceException("Error deleting workitem", ex);
    }
  }

  /**
   * Returns null rather than an empty Optional when no row has this job id.
   */
  @Override
  public WorkItem getWorkItemByJobId(Long jobId) {
    try (Connection sqlConnection = getConnection()) {
      Selector<WorkItem> selector = new Selector<>(getCatalog(), sqlConnection);
      Query<WorkItem> workitemQuery = new Query<>(
          WorkItem.class, SimpleCondition.equals(new Field<>(null, WorkItem.class, "jobId"), jobId));
      return selector.selectSingle(workitemQuery).orElse(null);
    } catch (SQLException ex) {
      throw new PersistenceException(String.format(
          "Error while fetching workitem by jobId '%d'", jobId), ex);
    }
  }

  @Override
  public WorkItem getWorkItemByOrderId(String orderId) {
    try (Connection sqlConnection = getConnection()) {
      Selector<WorkItem> selector = new Selector<>(getCatalog(), sqlConnection);
      Query<WorkItem> workitemQuery = new Query<>(WorkItem.class,
          SimpleCondition.equals(new Field<>(null, WorkItem.class, "orderId"), orderId));
      return selector.selectSingle(workitemQuery).orElse(null);
    } catch (SQLException ex) {
      throw new PersistenceException(String.format(
          "Error while fetching workitem by orderId '%s'", orderId), ex);
    }
  }

  /**
   * Loads the work item by jobId alone, sets the new state and device id on it, and writes back
   * only those two fields. A missing row is raised as SQLException inside the try, so it is
   * wrapped in PersistenceException like any other database error.
   */
  @Override
  public void updateWorkItemState(String deviceId, Long jobId, EWorkItemState newState) {
    try (Connection sqlConnection = getConnection()) {
      Selector<WorkItem> selector = new Selector<>(getCatalog(), sqlConnection);
      ICondition jobIdCondition = SimpleCondition.equals(new Field<>(null, WorkItem.class, "jobId"),
          jobId);
      Query<WorkItem> workitemQuery = new Query<>(WorkItem.class, jobIdCondition);
      WorkItem workItem = selector.selectSingle(workitemQuery).orElse(null);
      if (workItem == null) {
        throw new SQLException(String.format("No workitem with jobId=%d found", jobId));
      }
      workItem.setState(newState);
      workItem.setDeviceId(deviceId);
      Updater updater = new Updater(getCatalog(), sqlConnection);
      // Writes the new state and the new device id.
      updater.update(workItem, "state", "deviceId");
    } catch (SQLException ex) {
      throw new PersistenceException("Error while updateing workitem state", ex);
    }
  }

  @Override
  public EServiceType getServiceType() {
    return EServiceType.Local;
  }

}
