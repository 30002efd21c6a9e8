/*
 * Stores ResBean objects in ObjectBox: the library makes this cursor through the nested Factory
 * that ResBean_ provides, and put sends data and timestampLast, in that order, with the object's
 * id through one native collect call, then writes the returned id onto the object.
 */
package com.xa.heard.model.network;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor class for ResBean box.
 */
public final class ResBeanCursor extends Cursor<ResBean> {

    private final static ResBean_.ResBeanIdGetter ID_GETTER = ResBean_.__ID_GETTER;

    private final static int __ID_data = ResBean_.data.id;
    private final static int __ID_timestampLast = ResBean_.timestampLast.id;

    public ResBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ResBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ResBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(ResBean entity) {
        String data = entity.getData();
        // A null field is paired with slot id 0 so it carries no property; data, when set, goes
        // under property id 1 and timestampLast under 3.
        int __id1 = data != null ? __ID_data : 0;
        String timestampLast = entity.getTimestampLast();
        int __id3 = timestampLast != null ? __ID_timestampLast : 0;

        long id = entity.getId();
        long __assignedId = collect313311(cursor, id, 3,
                __id1, data, __id3, timestampLast, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        // Keeps the object's id in step with the stored row.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<ResBean> {
        @Override
        public Cursor<ResBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ResBeanCursor(tx, cursor, boxStore);
        }
    }
}
