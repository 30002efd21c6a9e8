/*
 * ObjectBox cursor that stores SchoolTypeResponse entities. Factory builds it per transaction,
 * getId delegates to the id getter from SchoolTypeResponse_, and put writes the id and the single
 * dataString property, then stores the returned id on the entity.
 */
package com.xa.heard.utils.rxjava.response;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SchoolTypeResponseCursor extends Cursor<SchoolTypeResponse> {
    static final class Factory implements CursorFactory<SchoolTypeResponse> {
        @Override
        public Cursor<SchoolTypeResponse> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SchoolTypeResponseCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final SchoolTypeResponse_.SchoolTypeResponseIdGetter ID_GETTER = SchoolTypeResponse_.__ID_GETTER;


    /**
     * Property id taken from SchoolTypeResponse_.dataString; put tags the string with it.
     */
    private final static int __ID_dataString = SchoolTypeResponse_.dataString.id;

    public SchoolTypeResponseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SchoolTypeResponse_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SchoolTypeResponse entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(SchoolTypeResponse entity) {
        String dataString = entity.getDataString();
        // Passing 0 as the property id leaves the slot empty, so a null dataString is not sent as
        // a value.
        int __id2 = dataString != null ? __ID_dataString : 0;

        // Only the first string slot is used; the remaining nulls and zeros fill unused string,
        // long, int and floating slots.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, dataString, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The returned id is stored on the entity, so later reads of getId() on the same object
        // see it.
        entity.setId(__assignedId);
        return __assignedId;
    }

}
