/*
 * Describes the ChannelResData entity to ObjectBox: its names, entity id 27, three properties,
 * which property is the id, and the cursor factory and id getter that ChannelResDataCursor uses.
 * Every part is a static singleton built when the class loads.
 */
package com.xa.heard.model.network;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ChannelResData_ implements EntityInfo<ChannelResData> {

    public static final String __DB_NAME = "ChannelResData";

    public static final int __ENTITY_ID = 27;

    public static final String __ENTITY_NAME = "ChannelResData";

    public static final Class<ChannelResData> __ENTITY_CLASS = ChannelResData.class;

    public static final CursorFactory<ChannelResData> __CURSOR_FACTORY = new ChannelResDataCursor.Factory();

    @Internal
    static final ChannelResDataIdGetter __ID_GETTER = new ChannelResDataIdGetter();

    /**
     * Must stay above the Property fields, because each of them is constructed with __INSTANCE and
     * static fields initialise in text order; moved below them, it would be handed to them as
     * null.
     */
    public final static ChannelResData_ __INSTANCE = new ChannelResData_();

    /**
     * The arguments are the ordinal (position in __ALL_PROPERTIES), then the property id.
     * timestampLast is ordinal 0 but id 2, and data is ordinal 2 but id 1; ChannelResDataCursor
     * writes by id, not by ordinal.
     */
    public final static Property<ChannelResData> timestampLast =
            new Property<>(__INSTANCE, 0, 2, String.class, "timestampLast");

    /**
     * The true flag marks id as the id property, the one __ID_PROPERTY points to.
     */
    public final static Property<ChannelResData> id =
            new Property<>(__INSTANCE, 1, 3, long.class, "id", true, "id");

    public final static Property<ChannelResData> data =
            new Property<>(__INSTANCE, 2, 1, String.class, "data");

    @SuppressWarnings("unchecked")
    public final static Property<ChannelResData>[] __ALL_PROPERTIES = new Property[]{
            timestampLast,
            id,
            data,
    };

    public final static Property<ChannelResData> __ID_PROPERTY = id;

    @Override
    public Class<ChannelResData> getEntityClass() {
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
    public Property<ChannelResData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ChannelResData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ChannelResData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ChannelResData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
    @Internal
    static final class ChannelResDataIdGetter implements IdGetter<ChannelResData> {
        @Override
        public long getId(ChannelResData object) {
            return object.getId();
        }
    }

}
