/*
 * Holds ARGB colors as int constants, each with full alpha. Several names share one value: BLUE,
 * COLOR_30_148_212 and ANSWER_SELECT_BG_BLUE are the same blue, and PUSH_MESSAGE_BG equals
 * FEED_BACK_STU_TEXT.
 */
package com.xa.heard.ui.questionbank.constant;

public class ColorConstant {

    /**
     * Values are packed as 0xAARRGGBB, the form Android color setters take.
     */
    public static final int BLACK_ALL_ZERO = 0xFF000000;
    public static final int WHITE_ALL_F = 0xFFFFFFFF;
    public static final int COLOR_ALL_153 = 0xFF999999;
    public static final int COUNTDOWN_10S_RED = 0xFFD82311;

    public static final int PUSH_MESSAGE_BG = 0xFF00A2E9;

    public static final int ALL_51 = 0xFF333333;
    public static final int GREEN = 0xFF00ff00;
    public static final int RED = 0xFFff0000;
    public static final int BLUE = 0xFF1E94D4;

    public static final int COLOR_ALL_30 = 0xFF1e1e1e;
    public static final int GREY_ALL_102 = 0xff999999;
    public static final int COLOR_30_148_212 = 0xFF1E94D4;
    public static final int ANSWER_SELECT_BG_BLUE = 0xFF1E94D4;
    public static final int ANSWER_ERROR_BG_RED = 0xFFE04E3D;

    public static final int FEED_BACK_STU_TEXT = 0xFF00A2E9;
}
