/*
 * Checks text against fixed regular expressions. Every is* method goes through matches, so null or
 * empty text is always false. checkPassword turns the password check into a message.
 */
package com.xa.heard.utils;

import android.text.TextUtils;

import com.xa.heard.AApplication;
import com.xa.heard.R;

import java.util.regex.Pattern;

/**
 * Format checks of what the user types: mobile and landline numbers, e-mail, IPv4 address and
 * password.
 */
public class RegularTools {

    /**
     * Eleven digits, a 1 and then 3 to 9: "13812345678" passes and "12812345678" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * An optional area code (0 plus 2 or 3 digits, hyphen optional), then 7 or 8 digits:
     * "010-12345678" and "1234567" both pass.
     */
    private static final Pattern ZUO_PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern IP = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)$");
    /**
     * Only 6 to 16 ASCII letters or digits; any other character fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isMobile(String s) {
        return matches(MOBILE, s);
    }

    public static boolean isZuoPhone(String s) {
        return matches(ZUO_PHONE, s);
    }

    public static boolean isEmail(String s) {
        return matches(EMAIL, s);
    }

    public static boolean isIPAddr(String s) {
        return matches(IP, s);
    }

    public static boolean isPassword(String s) {
        return matches(PASSWORD, s);
    }

    /** "success" when password may be used, else the message to show. */
    public static String checkPassword(String password) {
        // Emptiness is checked first, so an empty password gets its own message rather than the
        // format one.
        if (TextUtils.isEmpty(password)) return AApplication.getTxtString(R.string.password_cannot_empty);
        if (!isPassword(password)) return AApplication.getTxtString(R.string.password_format_error);
        return "success";
    }

    private static boolean matches(Pattern pattern, String s) {
        return !TextUtils.isEmpty(s) && pattern.matcher(s).matches();
    }
}
