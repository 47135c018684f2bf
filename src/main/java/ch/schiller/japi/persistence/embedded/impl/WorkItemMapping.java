/*
 * Maps WorkItem beans onto rows of the workitem table. A static initializer introspects the
 * WorkItem bean once, when the class loads. It pairs each column name with the matching property
 * descriptor found by findDescriptor and publishes the results as three unmodifiable static sets.
 * The overridden getters hand out these shared sets, so every instance sees the same mapping. No
 * collection mappings are added, so that set stays empty.
 */
package ch.schiller.japi.persistence.embedded.impl;

import static ch.schiller.japi.persistence.embedded.impl.MappingHelper.findDescriptor;

import ch.schiller.ecg.pdms.model.WorkItem;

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
 * Mapping between the {@code WorkItem} bean and the {@code workitem} table.
 */
public class WorkItemMapping extends AbstractObjectMapping<WorkItem> {
	// <editor-fold defaultstate="collapsed" desc="fields">

	/** The package logger. */
	private static final Logger LOG = LoggerFactory.getLogger(WorkItemMapping.class);

	/** The mapping between the column name and the POJO methods. */
	private static final Set<FieldMapping> COLUMN_MAPPING;

	/** The foreign key mapping. */
	private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;

	/** The collection mapping. */
	private static final Set<CollectionFieldMapping> COLLECTIONS;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="static initializer">
	static {
		// The sets are filled locally and assigned only in the finally block, because each static
		// final field must be assigned exactly once on every path, including the exception path.
		final Set<FieldMapping> fields = new HashSet<>();
		final Set<ForeignKeyMapping> foreignKeys = new HashSet<>();
		final Set<CollectionFieldMapping> collections = new HashSet<>();

		try {
			// Introspector yields one descriptor per bean property. Wrapping the array as a List
			// lets findDescriptor search it by property name for each column below.
			final List<PropertyDescriptor> workitemProperties
					= Arrays.asList(Introspector.getBeanInfo(WorkItem.class).
							getPropertyDescriptors());

			//Primary Key
			fields.add(new FieldMapping("JobId",
					findDescriptor(workitemProperties, "jobId")));

			//Fields
			fields.add(new FieldMapping("State", findDescriptor(workitemProperties, "state")));
			// Each column name is the property name with its first letter capitalised, e.g. column
			// RecordingType is paired with property recordingType.
			fields.add(new FieldMapping("RecordingType", findDescriptor(workitemProperties, "recordingType")));
			fields.add(new FieldMapping("SourceType", findDescriptor(workitemProperties, "sourceType")));
			fields.add(new FieldMapping("Priority", findDescriptor(workitemProperties, "priority")));
			fields.add(new FieldMapping("AcquiringDeviceId", findDescriptor(workitemProperties, "acquiringDeviceId")));
			fields.add(new FieldMapping("DeviceId", findDescriptor(workitemProperties, "deviceId")));
			fields.add(new FieldMapping("OrderId", findDescriptor(workitemProperties, "orderId")));
			fields.add(new FieldMapping("Medicine", findDescriptor(workitemProperties, "medicine")));
			fields.add(new FieldMapping("Diagnosis", findDescriptor(workitemProperties, "diagnosis")));
			fields.add(new FieldMapping("Indication", findDescriptor(workitemProperties, "indication")));
			fields.add(new FieldMapping("OrderingProvider", findDescriptor(workitemProperties, "orderingProvider")));
			fields.add(new FieldMapping("OrderProtocol", findDescriptor(workitemProperties, "orderProtocol")));
			fields.add(new FieldMapping("StartTime", findDescriptor(workitemProperties, "startTime")));
			fields.add(new FieldMapping("StudyId", findDescriptor(workitemProperties, "studyId")));
			fields.add(new FieldMapping("Remark", findDescriptor(workitemProperties, "remark")));
			fields.add(new FieldMapping("StudyDescription", findDescriptor(workitemProperties, "studyDescription")));
			fields.add(new FieldMapping("GenericData1", findDescriptor(workitemProperties, "genericData1")));
			fields.add(new FieldMapping("GenericData2", findDescriptor(workitemProperties, "genericData2")));
			fields.add(new FieldMapping("GenericData3", findDescriptor(workitemProperties, "genericData3")));

			// Foreign keys
			foreignKeys.add(new ForeignKeyMapping("FK_Visit", false,
					findDescriptor(workitemProperties, "visit"), null));

		} catch (final IntrospectionException iex) {
			// On failure the error is only logged. The finally block still publishes the sets with
			// whatever entries were added before the exception, so the class loads but may map
			// fewer columns.
			LOG.error("Error while introspecting bean", iex);
		} finally {
			// The unmodifiable wrappers keep callers of the getters from changing the shared
			// static mapping.
			COLUMN_MAPPING = Collections.unmodifiableSet(fields);
			COLLECTIONS = Collections.unmodifiableSet(collections);
			FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
		}
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="general getters/setters">
	@Override
	public Class<WorkItem> getObjectType() {
		return WorkItem.class;
	}

	@Override
	public String getTableName() {
		return "workitem";
	}

	@Override
	public FieldMapping getKeyColumnMapping() {
		// Uses the property name jobId, the same one passed to findDescriptor for the JobId
		// primary key column, which also stays part of COLUMN_MAPPING.
		return getMapping("jobId").get();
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
		// Always empty, since the initializer adds no collection mappings.
		return COLLECTIONS;
	}
	// </editor-fold>

}
