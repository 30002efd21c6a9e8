// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: what the generated "_" classes tell of an entity (class, properties, id).
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    Class<T> getEntityClass();

    String getEntityName();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();

    int getEntityId();

    String getDbName();
}
