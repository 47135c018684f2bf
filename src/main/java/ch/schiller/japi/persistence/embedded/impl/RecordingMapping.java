/*
 * Maps Recording beans to the recording table, and is the widest mapping here. A static
 * initializer introspects Recording and seven related bean classes once, then registers plain and
 * nested columns, four foreign keys and three one-to-many collections, freezing each set in a
 * static field that the getters return. A nested column pairs a Recording property with a property
 * of the object that property holds, so lock and technician data are spread over columns of this
 * table. Each collection names its element class and the element's property that refers back to
 * the Recording.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.ecg.pdms.model.Interpretation;
import ch.schiller.ecg.pdms.model.Medication;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.RecordingFile;
import ch.schiller.ecg.pdms.model.RecordingLock;
import ch.schiller.ecg.pdms.model.ResponsiblePerson;
import ch.schiller.ecg.pdms.model.TextBlockDocument;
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

/**
 * ObjectMapping for the {@link Recording} class
 */
public class RecordingMapping extends AbstractObjectMapping<Recording> {
    private static final Logger LOG = LoggerFactory.getLogger(RecordingMapping.class);

    private static final Set<FieldMapping> COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
    private static final Set<CollectionFieldMapping> COLLECTIONS;

    static {
        Set<FieldMapping> fields = new HashSet<FieldMapping>();
        Set<ForeignKeyMapping> foreignKeys = new HashSet<ForeignKeyMapping>();
        Set<CollectionFieldMapping> collections = new HashSet<CollectionFieldMapping>();

        try {
            // All eight getBeanInfo calls run before the first add. An IntrospectionException from
            // any of them therefore leaves every set empty rather than half filled.
            List<PropertyDescriptor> visitProperties = Arrays.asList(Introspector.getBeanInfo(Visit.class).getPropertyDescriptors());
            List<PropertyDescriptor> recProperties = Arrays.asList(Introspector.getBeanInfo(Recording.class).getPropertyDescriptors());
            List<PropertyDescriptor> respPersonProperties = Arrays.asList(Introspector.getBeanInfo(ResponsiblePerson.class).getPropertyDescriptors());
            List<PropertyDescriptor> lockProperties = Arrays.asList(Introspector.getBeanInfo(RecordingLock.class).getPropertyDescriptors());
            List<PropertyDescriptor> interpretationProperties = Arrays.asList(Introspector.getBeanInfo(Interpretation.class).getPropertyDescriptors());
            List<PropertyDescriptor> medicationProperties = Arrays.asList(Introspector.getBeanInfo(Medication.class).getPropertyDescriptors());
            List<PropertyDescriptor> recFilesProperties = Arrays.asList(Introspector.getBeanInfo(RecordingFile.class).getPropertyDescriptors());
            List<PropertyDescriptor> textBlockProperties = Arrays.asList(Introspector.getBeanInfo(TextBlockDocument.class).getPropertyDescriptors());

            // Column names are PascalCase, while property names are the forms Introspector
            // derives. The two are tied only by the pairing written here, so renaming an accessor
            // means changing the string too; for example, getJobId gives "jobId".
            fields.add(new FieldMapping("Id", false,
                    MappingHelper.findDescriptor(recProperties, "id")));
            // FK_ParentId is registered as a plain column from the parentId property, not as a
            // ForeignKeyMapping, so it is not part of FOREIGN_KEY_MAPPING.
            fields.add(new FieldMapping("FK_ParentId",
                    MappingHelper.findDescriptor(recProperties, "parentId")));
            fields.add(new FieldMapping("JobId",
                    MappingHelper.findDescriptor(recProperties, "jobId")));
            fields.add(new FieldMapping("OrderId",
                    MappingHelper.findDescriptor(recProperties, "orderId")));
            fields.add(new FieldMapping("OrderProtocol",
                    MappingHelper.findDescriptor(recProperties, "orderProtocol")));
            fields.add(new FieldMapping("DeviceId",
                    MappingHelper.findDescriptor(recProperties, "deviceId")));
            fields.add(new FieldMapping("DeviceSerialNr",
                    MappingHelper.findDescriptor(recProperties, "deviceSerialNr")));
            fields.add(new FieldMapping("DeviceModel",
                    MappingHelper.findDescriptor(recProperties, "deviceModel")));
            fields.add(new FieldMapping("DeviceVersion",
                    MappingHelper.findDescriptor(recProperties, "deviceVersion")));
            fields.add(new FieldMapping("RecordingType", false,
                    MappingHelper.findDescriptor(recProperties, "recordingType")));
            fields.add(new FieldMapping("RecordingState", false,
                    MappingHelper.findDescriptor(recProperties, "recordingState")));
            fields.add(new FieldMapping("StartTime",
                    MappingHelper.findDescriptor(recProperties, "startTime")));
            fields.add(new FieldMapping("EndTime",
                    MappingHelper.findDescriptor(recProperties, "endTime")));
            fields.add(new FieldMapping("OrderingProvider",
                    MappingHelper.findDescriptor(recProperties, "orderingProvider")));
            fields.add(new FieldMapping("Emergency", false,
                    MappingHelper.findDescriptor(recProperties, "emergency")));
            fields.add(new FieldMapping("Height",
                    MappingHelper.findDescriptor(recProperties, "height")));
            fields.add(new FieldMapping("Weight",
                    MappingHelper.findDescriptor(recProperties, "weight")));
            fields.add(new FieldMapping("Age",
                    MappingHelper.findDescriptor(recProperties, "age")));
            fields.add(new FieldMapping("Pacemaker", false,
                    MappingHelper.findDescriptor(recProperties, "pacemaker")));
            fields.add(new FieldMapping("Skin", false,
                    MappingHelper.findDescriptor(recProperties, "skin")));
            fields.add(new FieldMapping("Pain", false,
                    MappingHelper.findDescriptor(recProperties, "pain")));
            fields.add(new FieldMapping("CardioVascularDisease", false,
                    MappingHelper.findDescriptor(recProperties, "cardioVascularDisease")));
            fields.add(new FieldMapping("AdditionalDisease1", false,
                    MappingHelper.findDescriptor(recProperties, "additionalDisease1")));
            fields.add(new FieldMapping("AdditionalDisease2", false,
                    MappingHelper.findDescriptor(recProperties, "additionalDisease2")));
            fields.add(new FieldMapping("Consciousness", false,
                    MappingHelper.findDescriptor(recProperties, "consciousness")));
            // The three Acquiring columns share the acquiringTechnician descriptor and differ only
            // in the ResponsiblePerson property read through it: name, department and institute.
            fields.add(new FieldMapping("AcquiringTechnician", MappingHelper.findDescriptor(recProperties, "acquiringTechnician"),
                    MappingHelper.findDescriptor(respPersonProperties, "name")));
            fields.add(new FieldMapping("AcquiringDepartment", MappingHelper.findDescriptor(recProperties, "acquiringTechnician"),
                    MappingHelper.findDescriptor(respPersonProperties, "department")));
            fields.add(new FieldMapping("AcquiringInstitute", MappingHelper.findDescriptor(recProperties, "acquiringTechnician"),
                    MappingHelper.findDescriptor(respPersonProperties, "institute")));
            fields.add(new FieldMapping("RelatedDepartment",
                    MappingHelper.findDescriptor(recProperties, "relatedDepartment")));
            fields.add(new FieldMapping("RelatedInstitute",
                    MappingHelper.findDescriptor(recProperties, "relatedInstitute")));
            fields.add(new FieldMapping("StudyDescription",
                    MappingHelper.findDescriptor(recProperties, "studyDescription")));
            fields.add(new FieldMapping("StudyId",
                    MappingHelper.findDescriptor(recProperties, "studyId")));
            fields.add(new FieldMapping("ApplicationId",
                    MappingHelper.findDescriptor(recProperties, "applicationId")));
            fields.add(new FieldMapping("ExternalRecordingId",
                    MappingHelper.findDescriptor(recProperties, "externalRecordingId")));
            fields.add(new FieldMapping("InternalRecordingId",
                    MappingHelper.findDescriptor(recProperties, "internalRecordingId")));
            fields.add(new FieldMapping("Comment",
                    MappingHelper.findDescriptor(recProperties, "comment")));
            fields.add(new FieldMapping("InterpretationAlgorithm", false,
                    MappingHelper.findDescriptor(recProperties, "interpretationAlgorithm")));
            // LockUser, LockTimestamp and, further down, LockDeviceId all pair the lock descriptor
            // with a RecordingLock property, so one lock object is spread over three columns of
            // this row.
            fields.add(new FieldMapping("LockUser", MappingHelper.findDescriptor(recProperties, "lock"),
                    MappingHelper.findDescriptor(lockProperties, "user")));
            fields.add(new FieldMapping("LockTimestamp", MappingHelper.findDescriptor(recProperties, "lock"),
                    MappingHelper.findDescriptor(lockProperties, "timestamp")));
            fields.add(new FieldMapping("LastUpdate", false,
                    MappingHelper.findDescriptor(recProperties, "lastUpdate")));
            fields.add(new FieldMapping("Synced", false,
                    MappingHelper.findDescriptor(recProperties, "synced")));
            fields.add(new FieldMapping("PdfExported", false,
                    MappingHelper.findDescriptor(recProperties, "pdfExported")));
            fields.add(new FieldMapping("LockDeviceId", MappingHelper.findDescriptor(recProperties, "lock"),
                    MappingHelper.findDescriptor(lockProperties, "deviceId")));
            fields.add(new FieldMapping("Category", false,
                    MappingHelper.findDescriptor(recProperties, "category")));
            fields.add(new FieldMapping("GenericData1",
                    MappingHelper.findDescriptor(recProperties, "genericData1")));
            fields.add(new FieldMapping("GenericData2",
                    MappingHelper.findDescriptor(recProperties, "genericData2")));
            fields.add(new FieldMapping("GenericData3",
                    MappingHelper.findDescriptor(recProperties, "genericData3")));
            fields.add(new FieldMapping("MarkAsRead", false,
                    MappingHelper.findDescriptor(recProperties, "markAsRead")));
            // From Room onward, seven columns pass true as the flag, where earlier columns pass
            // false or omit it. TimeZoneOffset goes back to false.
            fields.add(new FieldMapping("Room", true,
                    MappingHelper.findDescriptor(recProperties, "room")));
            fields.add(new FieldMapping("RandomizationId", true,
                    MappingHelper.findDescriptor(recProperties, "randomizationId")));
            fields.add(new FieldMapping("TrialId", true,
                    MappingHelper.findDescriptor(recProperties, "trialId")));
            // Introspector lowers only the first letter after the get prefix, so getTrialOID gives
            // "trialOID" with its trailing capitals kept, and getStudySiteOID gives
            // "studySiteOID".
            fields.add(new FieldMapping("TrialOID", true,
                    MappingHelper.findDescriptor(recProperties, "trialOID")));
            fields.add(new FieldMapping("VisitCode", true,
                    MappingHelper.findDescriptor(recProperties, "visitCode")));
            fields.add(new FieldMapping("StudySiteId", true,
                    MappingHelper.findDescriptor(recProperties, "studySiteId")));
            fields.add(new FieldMapping("StudySiteOID", true,
                    MappingHelper.findDescriptor(recProperties, "studySiteOID")));
            fields.add(new FieldMapping("TimeZoneOffset", false,
                    MappingHelper.findDescriptor(recProperties, "timeZoneOffset")));

            // FK_Visit pairs Recording.visit with Visit.recordings, the collection on the owning
            // Visit.
            foreignKeys.add(new ForeignKeyMapping("FK_Visit", false, MappingHelper.findDescriptor(recProperties, "visit"), MappingHelper.findDescriptor(visitProperties, "recordings")));
            // The three text-block keys point at TextBlockDocument.id rather than at a collection
            // on the target. All three share that one target descriptor while reading different
            // Recording properties.
            foreignKeys.add(new ForeignKeyMapping("FK_DiagnosisTextblockDoc", true,
                    MappingHelper.findDescriptor(recProperties, "diagnosisDocument"), MappingHelper.findDescriptor(textBlockProperties, "id")));
            foreignKeys.add(new ForeignKeyMapping("FK_IndicationTextblockDoc", true,
                    MappingHelper.findDescriptor(recProperties, "indicationDocument"), MappingHelper.findDescriptor(textBlockProperties, "id")));
            // The property name "riskfactorDocument" has a lowercase f, so it matches only an
            // accessor spelled that way, such as getRiskfactorDocument.
            foreignKeys.add(new ForeignKeyMapping("FK_RiskFactorTextblockDoc", true,
                    MappingHelper.findDescriptor(recProperties, "riskfactorDocument"), MappingHelper.findDescriptor(textBlockProperties, "id")));


            // Each collection mapping names the Recording property that holds the children, the
            // element class, and the element's "recording" property that refers back. The
            // recordingFiles entry is the other side of RecordingFileMapping's FK_Recording.
            collections.add(new CollectionFieldMapping(MappingHelper.findDescriptor(recProperties, "interpretations"),
                    Interpretation.class, MappingHelper.findDescriptor(interpretationProperties, "recording")));
            collections.add(new CollectionFieldMapping(MappingHelper.findDescriptor(recProperties, "medications"),
                    Medication.class, MappingHelper.findDescriptor(medicationProperties, "recording")));
            collections.add(new CollectionFieldMapping(MappingHelper.findDescriptor(recProperties, "recordingFiles"),
                    RecordingFile.class, MappingHelper.findDescriptor(recFilesProperties, "recording")));

        } catch (IntrospectionException ex) {
            LOG.error("Error while introspecting bean", ex);
        } finally {
            // The three finals are assigned in finally so they are definitely set whether
            // introspection succeeds or throws IntrospectionException. Any other exception still
            // propagates after this block runs, and class initialisation then fails.
            COLUMN_MAPPING = Collections.unmodifiableSet(fields);
            COLLECTIONS = Collections.unmodifiableSet(collections);
            FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
        }
    }

    @Override
    public Class<Recording> getObjectType() {
        return Recording.class;
    }

    @Override
    public String getTableName() {
        return "recording";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // Resolves the key by the property name 'id' through the inherited lookup; the Id column
        // registered above carries that property.
        return getMapping("id").get();
    }

    @Override
    public Set<FieldMapping> getColumnMapping() {
        // Every caller gets the same unmodifiable set. Because it is backed by a HashSet, its
        // iteration order differs from the order of the add calls.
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
