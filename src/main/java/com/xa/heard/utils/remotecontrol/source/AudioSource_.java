/*
 * Describes the AudioSource entity to ObjectBox: its names, its entity ID, its eight properties,
 * which property is the ID, how to read that ID, and which cursor factory to use. The getters
 * return the static constants. AudioSourceCursor reads the property IDs and the ID getter from
 * here when it writes objects.
 */
package com.xa.heard.utils.remotecontrol.source;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AudioSource_ implements EntityInfo<AudioSource> {

    public static final String __ENTITY_NAME = "AudioSource";

    public static final int __ENTITY_ID = 28;

    public static final String __DB_NAME = "AudioSource";

    public static final Class<AudioSource> __ENTITY_CLASS = AudioSource.class;

    public static final CursorFactory<AudioSource> __CURSOR_FACTORY = new AudioSourceCursor.Factory();

    static final AudioSourceIdGetter __ID_GETTER = new AudioSourceIdGetter();

    /**
     * This must be declared before the Property fields. Static fields initialize in textual order,
     * so each property would otherwise be built with a null entity reference.
     */
    public static final AudioSource_ __INSTANCE = new AudioSource_();

    /**
     * The arguments are the entity, the ordinal, the property ID, the type, the name, the ID flag
     * and the database name. true marks ojId as the long primary key.
     */
    public static final Property<AudioSource> ojId = new Property<>(__INSTANCE, 0, 1, long.class, "ojId", true, "ojId");

    /**
     * This is a plain string column, separate from the ojId key that the store uses.
     */
    public static final Property<AudioSource> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public static final Property<AudioSource> url = new Property<>(__INSTANCE, 2, 3, String.class, "url");

    public static final Property<AudioSource> md5 = new Property<>(__INSTANCE, 3, 4, String.class, "md5");

    public static final Property<AudioSource> path = new Property<>(__INSTANCE, 4, 5, String.class, "path");

    public static final Property<AudioSource> name = new Property<>(__INSTANCE, 5, 6, String.class, "name");

    public static final Property<AudioSource> size = new Property<>(__INSTANCE, 6, 7, long.class, "size");

    public static final Property<AudioSource> updateTime = new Property<>(__INSTANCE, 7, 8, long.class, "updateTime");

    /**
     * The array order follows each property's ordinal, from 0 for ojId up to 7 for updateTime.
     */
    @SuppressWarnings("unchecked")
    public static final Property<AudioSource>[] __ALL_PROPERTIES = new Property[]{
            ojId,
            id,
            url,
            md5,
            path,
            name,
            size,
            updateTime
    };

    public static final Property<AudioSource> __ID_PROPERTY = ojId;

    @Override
    public Class<AudioSource> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<AudioSource>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AudioSource> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<AudioSource> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AudioSource> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads ojId, not the string id, because ojId is the declared ID property.
     */
    static final class AudioSourceIdGetter implements IdGetter<AudioSource> {
        @Override
        public long getId(AudioSource object) {
            return object.getOjId();
        }
    }

}
