package com.xa.heard.utils.rxjava.util;

/**
 * AntiShake's state for one key: a call within DELAY ms of the last accepted one is a repeat.
 */
public class OneClickUtil {
    private static final long DELAY = 1000;

    private final String methodName;
    private long lastClickTime;

    public OneClickUtil(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    /** @return true when this call repeats the last one too soon. */
    public boolean check() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > DELAY) {
            lastClickTime = now;
            return false;
        }
        return true;
    }
}
