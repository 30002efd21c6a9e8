package com.xa.heard;

/**
 * The build's constants that the code reads (an Android build would generate this class).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.xa.heard";
}
