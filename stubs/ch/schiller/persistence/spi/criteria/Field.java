/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.criteria;

/**
 * A property of an entity, reached from the query's result type through an entity path.
 *
 * @param <E> the entity type
 * @param <V> the value type of the property
 */
public class Field<E, V> {

    private final String entityPath;
    private final Class<E> entityType;
    private final String fieldName;

    /**
     * @param entityPath dot-separated path from the result type to the entity, or null for the
     *                   result type itself
     * @param entityType the entity type
     * @param fieldName the property name
     */
    public Field(String entityPath, Class<E> entityType, String fieldName) {
        this.entityPath = entityPath;
        this.entityType = entityType;
        this.fieldName = fieldName;
    }

    public String getEntityPath() {
        return entityPath;
    }

    public Class<E> getEntityType() {
        return entityType;
    }

    public String getFieldName() {
        return fieldName;
    }
}
