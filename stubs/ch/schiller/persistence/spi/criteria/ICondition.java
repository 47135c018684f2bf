/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.criteria;

/**
 * A condition of a query: a {@link SimpleCondition} or a {@link ConditionGroup}.
 */
public interface ICondition {
}
