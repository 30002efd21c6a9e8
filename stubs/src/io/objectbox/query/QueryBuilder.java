// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: conditions on property values, all of which an object must meet.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class QueryBuilder<T> {

    private final Box<T> box;
    private Predicate<T> condition = entity -> true;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /**
     * Case counts here, unlike ObjectBox, whose equal without a StringOrder ignores case.
     */
    public QueryBuilder<T> equal(Property<T> property, String value) {
        condition = condition.and(entity -> Objects.equals(property.get(entity), value));
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        condition = condition.and(entity -> {
            Object v = property.get(entity);
            return v instanceof Number && ((Number) v).longValue() == value;
        });
        return this;
    }

    /**
     * Case counts, unlike ObjectBox's contains without a StringOrder.
     */
    public QueryBuilder<T> contains(Property<T> property, String value) {
        condition = condition.and(entity -> {
            Object v = property.get(entity);
            return v != null && v.toString().contains(value);
        });
        return this;
    }

    public QueryBuilder<T> in(Property<T> property, String[] values) {
        List<String> list = Arrays.asList(values);
        condition = condition.and(entity -> list.contains(property.get(entity)));
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, condition);
    }
}
