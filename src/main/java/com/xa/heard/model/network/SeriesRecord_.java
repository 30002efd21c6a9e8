/*
 * Describes the SeriesRecord entity to ObjectBox: its class, its names, its entity id, three long
 * properties with seriesId as the id, an id getter that reads getSeriesId(), and
 * SeriesRecordCursor.Factory for building cursors. SeriesRecordCursor reads versionId.id,
 * channelId.id and __ID_GETTER from here, so those fields must stay in step with what the cursor
 * writes. __INSTANCE is declared before the properties that take it as owner, and the array and
 * __ID_PROPERTY come after them.
 */
package com.xa.heard.model.network;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SeriesRecord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SeriesRecord_ implements EntityInfo<SeriesRecord> {

    @Override
    public Class<SeriesRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<SeriesRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SeriesRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SeriesRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SeriesRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    public final static Class<SeriesRecord> __ENTITY_CLASS = SeriesRecord.class;

    public final static String __ENTITY_NAME = "SeriesRecord";

    public final static String __DB_NAME = "SeriesRecord";

    public final static SeriesRecord_ __INSTANCE = new SeriesRecord_();

    public final static Property<SeriesRecord> seriesId = new Property<>(__INSTANCE, 0, 2, long.class, "seriesId", true, "seriesId");

    /**
     * The property ids are not in ordinal order (seriesId is 2, versionId 4, channelId 3), so code
     * must address properties through .id and not by position in the array.
     */
    public final static Property<SeriesRecord> versionId = new Property<>(__INSTANCE, 1, 4, long.class, "versionId");

    public final static Property<SeriesRecord> channelId = new Property<>(__INSTANCE, 2, 3, long.class, "channelId");
    @SuppressWarnings("unchecked") public final static Property<SeriesRecord>[] __ALL_PROPERTIES = new Property[]{
        seriesId,
        versionId,
        channelId,
    };

    public final static Property<SeriesRecord> __ID_PROPERTY = seriesId;

    public final static CursorFactory<SeriesRecord> __CURSOR_FACTORY = new SeriesRecordCursor.Factory();
    /**
     * Shared with SeriesRecordCursor, which keeps a static reference to this same object.
     */
    static final SeriesRecordIdGetter __ID_GETTER = new SeriesRecordIdGetter();

    public final static int __ENTITY_ID = 12;

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * The entity's key is seriesId, not a field named id.
     */
    static final class SeriesRecordIdGetter implements IdGetter<SeriesRecord> {
        @Override
        public long getId(SeriesRecord object) {
            return object.getSeriesId();
        }
    }
}
