/*
 * Immutable node in a chain of property names leading from a root entity class. On construction,
 * each node computes its alias and its value type; the type is found by looking the field up in
 * the mapping of the parent's type, so an invalid step fails at once. The two column-name helpers
 * then resolve join columns for a reference or a collection step. Equality and hashing use only
 * the parent chain and the field name.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.concurrent.Immutable;

/**
 * Represents a cascading path.
 */
final @Immutable
class Path {

    private final Class<?> rootClass;
    private final ObjectMappingCatalog mappingCatalog;
    private final Path parent;
    private final String fieldName;
    private final String alias;
    private final Class<?> type;

    //<editor-fold defaultstate="collapsed" desc="constructor">
    Path(ObjectMappingCatalog mappingCatalog, Class<?> rootClass, Path parent, String fieldName) {
        this.mappingCatalog = mappingCatalog;
        this.rootClass = rootClass;
        this.parent = parent;
        this.fieldName = fieldName;
        // The alias joins the names along the chain with underscores, e.g. parent alias "rec" and
        // field "patient" give "rec_patient"; a root's alias is just its field name.
        this.alias = (parent != null ? parent.asAlias() + "_" : "") + fieldName;
        // Must come last: calculateType reads parent, fieldName, rootClass and the catalog, which
        // have to be set before it runs.
        this.type = calculateType();
    }
    //</editor-fold>

    private Class<?> calculateType() {
        if (parent == null) {
            return rootClass;
        } else {
            // The parent's type must be registered in the catalog, otherwise this throws
            // PersistenceException.
            IObjectMapping<?> mapping = mappingCatalog.getMapping(parent.type());
            Optional<FieldMapping> field = mapping.getMapping(fieldName);
            // A field name the parent's mapping does not know makes the constructor throw, so a
            // Path can only exist for a valid chain.
            return field.orElseThrow(() -> new PersistenceException("Invalid mapping: " + fieldName)).getFieldValueType();
        }
    }

    Path getParent() {
        return parent;
    }

    String getFieldName() {
        return fieldName;
    }

    Class<?> type() {
        return type;
    }

    IObjectMapping<?> typeMapping() {
        return mappingCatalog.getMapping(type());
    }

    String asAlias() {
        return alias;
    }

    String getForeignKeyColumnName() {
        // Requires a parent; on a root, getParent returns null and this call fails. The column
        // belongs to the parent's table.
        IObjectMapping<?> mapping = mappingCatalog.getMapping(getParent().type());
        return mapping.getForeignKeyMapping(fieldName).orElseThrow(() -> new PersistenceException(String.format("%s foreign key not found in %s", fieldName, getParent().type().getSimpleName()))).getColumnName();
    }

    /**
     * For a collection step such as Patient.visits: it takes the collection's reverse property
     * (Visit.patient), finds that foreign key in the element type's mapping, and returns its
     * column, which is the join column on the element table.
     */
    String getInverseColumnName() {
        IObjectMapping<?> mapping = mappingCatalog.getMapping(getParent().type());
        CollectionFieldMapping collectionMapping = mapping.getCollectionMapping(fieldName).orElseThrow(() -> new PersistenceException(String.format("%s not collection in %s", fieldName, type())));
        String inverseProperty = collectionMapping.getReverseDescriptor().getName();

        IObjectMapping<?> inverseMapping = mappingCatalog.getMapping(collectionMapping.getCollectionValueType());

        return inverseMapping.getForeignKeyMapping(inverseProperty).orElseThrow(() -> new PersistenceException(String.format("%s foreign key not found in %s", inverseProperty, inverseMapping.getObjectType().getSimpleName()))).getColumnName();
    }

    @Override
    public int hashCode() {
        // Matches equals by using only parent and fieldName; rootClass and the catalog are
        // ignored, so two roots with the same field name are equal even if their classes differ.
        int hash = 7;
        hash = 83 * hash + Objects.hashCode(this.parent);
        hash = 83 * hash + Objects.hashCode(this.fieldName);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Path other = (Path) obj;
        if (!Objects.equals(this.fieldName, other.fieldName)) {
            return false;
        }
        if (!Objects.equals(this.parent, other.parent)) {
            return false;
        }
        return true;
    }
}
