/*
 * Maps AuditMessage bean properties onto columns of the auditmessage table, with no foreign keys
 * or collections. The sets are built once in a static initializer from the bean's property
 * descriptors and exposed as unmodifiable sets, which AbstractObjectMapping indexes by property
 * name. The key column is found through the property name id, which is mapped to the column Id.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.ecg.pdms.model.AuditMessage;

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

public class AuditMessageMapping extends AbstractObjectMapping<AuditMessage> {

  private static final Logger LOG = LoggerFactory.getLogger(AuditMessageMapping.class);
  private static final Set<FieldMapping> COLUMN_MAPPING;
  private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
  private static final Set<CollectionFieldMapping> COLLECTIONS;

  static {
    Set<FieldMapping> fields = new HashSet<>();
    Set<ForeignKeyMapping> foreignKeys = new HashSet<>();
    Set<CollectionFieldMapping> collections = new HashSet<>();
    try {
      List<PropertyDescriptor> auditMessageProperties = Arrays.asList(
          Introspector.getBeanInfo(AuditMessage.class).getPropertyDescriptors());
      fields.add(new FieldMapping("Id",
          MappingHelper.findDescriptor(auditMessageProperties, "id")));
      fields.add(new FieldMapping("LogTime",
          MappingHelper.findDescriptor(auditMessageProperties, "logTime")));
      fields.add(new FieldMapping("DeviceId",
          MappingHelper.findDescriptor(auditMessageProperties, "deviceId")));
      fields.add(new FieldMapping("UserId",
          MappingHelper.findDescriptor(auditMessageProperties, "userId")));
      fields.add(new FieldMapping("ObjectId",
          MappingHelper.findDescriptor(auditMessageProperties, "objectId")));
      fields.add(new FieldMapping("ObjectType",
          MappingHelper.findDescriptor(auditMessageProperties, "objectType")));
      fields.add(new FieldMapping("ObjectOperation",
          MappingHelper.findDescriptor(auditMessageProperties, "objectOperation")));
      fields.add(new FieldMapping("OldValue",
          MappingHelper.findDescriptor(auditMessageProperties, "oldValue")));
      fields.add(new FieldMapping("NewValue",
          MappingHelper.findDescriptor(auditMessageProperties, "newValue")));
      fields.add(new FieldMapping("MessageLevel",
          MappingHelper.findDescriptor(auditMessageProperties, "messageLevel")));
      fields.add(new FieldMapping("Message",
          MappingHelper.findDescriptor(auditMessageProperties, "message")));
    } catch (IntrospectionException ex) {
      LOG.error("Error while introspecting bean", ex);
    } finally {
      COLUMN_MAPPING = Collections.unmodifiableSet(fields);
      COLLECTIONS = Collections.unmodifiableSet(collections);
      FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
    }
  }

  @Override
  public Class<AuditMessage> getObjectType() {
    return AuditMessage.class;
  }

  @Override
  public String getTableName() {
    return "auditmessage";
  }

  /**
   * Looks up by property name, not by column name. If introspection failed, the map is empty and
   * get() throws NoSuchElementException.
   */
  @Override
  public FieldMapping getKeyColumnMapping() {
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
