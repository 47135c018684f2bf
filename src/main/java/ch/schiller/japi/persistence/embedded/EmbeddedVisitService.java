/*
 * Stores, updates and looks up Visit records in the embedded database for the IVisitService
 * contract, and reports itself as the Local service type. The store, update and lookup methods
 * each take a connection from getConnection(), build an Inserter, Updater or Selector on it and
 * close it when done. Single-visit lookups return null when nothing matches, and SQL errors are
 * wrapped in PersistenceException.
 */
package ch.schiller.japi.persistence.embedded;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.pdms.model.Visit;
import ch.schiller.japi.persistence.embedded.impl.Inserter;
import ch.schiller.japi.persistence.embedded.impl.ObjectMappingCatalog;
import ch.schiller.japi.persistence.embedded.impl.Selector;
import ch.schiller.japi.persistence.embedded.impl.Updater;
import ch.schiller.persistence.spi.IVisitService;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class EmbeddedVisitService extends AbstractEmbeddedService implements IVisitService {

    public EmbeddedVisitService() {
        super();
    }

    /**
     * Hands the given connection to AbstractEmbeddedService; how getConnection uses it is decided
     * there.
     */
    public EmbeddedVisitService(Connection connection) {
        super(connection);
    }

    @Override
    public Visit storeVisit(Visit visit) {
        try (final Connection sqlConnection = getConnection()){
            final Inserter inserter = new Inserter(new ObjectMappingCatalog(), sqlConnection);
            inserter.insert(visit);
        } catch (SQLException ex) {
            throw new PersistenceException("Error storing visit object", ex);
        }

        // The Visit passed in is returned after the insert; it is not read back from the database.
        return visit;
    }

    @Override
    public void updateVisit(final Visit visit) {
        try(final Connection sqlConnection = getConnection()) {
            // With autocommit off, the update is kept only by the commit below. The catch takes
            // any Exception, so failures that are not SQLException are wrapped as well.
            sqlConnection.setAutoCommit(false);
            final Updater updater = new Updater(getCatalog(), sqlConnection);
            updater.update(visit);
            sqlConnection.commit();
        } catch (Exception ex) {
            throw new PersistenceException("Error updating visit", ex);
        }
    }

    @Override
    public Visit getVisitByUID(final String visitUID) {
        try(final Connection sqlConnection = getConnection()) {
            final Selector<Visit> selector = new Selector<>(getCatalog(), sqlConnection);

            // Query.fromId looks the visit up by its id, which is a different field from the
            // visitId used by getVisitByVisitId.
            return selector.selectSingle(Query.fromId(Visit.class, visitUID)).orElse(null);
        } catch (SQLException ex) {
            throw new PersistenceException(String.format("Error while fetching visit by uuid '%s'", visitUID), ex);
        }
    }

    @Override
    public Visit getVisitByVisitId(final String visitID) {
        try(final Connection sqlConnection = getConnection()) {
            final Selector<Visit> selector = new Selector<>(getCatalog(), sqlConnection);
            // SimpleCondition.equals builds an equality match on the visitId field.
            final Query<Visit> visitQuery = new Query<>(Visit.class,
                    SimpleCondition.equals(new Field<>(null, Visit.class,"visitId"), visitID));

            return selector.selectSingle(visitQuery).orElse(null);
        } catch (SQLException ex) {
            throw new PersistenceException(String.format("Error while fetching visit by visitId '%s'", visitID), ex);
        }
    }

    @Override
    public List<Visit> getVisitsByPatientUID(final String patientId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns true only when no visit has this visitId, the field getVisitByVisitId matches.
     */
    @Override
    public boolean isVisitIdUnique(final String visitID) {
        try(final Connection sqlConnection = getConnection()) {
            final Selector<Visit> selector = new Selector<>(getCatalog(), sqlConnection);

            // Uses select rather than selectSingle, so every match is fetched and only emptiness
            // counts; one or more matches give false.
            return selector.select(new Query<>(Visit.class,
                    SimpleCondition.equals(new Field<>(null, Visit.class, "visitId"), visitID))).isEmpty();
        } catch (SQLException ex) {
            throw new PersistenceException(String.format("Error while fetching visit by visitId '%s'", visitID), ex);
        }
    }

    @Override
    public EServiceType getServiceType() {
        return EServiceType.Local;
    }
}
