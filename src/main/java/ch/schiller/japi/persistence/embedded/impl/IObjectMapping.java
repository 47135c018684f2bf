/*
 * Describes how one object type maps to a table: its table name, key column, plain columns,
 * foreign keys and collection fields. It also offers lookups of each kind by field name, and the
 * two default predicates are answered purely from whether those Optional lookups are present.
 */
package ch.schiller.japi.persistence.embedded.impl;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

/**
 * Mapping to map object instances and fields to sql tables and columns.
 *
 */
public interface IObjectMapping<T> {

    Class<T> getObjectType();

    String getTableName();

    FieldMapping getKeyColumnMapping();

    Set<FieldMapping> getColumnMapping();

    Collection<ForeignKeyMapping> getForeignKeyMapping();

    Set<CollectionFieldMapping> getCollectionFieldMapping();

    /**
     * True only when getCollectionMapping finds a mapping under exactly this field name; Deleter
     * uses it to test a foreign key's reverse property.
     */
    default boolean isCollectionField(String fieldName) {
        return getCollectionMapping(fieldName).isPresent();
    }

    Optional<CollectionFieldMapping> getCollectionMapping(String fieldName);

    default boolean isForeignKeyField(String fieldName) {
        return getForeignKeyMapping(fieldName).isPresent();
    }

    Optional<ForeignKeyMapping> getForeignKeyMapping(String fieldName);

    Optional<FieldMapping> getMapping(String fieldName);

}
