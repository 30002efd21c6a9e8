// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: a store of one box per entity class, kept in memory for the process under the store's name,
// so opening the same name again gives the same data.
package io.objectbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxStore {

    private static final Map<String, Map<Class<?>, Box<?>>> STORES = new HashMap<>();

    private final Map<Class<?>, Box<?>> boxes;

    BoxStore(String name, List<EntityInfo<?>> entities) {
        synchronized (STORES) {
            boxes = STORES.computeIfAbsent(name, n -> new HashMap<>());
            for (EntityInfo<?> info : entities) {
                if (!boxes.containsKey(info.getEntityClass())) boxes.put(info.getEntityClass(), new Box<>(info));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        return box;
    }
}
