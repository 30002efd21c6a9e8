// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: the objects of a box that meet a QueryBuilder's conditions, in id order.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Query<T> {

    private final Box<T> box;
    private final Predicate<T> condition;

    Query(Box<T> box, Predicate<T> condition) {
        this.box = box;
        this.condition = condition;
    }

    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (T entity : box.getAll()) if (condition.test(entity)) found.add(entity);
        return found;
    }

    public T findFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }
}
