/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.criteria;

import java.util.List;

/**
 * Conditions joined with AND or OR.
 */
public class ConditionGroup implements ICondition {

    private final EGroupType type;
    private final List<ICondition> conditions;

    /**
     * @param type how the conditions are joined
     * @param conditions the conditions
     */
    public ConditionGroup(EGroupType type, List<ICondition> conditions) {
        this.type = type;
        this.conditions = conditions;
    }

    /**
     * @param conditions the conditions that must all hold
     * @return the group
     */
    public static ConditionGroup and(ICondition... conditions) {
        return new ConditionGroup(EGroupType.AND, List.of(conditions));
    }

    public EGroupType getType() {
        return type;
    }

    public List<ICondition> getConditions() {
        return conditions;
    }
}
