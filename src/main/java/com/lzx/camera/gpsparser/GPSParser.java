package com.lzx.camera.gpsparser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the GPS track a camera writes into its video file: the NMEA RMC sentences ($GPRMC or
 * $GNRMC) in it.
 */
public class GPSParser {
    private static final Pattern RMC = Pattern.compile("\\$G[PN]RMC,([^*\\r\\n\\x00$]*)[*\\r\\n]");

    /**
     * @return the fixes in file order; null when the file can't be read, empty when it has none
     */
    public GPSModel[] parser(String path) {
        List<GPSModel> list = new ArrayList<>();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[1 << 20];
            String carry = "";
            for (int n; (n = in.read(buffer)) > 0; ) {
                String text = carry + new String(buffer, 0, n, StandardCharsets.ISO_8859_1);
                Matcher matcher = RMC.matcher(text);
                int end = 0;
                while (matcher.find()) {
                    GPSModel model = parse(matcher.group(1).split(",", -1));
                    if (model != null) {
                        list.add(model);
                    }
                    end = matcher.end();
                }
                // A sentence cut by the buffer's end is read again with the next buffer.
                int last = text.lastIndexOf('$');
                carry = last >= end && text.length() - last < 128 ? text.substring(last) : "";
            }
        } catch (IOException e) {
            return null;
        }
        return list.toArray(new GPSModel[0]);
    }

    /**
     * time, status, lat, N/S, lon, E/W, speed, course, date, ...
     */
    private GPSModel parse(String[] f) {
        if (f.length < 9 || f[0].length() < 6 || f[8].length() < 6 || f[1].isEmpty()) {
            return null;
        }
        try {
            GPSModel model = new GPSModel();
            model.Hour = Integer.parseInt(f[0].substring(0, 2));
            model.Minute = Integer.parseInt(f[0].substring(2, 4));
            model.Second = Integer.parseInt(f[0].substring(4, 6));
            model.Status = f[1].charAt(0);
            model.Latitude = degrees(f[2], 2);
            model.NSInd = f[3].isEmpty() ? 'N' : f[3].charAt(0);
            model.Longitude = degrees(f[4], 3);
            model.EWInd = f[5].isEmpty() ? 'E' : f[5].charAt(0);
            model.Speed = f[6].isEmpty() ? 0 : Float.parseFloat(f[6]);
            model.Angle = f[7].isEmpty() ? 0 : Float.parseFloat(f[7]);
            model.Day = Integer.parseInt(f[8].substring(0, 2));
            model.Month = Integer.parseInt(f[8].substring(2, 4));
            model.Year = 2000 + Integer.parseInt(f[8].substring(4, 6));
            return model;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * NMEA (d)ddmm.mmmm to degrees.
     */
    private static double degrees(String value, int degreeDigits) {
        if (value.length() < degreeDigits) {
            return 0;
        }
        return Integer.parseInt(value.substring(0, degreeDigits)) + Double.parseDouble(value.substring(degreeDigits)) / 60.0;
    }
}
