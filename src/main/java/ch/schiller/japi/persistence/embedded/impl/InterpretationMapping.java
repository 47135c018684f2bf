/*
 * Maps Interpretation objects to the interpretation table using mapping sets built once in a
 * static initializer by bean introspection. The mapping has thirteen plain columns and three
 * foreign keys, and no collection fields. Several columns reach into nested ResponsiblePerson
 * objects through two-step descriptor chains. Every instance returns the same unmodifiable sets,
 * so the mapping is fixed once the class is loaded.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.ecg.pdms.model.Interpretation;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.ResponsiblePerson;
import ch.schiller.ecg.pdms.model.TextBlockDocument;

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

public class InterpretationMapping extends AbstractObjectMapping<Interpretation> {

    private static final Logger                        LOG                = LoggerFactory.getLogger(InterpretationMapping.class);
    /**
     * These static sets are shared by all instances. They are assigned once, in the finally block
     * below.
     */
    private static final Set<FieldMapping>             COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping>        FOREIGN_KEY_MAPPING;
    private static final Set<CollectionFieldMapping>   COLLECTIONS;

    static {
        final Set<FieldMapping>              fields      = new HashSet<>();
        final Set<ForeignKeyMapping>       foreignKeys = new HashSet<>();
        try {
            final List<PropertyDescriptor> interpretationProperties = Arrays.asList(Introspector.getBeanInfo(Interpretation.class).getPropertyDescriptors());
            final List<PropertyDescriptor> recProperties            = Arrays.asList(Introspector.getBeanInfo(Recording.class).getPropertyDescriptors());
            final List<PropertyDescriptor> respPersonProperties     = Arrays.asList(Introspector.getBeanInfo(ResponsiblePerson.class).getPropertyDescriptors());
            final List<PropertyDescriptor> textBlockProperties      = Arrays.asList(Introspector.getBeanInfo(TextBlockDocument.class).getPropertyDescriptors());

            // Id, Mode, Category, Validated and DescribedDateTime pass nullable false. The
            // constructor without the flag marks a column nullable.
            fields.add(new FieldMapping("Id",                  false, MappingHelper.findDescriptor(interpretationProperties, "id")));
            fields.add(new FieldMapping("Mode",                false, MappingHelper.findDescriptor(interpretationProperties, "mode")));
            fields.add(new FieldMapping("Category",            false, MappingHelper.findDescriptor(interpretationProperties, "category")));
            fields.add(new FieldMapping("Validated",           false, MappingHelper.findDescriptor(interpretationProperties, "validated")));
            fields.add(new FieldMapping("DisplayedFilter",           MappingHelper.findDescriptor(interpretationProperties, "displayedFilter")));
            // This chain is describedBy then name, giving the field name "describedBy.name".
            // getValue returns null when describedBy is null. setValue with a non-null value first
            // creates a ResponsiblePerson through its no-arg constructor and attaches it. The
            // three Described columns share the same first descriptor.
            fields.add(new FieldMapping("DescribedBy",               MappingHelper.findDescriptor(interpretationProperties, "describedBy"), MappingHelper.findDescriptor(respPersonProperties, "name")));
            fields.add(new FieldMapping("DescribedDepartment",       MappingHelper.findDescriptor(interpretationProperties, "describedBy"), MappingHelper.findDescriptor(respPersonProperties, "department")));
            fields.add(new FieldMapping("DescribedInstitute",        MappingHelper.findDescriptor(interpretationProperties, "describedBy"), MappingHelper.findDescriptor(respPersonProperties, "institute")));
            fields.add(new FieldMapping("DescribedDateTime",   false, MappingHelper.findDescriptor(interpretationProperties, "describedDateTime")));
            fields.add(new FieldMapping("ValidatedBy",               MappingHelper.findDescriptor(interpretationProperties, "validatedBy"), MappingHelper.findDescriptor(respPersonProperties, "name")));
            fields.add(new FieldMapping("ValidatedDepartment",       MappingHelper.findDescriptor(interpretationProperties, "validatedBy"), MappingHelper.findDescriptor(respPersonProperties, "department")));
            fields.add(new FieldMapping("ValidatedInstitute",        MappingHelper.findDescriptor(interpretationProperties, "validatedBy"), MappingHelper.findDescriptor(respPersonProperties, "institute")));
            fields.add(new FieldMapping("ValidatedDateTime",         MappingHelper.findDescriptor(interpretationProperties, "validatedDateTime")));
            // The reverse descriptor is Recording.interpretations. If the Recording mapping lists
            // that name as a collection field, Deleter's collectCascadePaths skips this key, so
            // deleting an interpretation does not walk back up to its recording.
            foreignKeys.add(new ForeignKeyMapping("FK_Recording", false, MappingHelper.findDescriptor(interpretationProperties, "recording"), MappingHelper.findDescriptor(recProperties, "interpretations")));
            // These two keys are nullable, so an interpretation may lack either document. Their
            // reverse descriptor is the document's id property, not a collection back-reference.
            foreignKeys.add(new ForeignKeyMapping("FK_InterpretationTextblockDoc", true, MappingHelper.findDescriptor(interpretationProperties, "document"), MappingHelper.findDescriptor(textBlockProperties, "id")));
            foreignKeys.add(new ForeignKeyMapping("FK_AlternateTextblockDoc", true, MappingHelper.findDescriptor(interpretationProperties, "alternateDocument"), MappingHelper.findDescriptor(textBlockProperties, "id")));
        } catch(IntrospectionException ex) {
            LOG.error("Error while introspecting bean", ex);
        } finally {
            // Assigning here, rather than inside the try, keeps the final static fields definitely
            // assigned on both the normal and the exception path.
            COLUMN_MAPPING      = Collections.unmodifiableSet(fields);
            // With no collections, Deleter's cascade walk from an interpretation can follow only
            // the foreign keys.
            COLLECTIONS         = Collections.emptySet();
            FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
        }
    }

    @Override
    public Class<Interpretation> getObjectType() {
        return Interpretation.class;
    }

    @Override
    public String getTableName() {
        return "interpretation";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // This looks up the mapping whose field name is "id". Optional.get throws
        // NoSuchElementException when no such mapping is present.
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
