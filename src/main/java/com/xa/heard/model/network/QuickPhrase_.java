/*
 * Describes the QuickPhrase entity to ObjectBox through static constants: entity id 1, the id
 * property, a long userId and a string phrase. The EntityInfo methods return these constants, and
 * QuickPhraseCursor reads the userId and phrase property ids from them when writing.
 */
package com.xa.heard.model.network;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox generated properties for QuickPhrase
 */
public final class QuickPhrase_ implements EntityInfo<QuickPhrase> {

    public final static String __DB_NAME = "QuickPhrase";
    public final static int __ENTITY_ID = 1;
    public final static String __ENTITY_NAME = "QuickPhrase";
    public final static Class<QuickPhrase> __ENTITY_CLASS = QuickPhrase.class;
    public final static CursorFactory<QuickPhrase> __CURSOR_FACTORY = new QuickPhraseCursor.Factory();
    final static QuickPhraseIdGetter __ID_GETTER = new QuickPhraseIdGetter();
    /**
     * Has to come before the Property fields: statics initialize in textual order and each
     * Property is given this instance, which would otherwise still be null.
     */
    public final static QuickPhrase_ __INSTANCE = new QuickPhrase_();

    /**
     * Here id is ordinal 0 and property id 1, the first entry of __ALL_PROPERTIES; the true flag
     * marks it as the id property.
     */
    public final static Property<QuickPhrase> id = new Property<QuickPhrase>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinal 1, property id 2; the cursor sends userId under this id in a numeric slot.
     */
    public final static Property<QuickPhrase> userId = new Property<QuickPhrase>(__INSTANCE, 1, 2, long.class, "userId");
    public final static Property<QuickPhrase> phrase = new Property<QuickPhrase>(__INSTANCE, 2, 3, String.class, "phrase");
    @SuppressWarnings("unchecked")
    public final static Property<QuickPhrase>[] __ALL_PROPERTIES = new Property[]{
            id,
            userId,
            phrase
    };
    public final static Property<QuickPhrase> __ID_PROPERTY = id;

    @Override
    public Class<QuickPhrase> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<QuickPhrase>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<QuickPhrase> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<QuickPhrase> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<QuickPhrase> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    static final class QuickPhraseIdGetter implements IdGetter<QuickPhrase> {
        @Override
        public long getId(QuickPhrase object) {
            return object.getId();
        }
    }

}
