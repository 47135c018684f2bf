/*
 * Declares how Medication objects map to the "medication" table: five plain columns, a foreign-key
 * column FK_Recording that is paired with Recording's medications property, and no collection
 * mappings. The three sets are built once in the static initializer from JavaBeans introspection
 * and are shared by every instance. Key lookup goes through the inherited getMapping.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.ecg.pdms.model.Medication;
import ch.schiller.ecg.pdms.model.Recording;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static ch.schiller.japi.persistence.embedded.impl.MappingHelper.findDescriptor;

public class MedicationMapping extends AbstractObjectMapping<Medication> {

    private static final Logger LOG = LoggerFactory.getLogger(MedicationMapping.class);

    /**
     * Assigned once in the static initializer and wrapped unmodifiable, so callers cannot change
     * the mapping at runtime.
     */
    private static final Set<FieldMapping> COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
    private static final Set<CollectionFieldMapping> COLLECTIONS;

    static {
        //<editor-fold defaultstate="collapsed" desc="static constructor">
        Set<FieldMapping> fields = new HashSet<>();
        Set<ForeignKeyMapping> foreignKeys = new HashSet<>();

        // An IntrospectionException is only logged, and finally still publishes whatever was added
        // so far, possibly nothing. A property name findDescriptor cannot find throws
        // NoSuchElementException, which is not caught and fails class initialization.
        try {
            //read properties of entity
            List<PropertyDescriptor> recProperties = Arrays.asList(Introspector.getBeanInfo(Recording.class).getPropertyDescriptors());
            List<PropertyDescriptor> medicationProperties = Arrays.asList(Introspector.getBeanInfo(Medication.class).getPropertyDescriptors());

            //map attributes of entity
            fields.add(new FieldMapping("Id", findDescriptor(medicationProperties, "id")));
            fields.add(new FieldMapping("Medicine", findDescriptor(medicationProperties, "medicine")));
            fields.add(new FieldMapping("Dosis", findDescriptor(medicationProperties, "dosis")));
            fields.add(new FieldMapping("Periodicity", findDescriptor(medicationProperties, "periodicity")));
            fields.add(new FieldMapping("Comment", findDescriptor(medicationProperties, "comment")));

            // Arguments in order: the column name, a flag, the Medication property holding the
            // reference, and the Recording property on the other side of the link.
            foreignKeys.add(new ForeignKeyMapping("FK_Recording", false, findDescriptor(medicationProperties, "recording"), findDescriptor(recProperties, "medications")));
        } catch (IntrospectionException ex) {
            LOG.error("Error while introspecting bean", ex);
        } finally {
            // Doing this in finally assigns each static final on every path that completes, which
            // the compiler requires.
            COLUMN_MAPPING = Collections.unmodifiableSet(fields);
            COLLECTIONS = Collections.emptySet();
            FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
        }

        //</editor-fold>
    }

    //<editor-fold defaultstate="collapsed" desc="IObjectMapping methods">
    @Override
    public Class<Medication> getObjectType() {
        return Medication.class;
    }

    @Override
    public String getTableName() {
        return "medication";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // Fails with NoSuchElementException from Optional.get if no "id" mapping exists, e.g.
        // after introspection stopped before the Id column was added.
        return getMapping("id").get();
    }

    @Override
    public Set<FieldMapping> getColumnMapping() {
        return COLUMN_MAPPING;
    }

    @Override
    public Set<ForeignKeyMapping> getForeignKeyMapping() {
        return FOREIGN_KEY_MAPPING;
    }

    @Override
    public Set<CollectionFieldMapping> getCollectionFieldMapping() {
        return COLLECTIONS;
    }
    //</editor-fold>

}
