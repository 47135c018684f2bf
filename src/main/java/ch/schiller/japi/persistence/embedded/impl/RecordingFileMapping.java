/*
 * Maps RecordingFile beans to the recordingfile table. A static initializer introspects
 * RecordingFile and Recording once, registers seven columns and one foreign key to the owning
 * Recording, and stores the sets in static fields that the getters return. The collection set is a
 * fixed empty set because no one-to-many field is mapped here. Four columns pass an extra false
 * flag to FieldMapping, and three use the shorter constructor without it.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.RecordingFile;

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
 * ObjectMapping for the {@link RecordingFile} class.
 * This class has no fields of one-to-many relationships, so
 * {@link #getCollectionFieldMapping()} will always return an empty set.
 */
public class RecordingFileMapping extends AbstractObjectMapping<RecordingFile> {
    private static final Logger LOG = LoggerFactory.getLogger(RecordingFileMapping.class);

    private static final Set<FieldMapping> COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
    private static final Set<CollectionFieldMapping> COLLECTIONS;

    static {
        Set<FieldMapping> fields = new HashSet<FieldMapping>();
        Set<ForeignKeyMapping> foreignKeys = new HashSet<ForeignKeyMapping>();

        try {
            // If either getBeanInfo call throws, none of the add calls below runs, and the column
            // and foreign-key sets both stay empty. The collection set is empty in any case.
            List<PropertyDescriptor> recProperties = Arrays.asList(Introspector.getBeanInfo(Recording.class).getPropertyDescriptors());
            List<PropertyDescriptor> recFileProperties = Arrays.asList(Introspector.getBeanInfo(RecordingFile.class).getPropertyDescriptors());

            fields.add(new FieldMapping("Id", false, MappingHelper.findDescriptor(recFileProperties, "id")));
            // Property names here are all lowercase ("filename", "filehash", "filesize",
            // "filetype"), but "lastModified" is camel case. Each must equal the name Introspector
            // derives from the accessor, so getFilename yields "filename" while getFileName would
            // yield "fileName".
            fields.add(new FieldMapping("FileName", false, MappingHelper.findDescriptor(recFileProperties, "filename")));
            fields.add(new FieldMapping("FileHash", MappingHelper.findDescriptor(recFileProperties, "filehash")));
            fields.add(new FieldMapping("FileSize", MappingHelper.findDescriptor(recFileProperties, "filesize")));
            fields.add(new FieldMapping("LastModified", false, MappingHelper.findDescriptor(recFileProperties, "lastModified")));
            fields.add(new FieldMapping("FileType", false, MappingHelper.findDescriptor(recFileProperties, "filetype")));
            fields.add(new FieldMapping("Description", MappingHelper.findDescriptor(recFileProperties, "description")));

            // Pairs RecordingFile.recording with Recording.recordingFiles. RecordingMapping
            // registers the reverse side as a collection of RecordingFile whose back-reference is
            // this same recording property.
            foreignKeys.add(new ForeignKeyMapping("FK_Recording", false, MappingHelper.findDescriptor(recFileProperties, "recording"), MappingHelper.findDescriptor(recProperties, "recordingFiles")));

        } catch (IntrospectionException e) {
            LOG.error("Error while introspecting bean", e);
        } finally {
            COLUMN_MAPPING = Collections.unmodifiableSet(fields);
            // Collections.emptySet is already immutable, so this set needs no local HashSet and no
            // unmodifiable wrapper.
            COLLECTIONS = Collections.emptySet();
            FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
        }
    }

    @Override
    public Class<RecordingFile> getObjectType() {
        return RecordingFile.class;
    }

    @Override
    public String getTableName() {
        return "recordingfile";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // Looks the key up by the property name 'id', not by the column name 'Id'.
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
