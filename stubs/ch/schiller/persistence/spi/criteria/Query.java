/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.criteria;

/**
 * Selects the objects of one type that match a condition.
 *
 * @param <T> the result type
 */
public class Query<T> {

    private final Class<T> resultType;
    private final ICondition condition;
    private Integer maxResults;

    /**
     * @param resultType the type of the objects selected
     * @param condition the condition, or null for all objects
     */
    public Query(Class<T> resultType, ICondition condition) {
        this.resultType = resultType;
        this.condition = condition;
    }

    /**
     * @param resultType the type of the object selected
     * @param id the value of its "id" property
     * @param <T> the result type
     * @return a query for the object with that id
     */
    public static <T> Query<T> fromId(Class<T> resultType, String id) {
        return new Query<>(resultType, SimpleCondition.equals(new Field<>(null, resultType, "id"), id));
    }

    public Class<T> getResultType() {
        return resultType;
    }

    public ICondition getCondition() {
        return condition;
    }

    /**
     * @return the most objects to select, or null for no limit
     */
    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }
}
