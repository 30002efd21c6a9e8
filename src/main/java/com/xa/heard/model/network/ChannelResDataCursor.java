/*
 * Writes and identifies ChannelResData objects for ObjectBox. put copies the two string properties
 * into the native cursor in a single collect call and writes the assigned id back; getId defers to
 * ChannelResData_'s id getter.
 */
package com.xa.heard.model.network;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ChannelResDataCursor extends Cursor<ChannelResData> {
    private static final ChannelResData_.ChannelResDataIdGetter ID_GETTER = ChannelResData_.__ID_GETTER;


    private final static int __ID_timestampLast = ChannelResData_.timestampLast.id;
    private final static int __ID_data = ChannelResData_.data.id;


    public ChannelResDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChannelResData_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ChannelResData entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ChannelResData entity) {
        String timestampLast = entity.getTimestampLast();
        // A property id of 0 tells collect to skip that slot, so a null timestampLast or data is
        // left out of the stored object rather than written.
        int __id3 = timestampLast != null ? __ID_timestampLast : 0;
        String data = entity.getData();
        int __id4 = data != null ? __ID_data : 0;


        // Both flags go in one call because every property fits in a single collect; an entity id
        // of 0 makes ObjectBox assign a new id.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id3, timestampLast,
                __id4, data,
                0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);

        // Writing the id back makes a later put of the same object update its record instead of
        // inserting another.
        entity.setId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<ChannelResData> {
        @Override

        public Cursor<ChannelResData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ChannelResDataCursor(tx, cursor, boxStore);
        }
    }
}
