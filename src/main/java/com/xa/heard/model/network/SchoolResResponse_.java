/*
 * Describes the SchoolResResponse entity to ObjectBox: its class, its names, its numeric entity
 * id, its two properties, which property is the id, how to read an id from an object, and which
 * factory builds its cursors. Every value is a static final field, and each getter only returns
 * one of them. The properties take __INSTANCE as their owner, so __INSTANCE must be declared
 * before id and jsonString, and the property array and __ID_PROPERTY must come after the
 * properties they reference; the current order keeps this.
 */
package com.xa.heard.model.network;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SchoolResResponse_ implements EntityInfo<SchoolResResponse> {

    @Override
    public Class<SchoolResResponse> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public static final String __ENTITY_NAME = "SchoolResResponse";

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public final static Class<SchoolResResponse> __ENTITY_CLASS = SchoolResResponse.class;

    public final static String __DB_NAME = "SchoolResResponse";

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    public final static SchoolResResponse_ __INSTANCE = new SchoolResResponse_();

    /**
     * Ordinal 0 and property id 1; the true flag marks it as the id property, so the id getter
     * below reads this value from getId().
     */
    public final static Property<SchoolResResponse> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<SchoolResResponse> jsonString = new Property<>(__INSTANCE, 1, 2, String.class, "jsonString");

    /**
     * Array order matches the ordinals, 0 for id and 1 for jsonString.
     */
    @SuppressWarnings("unchecked") public final static Property<SchoolResResponse>[] __ALL_PROPERTIES = new Property[] {
        id,
        jsonString,
    };

    @Override
    public Property<SchoolResResponse>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public final static Property<SchoolResResponse> __ID_PROPERTY = id;

    @Override
    public Property<SchoolResResponse> getIdProperty() {
        return __ID_PROPERTY;
    }

    static final SchoolResResponseIdGetter __ID_GETTER = new SchoolResResponseIdGetter();

    @Override
    public IdGetter<SchoolResResponse> getIdGetter() {
        return __ID_GETTER;
    }

    public final static CursorFactory<SchoolResResponse> __CURSOR_FACTORY = new SchoolResResponseCursor.Factory();

    @Override
    public CursorFactory<SchoolResResponse> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public final static int __ENTITY_ID = 15;

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the id straight from the object; a null object fails with a NullPointerException.
     */
    static final class SchoolResResponseIdGetter implements IdGetter<SchoolResResponse> {
        @Override
        public long getId(SchoolResResponse object) {
            return object.getId();
        }
    }
}
