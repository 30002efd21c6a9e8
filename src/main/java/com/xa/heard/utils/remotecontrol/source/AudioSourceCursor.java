/*
 * Writes AudioSource objects into an ObjectBox store. The property IDs come from AudioSource_,
 * which also hands out this cursor through the nested Factory. put sends the entity's fields to
 * the native cursor in two collect calls, then stores the assigned ObjectBox ID back in the
 * entity.
 */
package com.xa.heard.utils.remotecontrol.source;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AudioSourceCursor extends Cursor<AudioSource> {
    private static final AudioSource_.AudioSourceIdGetter ID_GETTER = AudioSource_.__ID_GETTER;

    private static final int __ID_id = AudioSource_.id.id;
    private static final int __ID_url = AudioSource_.url.id;
    private static final int __ID_md5 = AudioSource_.md5.id;
    private static final int __ID_path = AudioSource_.path.id;
    private static final int __ID_name = AudioSource_.name.id;
    private static final int __ID_size = AudioSource_.size.id;
    private static final int __ID_updateTime = AudioSource_.updateTime.id;

    public AudioSourceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AudioSource_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(AudioSource entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the new object.
     */
    @Override
    public long put(AudioSource entity) {
        String id = entity.getId();
        // A null string gets offset 0, so the native side skips that property rather than storing
        // it.
        int idOffset = id != null ? __ID_id : 0;
        String url = entity.getUrl();
        int urlOffset = url != null ? __ID_url : 0;
        String md5 = entity.getMd5();
        int md5Offset = md5 != null ? __ID_md5 : 0;
        String path = entity.getPath();
        int pathOffset = path != null ? __ID_path : 0;

        // PUT_FLAG_FIRST opens a put that spans several collect calls. This call carries the first
        // four string properties.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                idOffset, id,
                urlOffset, url,
                md5Offset, md5,
                pathOffset, path);

        String name = entity.getName();
        int nameOffset = name != null ? __ID_name : 0;

        // This second call passes ojId, the last string and the two long properties, and
        // PUT_FLAG_COMPLETE ends the put. An ojId of 0 means a new object. The call returns the ID
        // the store used.
        long id2 = collect313311(cursor, entity.getOjId(), PUT_FLAG_COMPLETE,
                nameOffset, name,
                0, null,
                0, null,
                0, null,
                __ID_size, entity.getSize(),
                __ID_updateTime, entity.getUpdateTime(),
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Writing the ID back means a later put of the same instance updates that object instead
        // of inserting a new one.
        entity.setOjId(id2);

        return id2;
    }

    /**
     * Returned by AudioSource_.__CURSOR_FACTORY.
     */
    static final class Factory implements CursorFactory<AudioSource> {
        @Override
        public Cursor<AudioSource> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AudioSourceCursor(tx, cursor, boxStore);
        }
    }
}
