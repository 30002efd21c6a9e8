/*
 * Writes QuickPhrase objects to ObjectBox: the nested Factory, published by QuickPhrase_, creates
 * this cursor, and put sends the phrase string and the numeric userId with the object's id through
 * one native collect call, then puts the returned id on the object.
 */
package com.xa.heard.model.network;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor class for QuickPhrase box.
 */
public final class QuickPhraseCursor extends Cursor<QuickPhrase> {

    private final static QuickPhrase_.QuickPhraseIdGetter ID_GETTER = QuickPhrase_.__ID_GETTER;

    private final static int __ID_userId = QuickPhrase_.userId.id;
    private final static int __ID_phrase = QuickPhrase_.phrase.id;

    public QuickPhraseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, QuickPhrase_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(QuickPhrase entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(QuickPhrase entity) {
        String phrase = entity.getPhrase();
        // A null phrase is sent with slot id 0 and carries no property.
        int __id3 = phrase != null ? __ID_phrase : 0;

        long id = entity.getId();
        // userId is a primitive with no null check, so it is always sent under its property id, in
        // the first numeric pair after the four string pairs.
        long __assignedId = collect313311(cursor, id, 3,
                __id3, phrase, 0, null, 0, null, 0, null,
                __ID_userId, entity.getUserId(), 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<QuickPhrase> {
        @Override
        public Cursor<QuickPhrase> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new QuickPhraseCursor(tx, cursor, boxStore);
        }
    }
}
