/*
 * Static ObjectBox metadata for SchoolTypeResponse. It supplies the entity id and names, two
 * properties (id and dataString), the id getter and the cursor factory used by
 * SchoolTypeResponseCursor. All accessors return constants, so no per-instance state exists.
 */
package com.xa.heard.utils.rxjava.response;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SchoolTypeResponse_ implements EntityInfo<SchoolTypeResponse> {

    public static final String __DB_NAME = "SchoolTypeResponse";
    public static final int __ENTITY_ID = 19;
    public static final String __ENTITY_NAME = "SchoolTypeResponse";
    public static final Class<SchoolTypeResponse> __ENTITY_CLASS = SchoolTypeResponse.class;

    public final static CursorFactory<SchoolTypeResponse> __CURSOR_FACTORY = new SchoolTypeResponseCursor.Factory();
    static final SchoolTypeResponse_.SchoolTypeResponseIdGetter __ID_GETTER = new SchoolTypeResponse_.SchoolTypeResponseIdGetter();

    /**
     * Must come before the Property fields, whose constructors receive it. Static initialization
     * runs in declaration order, so placing it later would hand them null.
     */
    public static final SchoolTypeResponse_ __INSTANCE = new SchoolTypeResponse_();

    /**
     * Index 0 and property id 1; true flags it as the id property.
     */
    public static final Property<SchoolTypeResponse> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Its id (2) is what the cursor's put uses for dataString, so changing it moves where the
     * value is written.
     */
    public static final Property<SchoolTypeResponse> dataString = new Property<>(__INSTANCE, 1, 2, String.class, "dataString");


    @SuppressWarnings("unchecked")
    public static final Property<SchoolTypeResponse>[] __ALL_PROPERTIES = new Property[]{
            id,
            dataString
    };

    public static final Property<SchoolTypeResponse> __ID_PROPERTY = id;

    @Override
    public io.objectbox.Property<SchoolTypeResponse> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<SchoolTypeResponse>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        // Literal 19, repeated from __ENTITY_ID. The two, like the name strings below, must stay
        // equal by hand.
        return 19;
    }

    @Override
    public String getEntityName() {
        return "SchoolTypeResponse";
    }

    @Override
    public Class<SchoolTypeResponse> getEntityClass() {
        return SchoolTypeResponse.class;
    }

    @Override
    public String getDbName() {
        return "SchoolTypeResponse";
    }

    @Override
    public IdGetter<SchoolTypeResponse> getIdGetter() {
        return __ID_GETTER;
    }


    /**
     * Returns the entity's own id field; SchoolTypeResponseCursor.getId calls it.
     */
    static final class SchoolTypeResponseIdGetter implements IdGetter<SchoolTypeResponse> {
        @Override
        public long getId(SchoolTypeResponse object) {
            return object.getId();
        }

    }

    @Override
    public CursorFactory<SchoolTypeResponse> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
