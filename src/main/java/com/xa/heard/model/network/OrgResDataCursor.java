/*
 * Stores OrgResData objects in ObjectBox: OrgResData_ hands the library the nested Factory, which
 * creates this cursor, and put collects the timestampLast and data strings with the object's id in
 * one native call, then sets the returned id on the object.
 */
package com.xa.heard.model.network;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor class for OrgResData box.
 */
public final class OrgResDataCursor extends Cursor<OrgResData> {

    private final static OrgResData_.OrgResDataIdGetter ID_GETTER = OrgResData_.__ID_GETTER;

    private final static int __ID_timestampLast = OrgResData_.timestampLast.id;
    private final static int __ID_data = OrgResData_.data.id;

    public OrgResDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OrgResData_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OrgResData entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(OrgResData entity) {
        String timestampLast = entity.getTimestampLast();
        // A null value is paired with slot id 0 so the slot carries no property; a set value uses
        // the id read from OrgResData_.
        int __id1 = timestampLast != null ? __ID_timestampLast : 0;
        String data = entity.getData();
        int __id2 = data != null ? __ID_data : 0;

        long id = entity.getId();
        // Only the first two string pairs are filled; all other slots stay zero or null.
        long __assignedId = collect313311(cursor, id, 3,
                __id1, timestampLast, __id2, data, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<OrgResData> {
        @Override
        public Cursor<OrgResData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OrgResDataCursor(tx, cursor, boxStore);
        }
    }
}
