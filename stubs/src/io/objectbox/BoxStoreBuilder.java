// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: collects the entities and the store name, then opens the in-memory BoxStore of that name.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {

    private final List<EntityInfo<?>> entities = new ArrayList<>();
    private String name;

    /** The model bytes are not read: the in-memory store needs only the entities given to entity(). */
    public BoxStoreBuilder(byte[] model) {
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    /** Nothing goes to disk, so the context is not kept. */
    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    public BoxStore build() {
        return new BoxStore(name, entities);
    }
}
