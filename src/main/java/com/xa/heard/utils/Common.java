package com.xa.heard.utils;

/**
 * Values shared with the server.
 */
public class Common {

    /** The business a verification code (user/v1/vcode/send, buss_type) is asked for. */
    public enum VCODE_BUSSINESS {
        LOGIN_BUSS("login"),
        REGIST_BUSS("regist"),
        RESET_BUSS("reset");

        private final String value;

        VCODE_BUSSINESS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
