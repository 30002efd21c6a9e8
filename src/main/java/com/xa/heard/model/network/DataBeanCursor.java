/*
 * Writes and identifies DataBean objects for ObjectBox. put splits the eight non-id properties
 * over two native collect calls: the first opens the object, and the second carries the id, the
 * remaining string and the three ints, then completes it. The id ObjectBox returns is written back
 * into area_id.
 */
package com.xa.heard.model.network;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DataBeanCursor extends Cursor<DataBean> {
    private static final DataBean_.DataBeanIdGetter ID_GETTER = DataBean_.__ID_GETTER;


    private final static int __ID_area_code = DataBean_.area_code.id;
    private final static int __ID_parent_code = DataBean_.parent_code.id;
    private final static int __ID_area_level = DataBean_.area_level.id;
    private final static int __ID_area_path = DataBean_.area_path.id;
    private final static int __ID_area_name = DataBean_.area_name.id;
    private final static int __ID_full_name = DataBean_.full_name.id;
    private final static int __ID_sub_count = DataBean_.sub_count.id;
    private final static int __ID_sort_order = DataBean_.sort_order.id;


    public DataBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DataBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DataBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DataBean entity) {
        String area_code = entity.getArea_code();
        // A null string gets property id 0, which collect skips, so that field is absent from the
        // stored object rather than stored as a value.
        int __id2 = area_code != null ? __ID_area_code : 0;
        String parent_code = entity.getParent_code();
        int __id3 = parent_code != null ? __ID_parent_code : 0;
        String area_path = entity.getArea_path();
        int __id5 = area_path != null ? __ID_area_path : 0;
        String area_name = entity.getArea_name();
        int __id6 = area_name != null ? __ID_area_name : 0;


        // collect400000 takes four strings, so it carries area_code, parent_code, area_path and
        // area_name; it passes id 0 and PUT_FLAG_FIRST because the real id goes only with the
        // closing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, area_code,
                __id3, parent_code,
                __id5, area_path,
                __id6, area_name);


        Long area_id = entity.getArea_id();
        String full_name = entity.getFull_name();
        int __id7 = full_name != null ? __ID_full_name : 0;


        // A null area_id becomes 0, meaning a new object. The three ints always go in with their
        // real property ids because a primitive cannot be null, so an area_level of 0 is still
        // stored.
        long __assignedId = collect313311(cursor, area_id != null ? area_id : 0, PUT_FLAG_COMPLETE,
                __id7, full_name,
                0, null,
                0, null,
                0, null,
                __ID_area_level, entity.getArea_level(),
                __ID_sub_count, entity.getSub_count(),
                __ID_sort_order, entity.getSort_order(),
                0, 0, 0, 0,
                0, 0,
                0, 0.0F, 0, 0.0);

        // From here on the object's area_id is set, so putting it again updates the same record.
        entity.setArea_id(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<DataBean> {
        @Override

        public Cursor<DataBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DataBeanCursor(tx, cursor, boxStore);
        }
    }
}
