/*
 * Writes and reads one first-open flag under a single key through SP; the read passes true as its
 * default.
 */
package com.xa.heard.utils.shared;

import com.xa.heard.utils.rxjava.util.SP;

public class FirstOpenApp {

    private static final String IS_FIRST_OPEN = "is_first";

    public static void editFirstType(Boolean isFirstOpen){
        SP.putBoolean(IS_FIRST_OPEN,isFirstOpen);
    }

    public static Boolean getIsFirstOpen(){
        return SP.getBoolean(IS_FIRST_OPEN,true);
    }
}
