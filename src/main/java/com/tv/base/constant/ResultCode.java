/*
 * Declares numeric result and error codes as int constants, so callers compare them by value alone
 * with no type that ties a code to a meaning. Positive codes, a few small negatives and a run of
 * negative codes from -10001 down are grouped loosely by magnitude.
 */
package com.tv.base.constant;

public class ResultCode {

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_100 = 100;
    public static final int CODE_200 = 200;
    public static final int CODE_700 = 700;
    public static final int CODE_701 = 701;
    public static final int CODE_702 = 702;
    public static final int CODE_703 = 703;
    public static final int CODE_800 = 800;
    public static final int CODE_801 = 801;
    public static final int CODE_802 = 802;
    public static final int CODE_900 = 900;
    public static final int CODE_901 = 901;
    public static final int CODE_902 = 902;
    public static final int CODE_10001 = 10001;

    /**
     * Has the same value as `CODE_1`, so a comparison against either one matches the same result,
     * and the two cannot both be separate case labels in one `switch`.
     */
    public static final int CODE_ONE_ALT = 1;

    /**
     * Negative values keep these apart from every positive code above, so a sign check alone
     * separates the two groups.
     */
    public static final int ERROR_NEG_110 = -110;
    public static final int ERROR_NEG_90000 = -90000;

    public static final int CODE_40003 = 40003;
    public static final int CODE_40020 = 40020;
    public static final int CODE_10002 = 10002;
    public static final int CODE_41001 = 41001;
    public static final int CODE_41000 = 41000;
    public static final int CODE_50001 = 50001;
    public static final int CODE_NEG_1004 = -1004;
    public static final int CODE_NEG_1007 = -1007;
    public static final int CODE_NEG_1010 = -1010;


    /**
     * These negative codes are consecutive apart from the step from -10013 to -10016, so code that
     * tests a range must use the exact declared values.
     */
    public static final int ERROR_NEG_10001 = -10001;
    public static final int ERROR_NEG_10002 = -10002;
    public static final int ERROR_NEG_10003 = -10003;
    public static final int ERROR_NEG_10004 = -10004;
    public static final int ERROR_NEG_10005 = -10005;
    public static final int ERROR_NEG_10006 = -10006;
    public static final int ERROR_NEG_10007 = -10007;
    public static final int ERROR_NEG_10008 = -10008;
    public static final int ERROR_NEG_10009 = -10009;
    public static final int ERROR_NEG_10010 = -10010;
    public static final int ERROR_NEG_10011 = -10011;
    public static final int ERROR_NEG_10012 = -10012;
    public static final int ERROR_NEG_10013 = -10013;
    public static final int ERROR_NEG_10016 = -10016;

    public static final int ERROR_NEG_10017 = -10017;
    public static final int ERROR_NEG_10018 = -10018;
    public static final int ERROR_NEG_10019 = -10019;

}
