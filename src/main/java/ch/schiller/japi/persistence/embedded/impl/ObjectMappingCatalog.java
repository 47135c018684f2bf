/*
 * Central registry from entity class to its mapping, filled once with fourteen entries in a static
 * initializer and shared by all catalog instances. MappingHelper uses it to find a referenced
 * object's key column, and Path uses it to walk from one entity type to the next.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.ecg.pdms.model.AuditMessage;
import ch.schiller.ecg.pdms.model.Interpretation;
import ch.schiller.ecg.pdms.model.Medication;
import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.RecordingFile;
import ch.schiller.ecg.pdms.model.TextBlockDocument;
import ch.schiller.ecg.pdms.model.TextBlockRef;
import ch.schiller.ecg.pdms.model.Visit;
import ch.schiller.ecg.pdms.model.WorkItem;
import ch.schiller.persistence.spi.exceptions.PersistenceException;
import ch.schiller.usermanagement.model.Permission;
import ch.schiller.usermanagement.model.Role;
import ch.schiller.usermanagement.model.User;
import ch.schiller.usermanagement.model.UserRole;

import java.util.HashMap;
import java.util.Map;

public class ObjectMappingCatalog {

    /**
     * Only written in the static initializer; later calls only read it.
     */
    private static final Map<Class<?>, IObjectMapping<?>> MAPPERS;

    static {
        // Constructing each mapping runs that class's static initializer, so a failing mapping
        // table fails loading this catalog as well.
        MAPPERS = new HashMap<>();
        MAPPERS.put(Patient.class, new PatientMapping());
        MAPPERS.put(Visit.class, new VisitMapping());
        MAPPERS.put(Recording.class, new RecordingMapping());
        MAPPERS.put(Interpretation.class, new InterpretationMapping());
        MAPPERS.put(Medication.class, new MedicationMapping());
        MAPPERS.put(RecordingFile.class, new RecordingFileMapping());
        MAPPERS.put(TextBlockDocument.class, new TextBlockDocumentMapping());
        MAPPERS.put(TextBlockRef.class, new TextBlockRefMapping());
        MAPPERS.put(WorkItem.class, new WorkItemMapping());
        MAPPERS.put(AuditMessage.class, new AuditMessageMapping());
        MAPPERS.put(User.class, new UserMapping());
        MAPPERS.put(Role.class, new RoleMapping());
        MAPPERS.put(UserRole.class, new UserRoleMapping());
        MAPPERS.put(Permission.class, new PermissionMapping());
    }

    public <T> IObjectMapping<T> getMapping(Class<T> clazz) {
        // Matching is by exact class, so a subclass of a registered entity is rejected with
        // PersistenceException.
        if (!MAPPERS.containsKey(clazz)) {
            throw new PersistenceException("Unsupported object type: " + clazz);
        }

        // The unchecked cast holds because each key is registered with a mapping for that same
        // class.
        return (IObjectMapping<T>) MAPPERS.get(clazz);
    }
}
