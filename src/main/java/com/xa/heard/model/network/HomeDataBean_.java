/*
 * Describes the HomeDataBean entity to ObjectBox: its names, entity id, three properties, id
 * getter and cursor factory, all held in static fields that the interface methods return
 * unchanged. HomeDataBeanCursor reads the property ids and the shared id getter from here when it
 * writes objects.
 */
package com.xa.heard.model.network;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox generated properties for HomeDataBean
 */
public final class HomeDataBean_ implements EntityInfo<HomeDataBean> {

    public final static String __DB_NAME = "HomeDataBean";
    public final static int __ENTITY_ID = 2;
    public final static String __ENTITY_NAME = "HomeDataBean";
    public final static Class<HomeDataBean> __ENTITY_CLASS = HomeDataBean.class;
    public final static CursorFactory<HomeDataBean> __CURSOR_FACTORY = new HomeDataBeanCursor.Factory();
    final static HomeDataBeanIdGetter __ID_GETTER = new HomeDataBeanIdGetter();
    /**
     * Declared before the properties because static fields initialize in textual order and each
     * Property takes this instance; moved below them, the properties would receive null.
     */
    public final static HomeDataBean_ __INSTANCE = new HomeDataBean_();

    /**
     * Arguments are ordinal, then property id: timestampLast is ordinal 0 with id 2, and 2 is the
     * id HomeDataBeanCursor reads through timestampLast.id.
     */
    public final static Property<HomeDataBean> timestampLast = new Property<HomeDataBean>(__INSTANCE, 0, 2, String.class, "timestampLast");
    /**
     * The true flag marks this long as the id property, which __ID_PROPERTY also points to.
     */
    public final static Property<HomeDataBean> id = new Property<HomeDataBean>(__INSTANCE, 1, 3, long.class, "id", true, "id");
    public final static Property<HomeDataBean> data = new Property<HomeDataBean>(__INSTANCE, 2, 1, String.class, "data");
    @SuppressWarnings("unchecked")
    public final static Property<HomeDataBean>[] __ALL_PROPERTIES = new Property[]{
            timestampLast,
            id,
            data
    };
    public final static Property<HomeDataBean> __ID_PROPERTY = id;

    @Override
    public Class<HomeDataBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<HomeDataBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<HomeDataBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HomeDataBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HomeDataBean> getCursorFactory() {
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

    static final class HomeDataBeanIdGetter implements IdGetter<HomeDataBean> {
        @Override
        public long getId(HomeDataBean object) {
            return object.getId();
        }
    }

}
