// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: reads an entity's id (0 while it is not stored).
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
