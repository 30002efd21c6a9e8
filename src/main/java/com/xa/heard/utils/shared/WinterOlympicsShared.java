/*
 * Stores three separate values in SP: a boolean flag, a date string and an integer. When nothing
 * is stored, the getters return false, "" and 0 respectively.
 */
package com.xa.heard.utils.shared;

import com.xa.heard.utils.rxjava.util.SP;

public class WinterOlympicsShared {
    private static final String IS_WINTER_OLYMPICS = "winter_olympics_type";
    private static final String THIS_DATE  = "integral_today";
    private static final String INTEGRAL_ADDS  = "add_integral";

    public static void editWinterOlympicsType(Boolean isWinter) {
        SP.putBoolean(IS_WINTER_OLYMPICS, isWinter);
    }

    public static boolean getWinterOlympicsType() {
        return SP.getBoolean(IS_WINTER_OLYMPICS, false);
    }
    public static void editIntegralToday(String date) {
        SP.putString(THIS_DATE, date);
    }

    public static String getIntegralToday() {
        return SP.getString(THIS_DATE, "");
    }
    /**
     * Stores the int argument under INTEGRAL_ADDS, where getAddIntegral reads it back.
     */
    public static void editAddIntegral(int date) {
        SP.putInt(INTEGRAL_ADDS, date);
    }

    public static int getAddIntegral() {
        return SP.getInt(INTEGRAL_ADDS, 0);
    }
}
