/*
 * Declares how Patient objects map to the "patient" table: a plain column for each scalar
 * property, five address columns read through the patient's Address object, a visits collection
 * whose reverse side is Visit.patient, and no foreign keys. As with the other mappings, the sets
 * are built once in a static initializer from JavaBeans introspection and shared by every
 * instance. Path.getInverseColumnName uses the collection entry to find the Visit column that
 * joins back to this table.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.ecg.pdms.model.Address;
import ch.schiller.ecg.pdms.model.Patient;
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

import static ch.schiller.japi.persistence.embedded.impl.MappingHelper.findDescriptor;

/**
 * Patients table
 */
public final class PatientMapping extends AbstractObjectMapping<Patient> {

    private static final Logger LOG = LoggerFactory.getLogger(PatientMapping.class);

    private static final Set<FieldMapping> COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
    private static final Set<CollectionFieldMapping> COLLECTIONS;

    static {
        // Local sets are filled first and only published in finally, so the static finals are
        // assigned exactly once even if introspection fails.
        Set<FieldMapping> fields = new HashSet<>();
        Set<CollectionFieldMapping> collections = new HashSet<>();

        // An IntrospectionException is logged and leaves the sets partly filled. A misspelled
        // property name instead throws NoSuchElementException from findDescriptor, which is not
        // caught here and makes class initialization fail.
        try {
            //read properties of patient
            List<PropertyDescriptor> patProperties = Arrays.asList(Introspector.getBeanInfo(Patient.class).getPropertyDescriptors());
            List<PropertyDescriptor> addrProperties = Arrays.asList(Introspector.getBeanInfo(Address.class).getPropertyDescriptors());
            List<PropertyDescriptor> visitProperties = Arrays.asList(Introspector.getBeanInfo(Visit.class).getPropertyDescriptors());

            //map attributes of patient
            fields.add(new FieldMapping("Id", findDescriptor(patProperties, "id")));
            fields.add(new FieldMapping("Firstname", findDescriptor(patProperties, "firstname")));
            fields.add(new FieldMapping("Lastname", findDescriptor(patProperties, "lastname")));
            fields.add(new FieldMapping("PatientId", findDescriptor(patProperties, "patientId")));
            fields.add(new FieldMapping("AlternatePatientId", findDescriptor(patProperties, "alternatePatientId")));
            fields.add(new FieldMapping("SocialSecurityNumber", findDescriptor(patProperties, "socialSecurityNumber")));
            fields.add(new FieldMapping("AccountNumber", findDescriptor(patProperties, "accountNumber")));
            fields.add(new FieldMapping("Middlename", findDescriptor(patProperties, "middlename")));
            fields.add(new FieldMapping("Prefixname", findDescriptor(patProperties, "prefixname")));
            fields.add(new FieldMapping("Suffixname", findDescriptor(patProperties, "suffixname")));
            fields.add(new FieldMapping("Maidenname", findDescriptor(patProperties, "maidenname")));
            fields.add(new FieldMapping("Salutation", findDescriptor(patProperties, "salutation")));
            fields.add(new FieldMapping("Initials", findDescriptor(patProperties, "initials")));
            fields.add(new FieldMapping("Gender", findDescriptor(patProperties, "gender")));
            fields.add(new FieldMapping("Nationality", findDescriptor(patProperties, "nationality")));
            fields.add(new FieldMapping("Ethnicity", findDescriptor(patProperties, "ethnicity")));
            fields.add(new FieldMapping("Languages", findDescriptor(patProperties, "languages")));
            fields.add(new FieldMapping("Religion", findDescriptor(patProperties, "religion")));
            fields.add(new FieldMapping("Bloodtype", findDescriptor(patProperties, "bloodtype")));
            fields.add(new FieldMapping("Rhesusfactor", findDescriptor(patProperties, "rhesusfactor")));
            fields.add(new FieldMapping("Comment", findDescriptor(patProperties, "comment")));
            fields.add(new FieldMapping("Anamnese", findDescriptor(patProperties, "anamnese")));
            fields.add(new FieldMapping("Height", findDescriptor(patProperties, "height")));
            fields.add(new FieldMapping("Weight", findDescriptor(patProperties, "weight")));
            fields.add(new FieldMapping("Birthdate", findDescriptor(patProperties, "birthdate")));
            fields.add(new FieldMapping("Allergies", findDescriptor(patProperties, "allergies")));
            fields.add(new FieldMapping("Pacemaker", findDescriptor(patProperties, "pacemaker")));
            fields.add(new FieldMapping("LastUpdate", findDescriptor(patProperties, "lastUpdate")));
            fields.add(new FieldMapping("DataSourceFlag", findDescriptor(patProperties, "dataSourceFlag")));
            // These five entries pass two descriptors: the Patient's "address" property and then a
            // property of Address. This way the Address, City, ZIP, Country and State columns all
            // come from the one nested Address object rather than from Patient itself.
            fields.add(new FieldMapping("Address", findDescriptor(patProperties, "address"), findDescriptor(addrProperties, "address")));
            fields.add(new FieldMapping("City", findDescriptor(patProperties, "address"), findDescriptor(addrProperties, "city")));
            fields.add(new FieldMapping("ZIP", findDescriptor(patProperties, "address"), findDescriptor(addrProperties, "zip")));
            fields.add(new FieldMapping("Country", findDescriptor(patProperties, "address"), findDescriptor(addrProperties, "country")));
            fields.add(new FieldMapping("State", findDescriptor(patProperties, "address"), findDescriptor(addrProperties, "state")));

            fields.add(new FieldMapping("PhoneNumber", findDescriptor(patProperties, "phoneNumber")));
            fields.add(new FieldMapping("EMail", findDescriptor(patProperties, "email")));

            // Arguments: the Patient property holding the collection, the element type Visit, and
            // the Visit property that points back to the patient. Path.getInverseColumnName takes
            // that last property's name and looks it up among Visit's foreign keys.
            collections.add(new CollectionFieldMapping(findDescriptor(patProperties, "visits"), Visit.class, findDescriptor(visitProperties, "patient")));
        } catch (IntrospectionException ex) {
            LOG.error("Error while introspecting bean", ex);
        } finally {
            COLUMN_MAPPING = Collections.unmodifiableSet(fields);
            COLLECTIONS = Collections.unmodifiableSet(collections);
            // There are no foreign keys: a patient row references no other table, and visits point
            // to it instead.
            FOREIGN_KEY_MAPPING = Collections.emptySet();
        }
    }

    @Override
    public Class<Patient> getObjectType() {
        return Patient.class;
    }

    @Override
    public String getTableName() {
        return "patient";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // Fails with NoSuchElementException from Optional.get if no "id" mapping exists, e.g. when
        // introspection stopped before the Id column was added.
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
}
