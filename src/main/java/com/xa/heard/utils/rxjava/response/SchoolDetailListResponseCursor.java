/*
 * ObjectBox cursor for writing SchoolDetailListResponse entities. The nested Factory creates it
 * for a transaction, getId reads ids through the entity-info id getter, and put sends the entity's
 * id and its one string property to the store, then writes the returned id back onto the entity.
 */
package com.xa.heard.utils.rxjava.response;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SchoolDetailListResponseCursor extends Cursor<SchoolDetailListResponse> {
    static final class Factory implements CursorFactory<SchoolDetailListResponse> {
        @Override
        public Cursor<SchoolDetailListResponse> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SchoolDetailListResponseCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final SchoolDetailListResponse_.SchoolDetailListResponseIdGetter ID_GETTER = SchoolDetailListResponse_.__ID_GETTER;


    private final static int __ID_jsonString = SchoolDetailListResponse_.jsonString.id;

    public SchoolDetailListResponseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SchoolDetailListResponse_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SchoolDetailListResponse entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(SchoolDetailListResponse entity) {
        String jsonString = entity.getJsonString();
        // A property id of 0 marks the slot as empty, so a null jsonString is passed without an id
        // rather than as a value.
        int __id2 = jsonString != null ? __ID_jsonString : 0;

        // Every trailing zero and null argument fills an unused string, long, int or floating
        // slot.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, jsonString, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back onto the entity ties it to the stored record, so later calls that
        // read entity.getId() see the assigned value.
        entity.setId(__assignedId);
        return __assignedId;
    }

}
