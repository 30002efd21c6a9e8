/*
 * Writes CollectListResponse entities into an ObjectBox store. put reads the entity's single text
 * property and passes it, with the entity's current id, to the native collect call, then stores
 * the returned id back on the entity. The nested factory lets the store build this cursor for a
 * transaction.
 */
package com.xa.heard.utils.rxjava.response;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for CollectListResponse
 */
public final class CollectListResponseCursor extends Cursor<CollectListResponse> {
    private static final CollectListResponse_.CollectListResponseIdGetter ID_GETTER = CollectListResponse_.__ID_GETTER;


    private final static int __ID_jsonString = CollectListResponse_.jsonString.id;

    public CollectListResponseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CollectListResponse_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CollectListResponse entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(CollectListResponse entity) {
        String jsonString = entity.getJsonString();
        // A null string is passed with property id 0 instead of the real one, so the native call
        // receives no value for that slot.
        int __id1 = jsonString != null ? __ID_jsonString : 0;

        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, jsonString, 0, null, 0, null, 0, null, 0, 0L,
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the assigned id back lets a new entity whose id was 0 learn the id the store
        // gave it.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<CollectListResponse> {
        @Override
        public Cursor<CollectListResponse> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CollectListResponseCursor(tx, cursor, boxStore);
        }
    }
}
