package ch.schiller.japi.persistence.embedded;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.pdms.model.AuditMessage;
import ch.schiller.japi.persistence.embedded.impl.Inserter;
import ch.schiller.japi.persistence.embedded.impl.ObjectMappingCatalog;
import ch.schiller.japi.persistence.embedded.impl.Selector;
import ch.schiller.persistence.spi.IAuditMessageService;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Service that allows storing audit message log entries.
 */
public final class EmbeddedAuditMessageService extends AbstractEmbeddedService implements IAuditMessageService {

    /**
     * Constructor
     */
    public EmbeddedAuditMessageService() {
        super();
    }

    /**
     * Constructor using the given connection.
     *
     * @param connection The connection to use.
     */
    public EmbeddedAuditMessageService(Connection connection) {
        super(connection);
    }

    /**
     * Store an audit message log entry.
     *
     * @param message The audit message.
     */
    @Override
    public void storeAuditMessage(AuditMessage message) {
        try (Connection connection = getConnection()) {
            // Auto-commit is turned off so the insert only takes effect at commit; an exception
            // from the insert skips the commit.
            connection.setAutoCommit(false);
            Inserter inserter = new Inserter(new ObjectMappingCatalog(), connection);
            inserter.insert(message);
            connection.commit();
        } catch (SQLException ex) {
            // Only SQLException is wrapped; runtime exceptions from the insert pass through
            // unchanged.
            throw new PersistenceException("Error storing audit message", ex);
        }
    }

    /**
     * Get a list of all available audit messages matching the given criteria.
     *
     * @param query The query.
     * @return Filtered list of audit messages.
     */
    public List<AuditMessage> getAuditMessageList(Query<AuditMessage> query) {
        // This is a read, so no transaction is opened. The connection is still closed on every
        // path.
        try (Connection connection = getConnection()) {
            Selector<AuditMessage> selector = new Selector<>(new ObjectMappingCatalog(), connection);
            return selector.select(query);
        } catch (SQLException ex) {
            throw new PersistenceException("Error fetching auditmessage list", ex);
        }
    }


    @Override
    public EServiceType getServiceType() {
        return EServiceType.Local;
    }
}
