/*
 * Assigns each name a distinct int code, 0 through 21 with no gaps or repeats, for callers to
 * compare or switch on; a new entry needs the next unused number, 22.
 */
package com.xa.heard.utils.rxjava.util;

public class Type {

    /**
     * 0 is also what an unassigned int field holds in Java, so an unset code reads as NULL.
     */
    public static final int NULL = 0;
    public static final int BANNER = 1;
    public static final int NAV = 2;
    public static final int TODAY = 3;
    public static final int MASTER = 4;
    public static final int CLASSIC = 5;
    public static final int AD = 6;
    public static final int REGION = 7;
    public static final int ENDLESS = 8;
    public static final int SINGLE_CHANNEL = 9;
    public static final int RES_LIST = 10;
    public static final int SINGLE_CHANNEL_TITLE = 11;
    public static final int USER_COMMONLY_USED = 12;
    public static final int VIP_FREE = 13;
    public static final int LEVEL_NAV = 14;
    public static final int HOME_VIP = 15;
    public static final int NEW_ARRIVAL = 16;
    public static final int TEACHER_RES = 17;
    public static final int READ_MODULE = 18;
    public static final int TASK_INFO = 19;
    public static final int SHARE_RANKING_LIST = 20;
    public static final int SINGLTON_ADVERTISE = 21;
}
