/*
 * Gives an always-empty ForeignCollection with no dao behind it: size is 0, add throws, and the
 * update and refresh calls change nothing and return 0. Every iterator variant, with or without
 * flags, goes to iterator(), which builds a fresh EmptyIterator each time, so no cursor or state
 * is shared between calls.
 */
package com.xa.heard.utils.database;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.support.DatabaseResults;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.NoSuchElementException;

/**
 * The value a @ForeignCollectionField holds before ormlite has read the row it belongs to (a bean
 * made from JSON or by hand): a collection with nothing in it, and no dao behind it. Reading a
 * row from the database replaces it with ormlite's own collection.
 */
public class EmptyForeignCollection<T> extends AbstractCollection<T> implements ForeignCollection<T>, Serializable {

    @Override
    public CloseableIterator<T> iterator() {
        // A new iterator per call; it holds no cursor, so closing it or dropping it unclosed frees
        // nothing.
        return new EmptyIterator<>();
    }

    @Override
    public CloseableIterator<T> iterator(int flags) {
        return iterator();
    }

    @Override
    public CloseableIterator<T> closeableIterator() {
        return iterator();
    }

    @Override
    public CloseableIterator<T> closeableIterator(int flags) {
        return iterator();
    }

    @Override
    public CloseableIterator<T> iteratorThrow() {
        return iterator();
    }

    @Override
    public CloseableIterator<T> iteratorThrow(int flags) {
        return iterator();
    }

    @Override
    public CloseableWrappedIterable<T> getWrappedIterable() {
        // The wrapper's close does nothing and both of its iterator methods go back to iterator(),
        // so it can be iterated any number of times.
        return new CloseableWrappedIterable<T>() {
            @Override
            public void close() {
            }

            @Override
            public CloseableIterator<T> closeableIterator() {
                return EmptyForeignCollection.this.iterator();
            }

            @Override
            public CloseableIterator<T> iterator() {
                return EmptyForeignCollection.this.iterator();
            }
        };
    }

    @Override
    public CloseableWrappedIterable<T> getWrappedIterable(int flags) {
        return getWrappedIterable();
    }

    @Override
    public void closeLastIterator() {
    }

    /**
     * Reporting eager tells ormlite callers the contents are already in memory rather than fetched
     * during iteration.
     */
    @Override
    public boolean isEager() {
        return true;
    }

    @Override
    public int size() {
        // AbstractCollection builds isEmpty, contains and toArray on size() and iterator(), so
        // they all answer as for an empty collection.
        return 0;
    }

    @Override
    public boolean add(T t) {
        // There is no row to link a new child to. AbstractCollection's addAll comes through here
        // for any non-empty argument.
        throw new UnsupportedOperationException("no database row behind this collection");
    }

    @Override
    public int update(T t) {
        return 0;
    }

    @Override
    public int updateAll() {
        return 0;
    }

    @Override
    public int refresh(T t) {
        return 0;
    }

    @Override
    public int refreshAll() {
        return 0;
    }

    @Override
    public int refreshCollection() {
        return 0;
    }

    @Override
    public Dao<T, ?> getDao() {
        return null;
    }

    /**
     * hasNext is always false and next throws as the Iterator contract requires. The ormlite
     * cursor methods return null or do nothing, since there are no raw results to move through.
     */
    private static class EmptyIterator<T> implements CloseableIterator<T> {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public T next() {
            throw new NoSuchElementException();
        }

        @Override
        public void close() {
        }

        @Override
        public void closeQuietly() {
        }

        @Override
        public DatabaseResults getRawResults() {
            return null;
        }

        @Override
        public void moveToNext() {
        }

        @Override
        public T first() {
            return null;
        }

        @Override
        public T previous() {
            return null;
        }

        @Override
        public T current() {
            return null;
        }

        @Override
        public T nextThrow() {
            return null;
        }

        @Override
        public T moveRelative(int offset) {
            return null;
        }

        @Override
        public T moveAbsolute(int position) {
            return null;
        }
    }
}
