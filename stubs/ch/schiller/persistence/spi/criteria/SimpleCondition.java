/*
 * Replacement in stubs/ for the maker's persistence interface library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.criteria;

/**
 * Compares one field with one expression.
 *
 * @param <V> the value type
 */
public class SimpleCondition<V> implements ICondition {

    private final Field<?, V> field;
    private final EConditionType type;
    private final SimpleExpression<V> expression;

    /**
     * @param field the field
     * @param type how the field is compared
     * @param expression the value it is compared with
     */
    public SimpleCondition(Field<?, V> field, EConditionType type, SimpleExpression<V> expression) {
        this.field = field;
        this.type = type;
        this.expression = expression;
    }

    /**
     * @param field the field
     * @param value the value the field must equal
     * @param <V> the value type
     * @return an {@link EConditionType#EQUALS} condition
     */
    public static <V> SimpleCondition<V> equals(Field<?, V> field, V value) {
        return new SimpleCondition<>(field, EConditionType.EQUALS, new SimpleExpression<>(value));
    }

    public Field<?, V> getField() {
        return field;
    }

    public EConditionType getType() {
        return type;
    }

    public SimpleExpression<V> getExpression() {
        return expression;
    }
}
