// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: the objects of one entity class by id. put gives an object whose id is 0 the next id and
// replaces the stored one otherwise; what is stored and handed out are copies of the entity's
// properties, as a database would give back.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

public class Box<T> {

    private final EntityInfo<T> info;
    private final TreeMap<Long, T> objects = new TreeMap<>();
    private long lastId;

    Box(EntityInfo<T> info) {
        this.info = info;
    }

    public synchronized long put(T entity) {
        long id = info.getIdGetter().getId(entity);
        if (id == 0) {
            id = ++lastId;
            info.getIdProperty().set(entity, id);
        } else {
            lastId = Math.max(lastId, id);
        }
        objects.put(id, copy(entity));
        return id;
    }

    public synchronized void put(Collection<T> entities) {
        for (T entity : entities) put(entity);
    }

    public synchronized T get(long id) {
        T entity = objects.get(id);
        return entity == null ? null : copy(entity);
    }

    public synchronized List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (T entity : objects.values()) all.add(copy(entity));
        return all;
    }

    public synchronized void remove(T entity) {
        objects.remove(info.getIdGetter().getId(entity));
    }

    public synchronized void removeAll() {
        objects.clear();
    }

    public synchronized long count() {
        return objects.size();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    private T copy(T entity) {
        try {
            Constructor<T> constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T copy = constructor.newInstance();
            for (Property<T> property : info.getAllProperties()) property.set(copy, property.get(entity));
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(info.getEntityName() + " needs a constructor without arguments", e);
        }
    }
}
