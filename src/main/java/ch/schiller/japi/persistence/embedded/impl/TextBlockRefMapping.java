/*
 * Describes how TextBlockRef objects map to the textblockref table: three plain columns, one
 * foreign key back to the owning TextBlockDocument, and no collection mappings. A static
 * initializer builds the mappings once from JavaBeans introspection of TextBlockRef and
 * TextBlockDocument. Every getter returns the same unmodifiable set on each call.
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

public class TextBlockRefMapping extends AbstractObjectMapping<TextBlockRef> {

    private static final Logger LOG = LoggerFactory.getLogger(TextBlockRefMapping.class);

    /**
     * The column mappings include the key column; getKeyColumnMapping finds it by the property
     * name "id", not by the column name "Id".
     */
    private static final Set<FieldMapping> COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
    /**
     * Always the empty set, because TextBlockRef has no collection property mapped here.
     */
    private static final Set<CollectionFieldMapping> COLLECTIONS;

    static {
        Set<FieldMapping> fields = new HashSet<>();
        Set<ForeignKeyMapping> foreignKeys = new HashSet<>();

        // Both descriptor lists are needed: the foreign key added below pairs
        // TextBlockRef.textBlockDocument with the inverse property textBlockRefs on
        // TextBlockDocument.
        try {
            List<PropertyDescriptor> textBlockProperties =
                    Arrays.asList(Introspector.getBeanInfo(TextBlockDocument.class).getPropertyDescriptors());
            List<PropertyDescriptor> refProperties =
                    Arrays.asList(Introspector.getBeanInfo(TextBlockRef.class).getPropertyDescriptors());

            // All three columns use the four-argument FieldMapping form with false and an empty
            // descriptor array. StartTime and DataSourceFlag in VisitMapping use the same form.
            fields.add(new FieldMapping("Id",
                    false, MappingHelper.findDescriptor(refProperties, "id"), new PropertyDescriptor[0]));
            fields.add(new FieldMapping("AcronymId",
                    false, MappingHelper.findDescriptor(refProperties, "acronymId"), new PropertyDescriptor[0]));
            fields.add(new FieldMapping("DomainId",
                    false, MappingHelper.findDescriptor(refProperties, "domainId"), new PropertyDescriptor[0]));

            // FK TextBlockDocument
            foreignKeys.add(new ForeignKeyMapping(
                    "FK_TextBlockDocumentId",
                    false,
                    MappingHelper.findDescriptor(refProperties, "textBlockDocument"),
                    MappingHelper.findDescriptor(textBlockProperties, "textBlockRefs")
            ));

        } catch (IntrospectionException ex) {
            // A failed introspection is only logged and the class still loads. The finally block
            // then publishes whatever was added before the exception, so the sets may be partial
            // or empty.
            LOG.error("Error while introspecting bean", ex);
        } finally {
            // The static finals are assigned in finally so that they are definitely assigned on
            // both the normal path and the exception path.
            COLUMN_MAPPING = Collections.unmodifiableSet(fields);
            COLLECTIONS = Collections.emptySet();
            FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
        }
    }

    @Override
    public Class<TextBlockRef> getObjectType() {
        return TextBlockRef.class;
    }

    @Override
    public String getTableName() {
        return "textblockref";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // Optional.get throws NoSuchElementException if getMapping has no entry for "id". Updater
        // compares this result with !=, so it relies on getting the same FieldMapping instance on
        // every call.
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
