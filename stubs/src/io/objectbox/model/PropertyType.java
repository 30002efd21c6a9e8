// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: the property types MyObjectBox names in its model.
package io.objectbox.model;

public final class PropertyType {
    public static final int Int = 1;
    public static final int Long = 2;
    public static final int String = 3;
}
