/*
 * Static ObjectBox metadata for the SchoolDetailListResponse entity. It gives the entity's names
 * and id, lists its two properties, and hands out the cursor factory and id getter that
 * SchoolDetailListResponseCursor uses. Every accessor returns a constant, so the instance holds no
 * state of its own.
 */
package com.xa.heard.utils.rxjava.response;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SchoolDetailListResponse_ implements EntityInfo<SchoolDetailListResponse> {

    public static final String __DB_NAME = "SchoolDetailListResponse";
    public static final int __ENTITY_ID = 16;
    public static final String __ENTITY_NAME = "SchoolDetailListResponse";
    public static final Class<SchoolDetailListResponse> __ENTITY_CLASS = SchoolDetailListResponse.class;

    public final static CursorFactory<SchoolDetailListResponse> __CURSOR_FACTORY = new SchoolDetailListResponseCursor.Factory();
    static final SchoolDetailListResponse_.SchoolDetailListResponseIdGetter __ID_GETTER = new SchoolDetailListResponse_.SchoolDetailListResponseIdGetter();

    /**
     * Must be declared before the Property fields, because their constructors take __INSTANCE.
     * Static initializers run top to bottom, so moving this line below them would pass null.
     */
    public static final SchoolDetailListResponse_ __INSTANCE = new SchoolDetailListResponse_();

    /**
     * Index 0 and property id 1; the true argument marks this property as the entity's id.
     */
    public static final Property<SchoolDetailListResponse> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * The cursor reads jsonString.id when writing, so changing the 2 here changes the slot that
     * put writes the string to.
     */
    public static final Property<SchoolDetailListResponse> jsonString = new Property<>(__INSTANCE, 1, 2, String.class, "jsonString");


    @SuppressWarnings("unchecked")
    public static final Property<SchoolDetailListResponse>[] __ALL_PROPERTIES = new Property[]{
            id,
            jsonString
    };

    /**
     * Alias of id; getIdProperty returns it.
     */
    public static final Property<SchoolDetailListResponse> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<SchoolDetailListResponse> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<SchoolDetailListResponse>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 16 rather than __ENTITY_ID, so the two must be kept equal by hand.
        // The name getters below likewise repeat their constants.
        return 16;
    }

    @Override
    public String getEntityName() {
        return "SchoolDetailListResponse";
    }

    @Override
    public Class<SchoolDetailListResponse> getEntityClass() {
        return SchoolDetailListResponse.class;
    }

    @Override
    public String getDbName() {
        return "SchoolDetailListResponse";
    }

    @Override
    public IdGetter<SchoolDetailListResponse> getIdGetter() {
        return __ID_GETTER;
    }


    /**
     * Reads the id directly from the entity; the cursor's getId delegates here.
     */
    static final class SchoolDetailListResponseIdGetter implements IdGetter<SchoolDetailListResponse> {
        @Override
        public long getId(SchoolDetailListResponse object) {
            return object.getId();
        }

    }

    @Override
    public CursorFactory<SchoolDetailListResponse> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
