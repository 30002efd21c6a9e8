/*
 * ObjectBox cursor for SeriesRecord objects: put writes versionId and channelId, keyed by
 * seriesId, in one native collect call, then copies the id the store returns back onto the object.
 * Factory is the CursorFactory that SeriesRecord_ hands out, so cursors are created through it
 * within a transaction.
 */
package com.xa.heard.model.network;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SeriesRecordCursor extends Cursor<SeriesRecord> {
    private static final SeriesRecord_.SeriesRecordIdGetter ID_GETTER = SeriesRecord_.__ID_GETTER;


    private final static int __ID_versionId = SeriesRecord_.versionId.id;
    private final static int __ID_channelId = SeriesRecord_.channelId.id;

    public SeriesRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SeriesRecord_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SeriesRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SeriesRecord entity) {
        // Both flags send the whole object in this single call; the unused long slots are padded
        // with 0 pairs, and a seriesId of 0 asks the store to assign a new id.
        long __assignedId = collect004000(cursor, entity.getSeriesId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __ID_versionId, entity.getVersionId(),
                __ID_channelId, entity.getChannelId(),
                0, 0,
                0, 0);
        // Writing the id back lets the caller's object match the stored row.
        entity.setSeriesId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<SeriesRecord> {
        @Override
        public Cursor<SeriesRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SeriesRecordCursor(tx, cursor, boxStore);
        }
    }
}
