/*
 * Static string helpers for display: converting full-width characters to half-width, splitting
 * digits into groups of four, masking the middle of a string, turning em tags into coloured HTML,
 * testing for null, empty or blank strings, and colouring each case-insensitive literal match of a
 * search term in a SpannableString.
 */
package com.tv.base.app;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String TAG = "JFStringUtils";

    public static String toHalfWidth(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // 12288 is the ideographic space (U+3000) and becomes an ASCII space; characters from
            // 65281 to 65374 (U+FF01 to U+FF5E) are shifted down by 65248, so full-width 'Ａ'
            // (65313) becomes 'A' (65). All other characters are kept as they are.
            if (chars[i] == 12288) {
                chars[i] = 32;
            } else if ((chars[i] <= 65280 || chars[i] >= 65375)) {
            } else {
                // 转化全角字符为半角字符
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }
    public static String groupByFour(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // Existing spaces are removed first, so the output ignores any spacing already in the
        // input.
        String formatStr = str.replace(" ","");

        String groupFourStr = "";
        int _offset = 0;
        // Each group takes _groupCount - 1, that is four characters, and the loop runs only while
        // a full group remains. For example, "123456789" gives "1234 5678 9", and "12345678" gives
        // "1234 5678" with no trailing space.
        int _groupCount = 5;
        while (_offset + _groupCount - 1 < formatStr.length()) {
            groupFourStr += formatStr.substring(_offset, _offset + _groupCount - 1) + " ";
            _offset = _offset + _groupCount - 1;
        }
        groupFourStr += formatStr.substring(_offset, formatStr.length());
        return groupFourStr;
    }

    public static String maskMiddle(String resultStr, int start, int end) {
        // The first start characters and the last end characters are kept and a star replaces each
        // character between them. For example, ("ABCDEFGHIJ", 2, 3) gives "AB*****HIJ". A string
        // of start + end characters or fewer is returned unchanged.
        if (resultStr.length() <= start + end) {
            return resultStr;
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < resultStr.length() - start - end; i++) {
                buffer.append("*");
            }
            return resultStr.substring(0, start) + buffer.toString() + resultStr.substring(resultStr.length() - end, resultStr.length());
        }
    }

    public static Spanned highlightHtml(String str, String color) {
        String content = null;
        if (StringUtils.isNotEmpty(str)) {
            // Each em pair becomes a font tag with the given colour; null or empty input returns
            // null.
            content = str.replace("<em>", "<font color=" + color + ">").replace("</em>", "</font>");
        }
        if (content != null) {
            return Html.fromHtml(content);
        }
        return null;
    }

    public static Spanned fromHtmlWithFallback(String str, String defaultStr, String color) {
        // An empty str falls back to rendering defaultStr as HTML without any highlighting.
        if (StringUtils.isNotEmpty(str))
            return highlightHtml(str, color);
        else
            return Html.fromHtml(defaultStr);
    }

    public static boolean isBlank(String str) {
        int strLen;
        // Returns true for null, for an empty string, or when every character is whitespace.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((!Character.isWhitespace(str.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

    public static boolean containsNonEmpty(String str, String part) {
        // Returns false for a null or empty str, even when part is empty.
        if (isEmpty(str))
            return false;
        else
            return str.contains(part);
    }

    public static boolean isNotEmpty(String str) {
        // Unlike isBlank, a string made only of whitespace counts as not empty here.
        return str != null && !"".equals(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || "".equals(str) || str.length() == 0;
    }

    public static SpannableString highlightRegex(String str, String regex, String color) {

        SpannableString spannableString;
        if (TextUtils.isEmpty(str)) {
            spannableString = new SpannableString("");
        } else {
            spannableString = new SpannableString(str);
            if (!TextUtils.isEmpty(regex)) {
                // LITERAL makes the term match as plain text even though the parameter is named
                // regex. Case-insensitive matching still applies, so "a.b" matches "A.B" but not
                // "axb".
                Pattern compile = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
                Matcher matcher = compile.matcher(spannableString);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // Each match gets its own span, and Color.parseColor throws
                    // IllegalArgumentException if the colour string cannot be parsed.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }
        return spannableString;
    }
}
