package com.tv.base.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
    public static String formatDate(long timestamp) {
        // A new formatter per call keeps this usable from any thread. It uses the default time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(timestamp));
    }

    public static String parseToTimestamp(String str) {
        // Returns epoch milliseconds as a string, or null when str does not match the pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date;
        try {
            date = format.parse(str);
            long timestamp = date.getTime();
            return String.valueOf(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
