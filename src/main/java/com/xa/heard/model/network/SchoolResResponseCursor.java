/*
 * Writes SchoolResResponse objects to ObjectBox: the nested Factory creates this cursor, and put
 * sends the single jsonString field with the object's id through one native collect call, then
 * stores the returned id on the object. The property id comes from SchoolResResponse_.
 */
package com.xa.heard.model.network;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor class for SchoolResResponse box.
 */
public final class SchoolResResponseCursor extends Cursor<SchoolResResponse> {

    private final static SchoolResResponse_.SchoolResResponseIdGetter ID_GETTER = SchoolResResponse_.__ID_GETTER;

    private final static int __ID_jsonString = SchoolResResponse_.jsonString.id;

    public SchoolResResponseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SchoolResResponse_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SchoolResResponse entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SchoolResResponse entity) {
        String jsonString = entity.getJsonString();
        // A null jsonString is sent with slot id 0 and carries no property; the other three string
        // pairs and all numeric slots are always zero.
        int __id1 = jsonString != null ? __ID_jsonString : 0;

        long id = entity.getId();
        long __assignedId = collect313311(cursor, id, 3,
                __id1, jsonString, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        // Copying the returned id back ties the object to its stored row for later puts.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<SchoolResResponse> {
        @Override
        public Cursor<SchoolResResponse> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SchoolResResponseCursor(tx, cursor, boxStore);
        }
    }
}
