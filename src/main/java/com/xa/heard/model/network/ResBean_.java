/*
 * Supplies the ObjectBox metadata for ResBean as static constants, with entity id 8 and three
 * properties ordered data, id, timestampLast, and returns them from the EntityInfo methods.
 * ResBeanCursor takes its slot ids and id getter from here.
 */
package com.xa.heard.model.network;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox generated properties for ResBean
 */
public final class ResBean_ implements EntityInfo<ResBean> {

    public final static String __DB_NAME = "ResBean";
    public final static int __ENTITY_ID = 8;
    public final static String __ENTITY_NAME = "ResBean";
    public final static Class<ResBean> __ENTITY_CLASS = ResBean.class;
    public final static CursorFactory<ResBean> __CURSOR_FACTORY = new ResBeanCursor.Factory();
    final static ResBeanIdGetter __ID_GETTER = new ResBeanIdGetter();
    /**
     * Declared ahead of the properties because static fields initialize in textual order and each
     * Property is built with this instance; declared later it would be null there.
     */
    public final static ResBean_ __INSTANCE = new ResBean_();

    public final static Property<ResBean> data = new Property<ResBean>(__INSTANCE, 0, 1, String.class, "data");
    /**
     * Ordinal and property id pairs run data 0/1, id 1/2, timestampLast 2/3; the true flag makes
     * this one the id property.
     */
    public final static Property<ResBean> id = new Property<ResBean>(__INSTANCE, 1, 2, long.class, "id", true, "id");
    public final static Property<ResBean> timestampLast = new Property<ResBean>(__INSTANCE, 2, 3, String.class, "timestampLast");
    @SuppressWarnings("unchecked")
    public final static Property<ResBean>[] __ALL_PROPERTIES = new Property[]{
            data,
            id,
            timestampLast
    };
    public final static Property<ResBean> __ID_PROPERTY = id;

    @Override
    public Class<ResBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<ResBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ResBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ResBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ResBean> getCursorFactory() {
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
     * Returns the id stored on the object; ResBeanCursor.getId goes through this same instance.
     */
    static final class ResBeanIdGetter implements IdGetter<ResBean> {
        @Override
        public long getId(ResBean object) {
            return object.getId();
        }
    }

}
