/*
 * Supplies ObjectBox with the metadata of the HomeDataRes entity: names, entity id 5, three
 * properties, the id getter and the cursor factory. Each interface method returns one of these
 * static fields, and HomeDataResCursor pulls its property ids and id getter from here.
 */
package com.xa.heard.model.network;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox generated properties for HomeDataRes
 */
public final class HomeDataRes_ implements EntityInfo<HomeDataRes> {

    public final static String __DB_NAME = "HomeDataRes";
    public final static int __ENTITY_ID = 5;
    public final static String __ENTITY_NAME = "HomeDataRes";
    public final static Class<HomeDataRes> __ENTITY_CLASS = HomeDataRes.class;
    public final static CursorFactory<HomeDataRes> __CURSOR_FACTORY = new HomeDataResCursor.Factory();
    final static HomeDataResIdGetter __ID_GETTER = new HomeDataResIdGetter();
    /**
     * Must stay above the Property fields: statics run in textual order, and each Property is
     * built with this instance, which would still be null if it were declared later.
     */
    public final static HomeDataRes_ __INSTANCE = new HomeDataRes_();

    public final static Property<HomeDataRes> timestampLast = new Property<HomeDataRes>(__INSTANCE, 0, 2, String.class, "timestampLast");
    public final static Property<HomeDataRes> id = new Property<HomeDataRes>(__INSTANCE, 1, 3, long.class, "id", true, "id");
    /**
     * Ordinal 2, property id 1; the cursor reads this id through data.id, so it follows any change
     * made here.
     */
    public final static Property<HomeDataRes> data = new Property<HomeDataRes>(__INSTANCE, 2, 1, String.class, "data");
    /**
     * Listed in ordinal order 0, 1, 2, matching the second constructor argument of each property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<HomeDataRes>[] __ALL_PROPERTIES = new Property[]{
            timestampLast,
            id,
            data
    };
    public final static Property<HomeDataRes> __ID_PROPERTY = id;

    @Override
    public Class<HomeDataRes> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<HomeDataRes>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<HomeDataRes> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HomeDataRes> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HomeDataRes> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    static final class HomeDataResIdGetter implements IdGetter<HomeDataRes> {
        @Override
        public long getId(HomeDataRes object) {
            return object.getId();
        }
    }

}
