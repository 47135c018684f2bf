/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.criteria;

/**
 * How a {@link ConditionGroup} joins its conditions.
 */
public enum EGroupType {
    AND,
    OR
}
