/*
 * Converts between compact timestamp strings and epoch milliseconds, in the device's default time
 * zone.
 */
package com.lzx.camera.gpsplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * "yyyyMMddHHmmss" to ms; 0 when it isn't one.
     */
    public static long getTime(String time) {
        try {
            // A new formatter is made on each call because SimpleDateFormat instances are not
            // thread-safe.
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * ms as "MM/dd/yyyy HH:mm:ss".
     */
    public static String getDate(long time) {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(time));
    }
}
