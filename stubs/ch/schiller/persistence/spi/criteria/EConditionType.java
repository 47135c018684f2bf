/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.criteria;

/**
 * How a {@link SimpleCondition} compares its field with its expression.
 */
public enum EConditionType {
    EQUALS,
    EQUALS_NO_CASE,
    NOT_EQUALS,
    LIKE,
    CONTAINS,
    GREATER,
    GREATER_EQUAL,
    LESS,
    LESS_EQUAL,
    /** The expression's value is another {@link Field}. */
    FIELD_EQUALS
}
