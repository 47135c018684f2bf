/*
 * Base class for per-entity mappings. It indexes the column, foreign key and collection mappings
 * from the subclass by the name of the last property in each descriptor chain, so lookups use bean
 * property names. The maps are built in field initializers, which run before subclass fields are
 * set, so the subclass getters must not depend on instance state; the static sets in
 * AuditMessageMapping meet this.
 */
package ch.schiller.japi.persistence.embedded.impl;

import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

abstract class AbstractObjectMapping<T> implements IObjectMapping<T> {

  private final Map<String, FieldMapping> fieldNameToMapping =
      createFieldNameMapping(getColumnMapping());
  private final Map<String, ForeignKeyMapping> fkFieldNameToMapping =
      createFieldNameMapping(getForeignKeyMapping());
  private final Map<String, CollectionFieldMapping> collectionFieldToMapping =
      createFieldNameMapping(getCollectionFieldMapping());

  /**
   * Searches plain columns first, then foreign keys, then collections, so a name present in
   * several maps resolves to the plain column.
   */
  @Override
  public Optional<FieldMapping> getMapping(String fieldName) {
    FieldMapping mapping = fieldNameToMapping.get(fieldName);
    if (mapping == null) {
      mapping = fkFieldNameToMapping.get(fieldName);
    }
    if (mapping == null) {
      mapping = collectionFieldToMapping.get(fieldName);
    }
    return Optional.ofNullable(mapping);
  }

  @Override
  public Optional<ForeignKeyMapping> getForeignKeyMapping(String fieldName) {
    return Optional.ofNullable(fkFieldNameToMapping.get(fieldName));
  }

  @Override
  public Optional<CollectionFieldMapping> getCollectionMapping(String fieldName) {
    return Optional.ofNullable(collectionFieldToMapping.get(fieldName));
  }

  /**
   * If two mappings share a property name, the later one replaces the earlier one. An empty
   * descriptor chain throws IndexOutOfBoundsException.
   */
  private <X extends FieldMapping> Map<String, X> createFieldNameMapping(Collection<X> mappings) {
    Map<String, X> map = new HashMap<>(mappings.size());
    for (X mapping : mappings) {
      List<PropertyDescriptor> descriptorChain = mapping.getDescriptorChain();
      map.put(descriptorChain.get(descriptorChain.size() - 1).getName(), mapping);
    }
    return map;
  }

}
