// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: the base of the generated cursors, so they compile. The in-memory Box stores objects
// itself and opens no cursor; the collect calls (native writes) are not available here.
package io.objectbox;

public abstract class Cursor<T> {

    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final long cursor;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    protected static long collect313311(long cursor, long keyId, int flags,
                                        int idStr1, String str1, int idStr2, String str2, int idStr3, String str3,
                                        int idBytes, byte[] bytes,
                                        int idLong1, long long1, int idLong2, long long2, int idLong3, long long3,
                                        int idInt1, int int1, int idInt2, int int2, int idInt3, int int3,
                                        int idFloat, float float1, int idDouble, double double1) {
        throw new UnsupportedOperationException("the in-memory ObjectBox stand-in stores through Box");
    }

    protected static long collect400000(long cursor, long keyId, int flags,
                                        int idStr1, String str1, int idStr2, String str2,
                                        int idStr3, String str3, int idStr4, String str4) {
        throw new UnsupportedOperationException("the in-memory ObjectBox stand-in stores through Box");
    }

    protected static long collect004000(long cursor, long keyId, int flags,
                                        int idLong1, long long1, int idLong2, long long2,
                                        int idLong3, long long3, int idLong4, long long4) {
        throw new UnsupportedOperationException("the in-memory ObjectBox stand-in stores through Box");
    }
}
