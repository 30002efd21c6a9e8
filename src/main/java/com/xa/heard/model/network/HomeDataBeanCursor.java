/*
 * Writes HomeDataBean objects to the ObjectBox store: the library builds this cursor through the
 * nested Factory that HomeDataBean_ publishes, and put sends both string fields with the object's
 * id to the native collect call, then copies the returned id back onto the object.
 */
package com.xa.heard.model.network;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor class for HomeDataBean box.
 */
public final class HomeDataBeanCursor extends Cursor<HomeDataBean> {

    private final static HomeDataBean_.HomeDataBeanIdGetter ID_GETTER = HomeDataBean_.__ID_GETTER;

    private final static int __ID_timestampLast = HomeDataBean_.timestampLast.id;
    private final static int __ID_data = HomeDataBean_.data.id;

    public HomeDataBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HomeDataBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(HomeDataBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(HomeDataBean entity) {
        String timestampLast = entity.getTimestampLast();
        // A null string is sent with slot id 0, so that slot carries no property; a set
        // timestampLast goes under property id 2, read from HomeDataBean_.
        int __id1 = timestampLast != null ? __ID_timestampLast : 0;
        String data = entity.getData();
        int __id2 = data != null ? __ID_data : 0;

        long id = entity.getId();
        long __assignedId = collect313311(cursor, id, 3,
                __id1, timestampLast, __id2, data, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        // Writing the id back ties the in-memory object to its stored row for later puts.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<HomeDataBean> {
        @Override
        public Cursor<HomeDataBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HomeDataBeanCursor(tx, cursor, boxStore);
        }
    }
}
