/*
 * Stores one version number as a long under a single key through SP, read back with 0L as its
 * default and written with putLongWait.
 */
package com.xa.heard.utils.shared;

import com.xa.heard.utils.rxjava.util.SP;

public class ResourceShared {

    private static final String LAST_CHOOSE_VERSION = "last_choose_version";

    public static Long lastChooseVersion() {
        return SP.getLong(LAST_CHOOSE_VERSION, 0L);
    }

    public static void editLastChooseVersion(Long version) {
        SP.putLongWait(LAST_CHOOSE_VERSION, version);
    }
}
