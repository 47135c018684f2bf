/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.pdms.model.AuditMessage;

/**
 * Stores audit messages.
 */
public interface IAuditMessageService {

    void storeAuditMessage(AuditMessage message);

    EServiceType getServiceType();
}
