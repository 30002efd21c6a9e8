package com.xa.heard;

/**
 * App-wide ids the code compares with.
 */
public class AConstants {
    /** The org id of the personal (self) org, the one users outside any school belong to. */
    public static final int MACROORG = -1;
    /** The id of the collection group that holds items no group was chosen for. */
    public static final int FREE_CLASS = 0;
}
