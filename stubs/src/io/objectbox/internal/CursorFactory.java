// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: makes an entity's generated cursor.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
