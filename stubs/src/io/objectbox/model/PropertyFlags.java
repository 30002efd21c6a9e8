// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: the property flags MyObjectBox names in its model, one bit each.
package io.objectbox.model;

public final class PropertyFlags {
    public static final int ID = 1;
    public static final int NOT_NULL = 2;
    public static final int ID_SELF_ASSIGNABLE = 4;
}
