/*
 * Holds the ObjectBox metadata for OrgResData as static constants, with entity id 14 and three
 * properties, and returns them from the EntityInfo methods. OrgResDataCursor reads its slot ids
 * and id getter from these constants, and the library creates cursors through the factory kept
 * here.
 */
package com.xa.heard.model.network;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox generated properties for OrgResData
 */
public final class OrgResData_ implements EntityInfo<OrgResData> {

    public final static String __DB_NAME = "OrgResData";
    public final static int __ENTITY_ID = 14;
    public final static String __ENTITY_NAME = "OrgResData";
    public final static Class<OrgResData> __ENTITY_CLASS = OrgResData.class;
    public final static CursorFactory<OrgResData> __CURSOR_FACTORY = new OrgResDataCursor.Factory();
    final static OrgResDataIdGetter __ID_GETTER = new OrgResDataIdGetter();
    /**
     * Placed before the properties since static fields initialize top to bottom and every Property
     * receives this instance; after them it would still be null.
     */
    public final static OrgResData_ __INSTANCE = new OrgResData_();

    public final static Property<OrgResData> timestampLast = new Property<OrgResData>(__INSTANCE, 0, 2, String.class, "timestampLast");
    /**
     * id is ordinal 1 and property id 3, and the true flag makes it the id property returned by
     * getIdProperty.
     */
    public final static Property<OrgResData> id = new Property<OrgResData>(__INSTANCE, 1, 3, long.class, "id", true, "id");
    public final static Property<OrgResData> data = new Property<OrgResData>(__INSTANCE, 2, 1, String.class, "data");
    @SuppressWarnings("unchecked")
    public final static Property<OrgResData>[] __ALL_PROPERTIES = new Property[]{
            timestampLast,
            id,
            data
    };
    public final static Property<OrgResData> __ID_PROPERTY = id;

    @Override
    public Class<OrgResData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<OrgResData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OrgResData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<OrgResData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OrgResData> getCursorFactory() {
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

    /**
     * Reads the id straight from the object; the cursor uses this same instance through
     * __ID_GETTER.
     */
    static final class OrgResDataIdGetter implements IdGetter<OrgResData> {
        @Override
        public long getId(OrgResData object) {
            return object.getId();
        }
    }

}
