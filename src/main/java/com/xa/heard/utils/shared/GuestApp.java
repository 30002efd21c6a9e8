/*
 * Keeps a guest number and password as strings under two keys through SP; both getters pass null
 * as the default, so callers must null-check, and clearData removes the pair together.
 */
package com.xa.heard.utils.shared;

import com.xa.heard.utils.rxjava.util.SP;

public class GuestApp {

    private static final String GUEST_NUMBER = "guest_number";
    private static final String GUEST_PASSWORD = "guest_password";

    public static void editGuestNumber(String guestNumber) {
        SP.putString(GUEST_NUMBER,guestNumber);
    }

    public static String getGuestNumber(){
        return SP.getString(GUEST_NUMBER,null);
    }

    public static void editGuestPassWord(String password) {
        SP.putString(GUEST_PASSWORD,password);
    }

    public static String getGuestPassword(){
        return SP.getString(GUEST_PASSWORD,null);
    }

    public static void clearData() {
        SP.remove(GUEST_NUMBER);
        SP.remove(GUEST_PASSWORD);
    }
}
