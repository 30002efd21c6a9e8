// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: one stored property of an entity, read and written through the entity's field of that name.
package io.objectbox;

import java.lang.reflect.Field;

public class Property<ENTITY> {

    public final int id;
    public final String name;
    /** The entity's field of this name, looked up once. */
    private volatile Field field;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this.id = id;
        this.name = name;
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this(entity, ordinal, id, type, name);
    }

    /** The property's value in the entity (used by the stand-in's Box and queries). */
    public Object get(Object entity) {
        try {
            return field(entity).get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the property's value in the entity (used by the stand-in's Box). */
    public void set(Object entity, Object value) {
        try {
            field(entity).set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Field field(Object entity) {
        if (field != null) {
            return field;
        }
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field found = c.getDeclaredField(name);
                found.setAccessible(true);
                return field = found;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new IllegalStateException(entity.getClass() + " has no field " + name);
    }
}
