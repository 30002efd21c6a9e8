package com.xa.heard.utils;

/**
 * Flags of the device set-up steps, shared between their screens.
 */
public class AppConstant {
    /** Set when the set-up was entered to configure the network (wifi) of a device. */
    public static boolean PeiWang = false;
    /** Set when the device was bound before the screen before resumes. */
    public static boolean isBind = false;
}
