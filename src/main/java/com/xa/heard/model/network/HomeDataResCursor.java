/*
 * Writes HomeDataRes objects to the ObjectBox store; the library creates this cursor through the
 * nested Factory that HomeDataRes_ hands out, and put passes both string fields plus the current
 * id to the native collect call in one step before storing the returned id on the object.
 */
package com.xa.heard.model.network;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor class for HomeDataRes box.
 */
public final class HomeDataResCursor extends Cursor<HomeDataRes> {

    private final static HomeDataRes_.HomeDataResIdGetter ID_GETTER = HomeDataRes_.__ID_GETTER;

    private final static int __ID_timestampLast = HomeDataRes_.timestampLast.id;
    private final static int __ID_data = HomeDataRes_.data.id;

    public HomeDataResCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HomeDataRes_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(HomeDataRes entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(HomeDataRes entity) {
        String timestampLast = entity.getTimestampLast();
        // Null strings are sent with slot id 0 and carry no property; data, when set, goes under
        // property id 1 from HomeDataRes_.
        int __id1 = timestampLast != null ? __ID_timestampLast : 0;
        String data = entity.getData();
        int __id2 = data != null ? __ID_data : 0;

        long id = entity.getId();
        long __assignedId = collect313311(cursor, id, 3,
                __id1, timestampLast, __id2, data, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        // Keeps the object's id equal to the id of the stored row.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<HomeDataRes> {
        @Override
        public Cursor<HomeDataRes> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HomeDataResCursor(tx, cursor, boxStore);
        }
    }
}
