/*
 * Describes how TextBlockDocument maps to the textblockdocument table. It has two columns, Id and
 * DocumentText, bound to the id and text properties, and no foreign keys. Its one collection,
 * textBlockRefs, holds TextBlockRef objects linked back through their textBlockDocument property.
 * The sets are built once from bean introspection in a static initializer and shared by all
 * instances.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.ecg.pdms.model.TextBlockDocument;
import ch.schiller.ecg.pdms.model.TextBlockRef;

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

public class TextBlockDocumentMapping extends AbstractObjectMapping<TextBlockDocument>
{
	private static final Logger LOG = LoggerFactory.getLogger(TextBlockDocumentMapping.class);

	private static final Set<FieldMapping> COLUMN_MAPPING;
	private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
	private static final Set<CollectionFieldMapping> COLLECTIONS;

	static
	{
		Set<FieldMapping> fields = new HashSet<>();
		Set<CollectionFieldMapping> collections = new HashSet<>();
		try
		{
			List<PropertyDescriptor> textBlockProperties = Arrays.asList(
				Introspector.getBeanInfo(TextBlockDocument.class).getPropertyDescriptors());
			List<PropertyDescriptor> refProperties = Arrays.asList(Introspector.getBeanInfo(TextBlockRef.class).getPropertyDescriptors());
			fields.add(new FieldMapping("Id", false, MappingHelper.findDescriptor(textBlockProperties, "id")));
			fields.add(new FieldMapping("DocumentText", false, MappingHelper.findDescriptor(textBlockProperties, "text")));
			collections.add(new CollectionFieldMapping(MappingHelper.findDescriptor(textBlockProperties,"textBlockRefs"),
							TextBlockRef.class, MappingHelper.findDescriptor(refProperties,"textBlockDocument")));
		}
		catch (IntrospectionException ex)
		{
			LOG.error("Error while introspecting bean", ex);
		}
		finally
		{
			// The finally assigns the final fields on every path. After an IntrospectionException,
			// the sets hold only the mappings added before the failure.
			COLUMN_MAPPING = Collections.unmodifiableSet(fields);
			COLLECTIONS = Collections.unmodifiableSet(collections);
			FOREIGN_KEY_MAPPING = Collections.emptySet();
		}
	}

	@Override
	public Class<TextBlockDocument> getObjectType()
	{
		return TextBlockDocument.class;
	}

	@Override
	public String getTableName()
	{
		return "textblockdocument";
	}

	@Override
	public FieldMapping getKeyColumnMapping()
	{
		// Uses the mapping that getMapping finds for id, the Id column above; get() throws
		// NoSuchElementException if none is found.
		return getMapping("id").get();
	}

	@Override
	public Set<FieldMapping> getColumnMapping()
	{
		return COLUMN_MAPPING;
	}

	@Override
	public Set<ForeignKeyMapping> getForeignKeyMapping()
	{
		return FOREIGN_KEY_MAPPING;
	}

	@Override
	public Set<CollectionFieldMapping> getCollectionFieldMapping()
	{
		return COLLECTIONS;
	}
}
