/*
 * Maps Visit objects to the visit table. The mapping has plain columns, a flattened set of
 * physician columns, one foreign key to the owning Patient and one collection of Recordings. A
 * static initializer introspects Patient, Visit, Recording and ResponsiblePerson once and fills
 * the mapping sets. The getters return those sets unchanged and unmodifiable. Each of the three
 * ResponsiblePerson properties of a Visit is spread over three columns, so nine columns come from
 * three bean properties.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.ResponsiblePerson;
import ch.schiller.ecg.pdms.model.Visit;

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

public class VisitMapping extends AbstractObjectMapping<Visit> {

    private static final Logger LOG = LoggerFactory.getLogger(VisitMapping.class);

    /**
     * Eighteen FieldMappings are added to this set. Nine of them share one of three Visit
     * properties and differ only in a nested ResponsiblePerson descriptor.
     */
    private static final Set<FieldMapping> COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
    /**
     * Holds the single mapping for the recordings collection.
     */
    private static final Set<CollectionFieldMapping> COLLECTIONS;

    static {
        Set<FieldMapping> fields = new HashSet<>();
        Set<ForeignKeyMapping> foreignKeys = new HashSet<>();
        Set<CollectionFieldMapping> collections = new HashSet<>();

        try {
            // The Patient and Recording descriptors serve only the inverse sides: Patient.visits
            // for the foreign key and Recording.visit for the collection.
            List<PropertyDescriptor> patProperties =
                    Arrays.asList(Introspector.getBeanInfo(Patient.class).getPropertyDescriptors());
            List<PropertyDescriptor> visitProperties =
                    Arrays.asList(Introspector.getBeanInfo(Visit.class).getPropertyDescriptors());
            List<PropertyDescriptor> recProperties =
                    Arrays.asList(Introspector.getBeanInfo(Recording.class).getPropertyDescriptors());
            // The ResponsiblePerson descriptors supply the name, department and institute entries
            // for the physician columns.
            List<PropertyDescriptor> respPersonProperties =
                    Arrays.asList(Introspector.getBeanInfo(ResponsiblePerson.class).getPropertyDescriptors());

            // The first five columns use the two-argument form, with one Visit property per
            // column.
            fields.add(new FieldMapping(
                    "Id",
                    MappingHelper.findDescriptor(visitProperties, "id")));
            fields.add(new FieldMapping(
                    "VisitId",
                    MappingHelper.findDescriptor(visitProperties, "visitId")));
            fields.add(new FieldMapping(
                    "PatientClass",
                    MappingHelper.findDescriptor(visitProperties, "patientClass")));
            fields.add(new FieldMapping(
                    "AdmissionType",
                    MappingHelper.findDescriptor(visitProperties, "admissionType")));
            fields.add(new FieldMapping(
                    "Location",
                    MappingHelper.findDescriptor(visitProperties, "location")));

            // referringPhysician, consultingPhysician, attendingPhysician --> 3 mapper
            fields.add(new FieldMapping(
                    "AttendingPhysician",
                    MappingHelper.findDescriptor(visitProperties, "attendingPhysician"),
                    new PropertyDescriptor[]{MappingHelper.findDescriptor(respPersonProperties, "name")}));
            // This uses the same attendingPhysician descriptor as the column above. Only the
            // ResponsiblePerson descriptor in the array differs, here department. The three
            // Attending columns therefore cover name, department and institute of one person
            // object.
            fields.add(new FieldMapping(
                    "AttendingDepartment",
                    MappingHelper.findDescriptor(visitProperties, "attendingPhysician"),
                    new PropertyDescriptor[]{MappingHelper.findDescriptor(respPersonProperties, "department")}));
            fields.add(new FieldMapping(
                    "AttendingInstitute",
                    MappingHelper.findDescriptor(visitProperties, "attendingPhysician"),
                    new PropertyDescriptor[]{MappingHelper.findDescriptor(respPersonProperties, "institute")}));

            // The Referring and Consulting groups repeat the Attending pattern. Mapping another
            // person field means adding one more FieldMapping per person property, each with the
            // same top-level descriptor and a new descriptor in the array.
            fields.add(new FieldMapping(
                    "ReferringPhysician",
                    MappingHelper.findDescriptor(visitProperties, "referringPhysician"),
                    new PropertyDescriptor[]{MappingHelper.findDescriptor(respPersonProperties, "name")}));
            fields.add(new FieldMapping(
                    "ReferringDepartment",
                    MappingHelper.findDescriptor(visitProperties, "referringPhysician"),
                    new PropertyDescriptor[]{MappingHelper.findDescriptor(respPersonProperties, "department")}));
            fields.add(new FieldMapping(
                    "ReferringInstitute",
                    MappingHelper.findDescriptor(visitProperties, "referringPhysician"),
                    new PropertyDescriptor[]{MappingHelper.findDescriptor(respPersonProperties, "institute")}));

            fields.add(new FieldMapping(
                    "ConsultingPhysician",
                    MappingHelper.findDescriptor(visitProperties, "consultingPhysician"),
                    new PropertyDescriptor[]{MappingHelper.findDescriptor(respPersonProperties, "name")}));
            fields.add(new FieldMapping(
                    "ConsultingDepartment",
                    MappingHelper.findDescriptor(visitProperties, "consultingPhysician"),
                    new PropertyDescriptor[]{MappingHelper.findDescriptor(respPersonProperties, "department")}));
            fields.add(new FieldMapping(
                    "ConsultingInstitute",
                    MappingHelper.findDescriptor(visitProperties, "consultingPhysician"),
                    new PropertyDescriptor[]{MappingHelper.findDescriptor(respPersonProperties, "institute")}));

            // StartTime and, further down, DataSourceFlag use the four-argument form with false
            // and an empty descriptor array. EndTime and Comment use the two-argument form.
            fields.add(new FieldMapping(
                    "StartTime",
                    false,
                    MappingHelper.findDescriptor(visitProperties, "startTime"),
                    new PropertyDescriptor[0]));

            // EndTime and Comment are single-property columns like the first five.
            fields.add(new FieldMapping(
                    "EndTime",
                    MappingHelper.findDescriptor(visitProperties, "endTime")));
            fields.add(new FieldMapping(
                    "Comment",
                    MappingHelper.findDescriptor(visitProperties, "comment")));
            fields.add(new FieldMapping(
                    "DataSourceFlag",
                    false,
                    MappingHelper.findDescriptor(visitProperties, "dataSourceFlag"),
                    new PropertyDescriptor[0]));

            // FK Patient
            foreignKeys.add(new ForeignKeyMapping(
                    "FK_Patient",
                    false,
                    MappingHelper.findDescriptor(visitProperties, "patient"),
                    MappingHelper.findDescriptor(patProperties, "visits")
            ));

            // Ties Visit.recordings to element type Recording and to Recording.visit, the element
            // property that points back. The FK_Patient foreign key above covers the other
            // direction, pairing Visit.patient with Patient.visits.
            collections.add(new CollectionFieldMapping(
                    MappingHelper.findDescriptor(visitProperties, "recordings"), // Visit
                    Recording.class,
                    MappingHelper.findDescriptor(recProperties, "visit")
            ));

        } catch (IntrospectionException ex) {
            // The error is only logged. The finally block still publishes whatever was added
            // before the exception, so later columns, the foreign key or the collection may be
            // missing.
            LOG.error("Error while introspecting bean", ex);
        } finally {
            // The static finals are assigned in finally so that they are definitely assigned on
            // both the normal path and the exception path.
            COLUMN_MAPPING = Collections.unmodifiableSet(fields);
            COLLECTIONS = Collections.unmodifiableSet(collections);
            FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
        }
    }

    @Override
    public Class<Visit> getObjectType() {
        return Visit.class;
    }

    @Override
    public String getTableName() {
        return "visit";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // Looks the key up by property name "id". Optional.get throws NoSuchElementException if
        // getMapping finds no such entry.
        return getMapping("id").get();
    }

    @Override
    public Set<FieldMapping> getColumnMapping() {
        // This same unmodifiable set is returned on every call, so callers cannot add columns.
        return COLUMN_MAPPING;
    }

    @Override
    public Set<ForeignKeyMapping> getForeignKeyMapping() {
        // Holds only FK_Patient when introspection succeeded.
        return FOREIGN_KEY_MAPPING;
    }

    @Override
    public Set<CollectionFieldMapping> getCollectionFieldMapping() {
        return COLLECTIONS;
    }
}
