/*
 * Describes the CollectListResponse entity to ObjectBox: it names the entity and declares its two
 * properties, a long id and a jsonString text. It also supplies the cursor factory and the id
 * getter that the store and CollectListResponseCursor use to write rows. The cursor reads
 * jsonString.id and __ID_GETTER from here, so these static fields must stay in step with it.
 */
package com.xa.heard.utils.rxjava.response;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CollectListResponse". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CollectListResponse_ implements EntityInfo<CollectListResponse> {

    public static final String __DB_NAME = "CollectListResponse";

    public static final int __ENTITY_ID = 18;

    public static final String __ENTITY_NAME = "CollectListResponse";

    public static final Class<CollectListResponse> __ENTITY_CLASS = CollectListResponse.class;

    /**
     * One shared factory instance, handed out by every call to getCursorFactory.
     */
    public final static CursorFactory<CollectListResponse> __CURSOR_FACTORY = new CollectListResponseCursor.Factory();

    static final CollectListResponseIdGetter __ID_GETTER = new CollectListResponseIdGetter();

    public final static CollectListResponse_ __INSTANCE = new CollectListResponse_();

    /**
     * The arguments are the entity info, the property's position 0, its model id 1, its Java type,
     * its name, the flag marking it as the id property, and its database name.
     */
    public static final Property<CollectListResponse> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Position 1 with model id 2; the cursor passes this model id when it writes the text.
     */
    public static final Property<CollectListResponse> jsonString = new Property<>(__INSTANCE, 1, 2, String.class, "jsonString");

    @SuppressWarnings("unchecked")
    public static final Property<CollectListResponse>[] __ALL_PROPERTIES = new Property[]{
            id,
            jsonString
    };

    /**
     * getIdProperty returns this alias, so it names the same object as id.
     */
    public static final Property<CollectListResponse> __ID_PROPERTY = id;

    @Override
    public Class<CollectListResponse> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<CollectListResponse>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CollectListResponse> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CollectListResponse> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CollectListResponse> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "CollectListResponse";
    }

    @Override
    public int getEntityId() {
        // Returns the same number as __ENTITY_ID; the two must agree.
        return 18;
    }

    @Override
    public String getEntityName() {
        return "CollectListResponse";
    }

    static final class CollectListResponseIdGetter implements IdGetter<CollectListResponse> {
        @Override
        public long getId(CollectListResponse object) {
            return object.getId();
        }
    }

}
