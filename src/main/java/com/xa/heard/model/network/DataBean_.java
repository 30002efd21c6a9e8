/*
 * Describes the DataBean entity to ObjectBox: database and entity names, entity id 10, nine
 * properties, area_id as the id property, and the cursor factory and id getter that DataBeanCursor
 * relies on. Every part is a static singleton created when the class loads, and DataBean's queries
 * refer to the Property fields here.
 */
package com.xa.heard.model.network;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DataBean_ implements EntityInfo<DataBean> {

    public static final String __DB_NAME = "DataBean";

    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "DataBean";

    public static final Class<DataBean> __ENTITY_CLASS = DataBean.class;

    public static final CursorFactory<DataBean> __CURSOR_FACTORY = new DataBeanCursor.Factory();

    @Internal
    static final DataBeanIdGetter __ID_GETTER = new DataBeanIdGetter();

    /**
     * Must stay above the Property fields, each of which is constructed with __INSTANCE; static
     * initialisers run in text order.
     */
    public final static DataBean_ __INSTANCE = new DataBean_();

    /**
     * The arguments are ordinal, property id, type and name; here each property id is its ordinal
     * plus one, so sort_order is ordinal 8 and id 9. The true flag marks area_id as the id
     * property.
     */
    public final static Property<DataBean> area_id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "area_id", true, "area_id");

    public final static Property<DataBean> area_code =
            new Property<>(__INSTANCE, 1, 2, String.class, "area_code");

    public final static Property<DataBean> parent_code =
            new Property<>(__INSTANCE, 2, 3, String.class, "parent_code");

    public final static Property<DataBean> area_level =
            new Property<>(__INSTANCE, 3, 4, int.class, "area_level");

    public final static Property<DataBean> area_path =
            new Property<>(__INSTANCE, 4, 5, String.class, "area_path");

    public final static Property<DataBean> area_name =
            new Property<>(__INSTANCE, 5, 6, String.class, "area_name");

    public final static Property<DataBean> full_name =
            new Property<>(__INSTANCE, 6, 7, String.class, "full_name");

    public final static Property<DataBean> sub_count =
            new Property<>(__INSTANCE, 7, 8, int.class, "sub_count");

    public final static Property<DataBean> sort_order =
            new Property<>(__INSTANCE, 8, 9, int.class, "sort_order");

    /**
     * Listed in ordinal order, so each Property's ordinal equals its index in this array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DataBean>[] __ALL_PROPERTIES = new Property[]{
            area_id,
            area_code,
            parent_code,
            area_level,
            area_path,
            area_name,
            full_name,
            sub_count,
            sort_order
    };

    public final static Property<DataBean> __ID_PROPERTY = area_id;

    @Override
    public Class<DataBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DataBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DataBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DataBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DataBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
    @Internal
    static final class DataBeanIdGetter implements IdGetter<DataBean> {
        @Override
        public long getId(DataBean object) {
            // A null id reads as 0, which ObjectBox treats as an object not yet stored, so put
            // inserts it.
            Long id = object.getArea_id();
            return id != null ? id : 0;
        }
    }

}
