/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.criteria;

/**
 * The value a {@link SimpleCondition} compares with.
 *
 * @param <V> the value type
 */
public class SimpleExpression<V> {

    private final V value;

    /**
     * @param value the value
     */
    public SimpleExpression(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }
}
