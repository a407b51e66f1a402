package com.lzx.camera.gpsparser;

/**
 * One GPS fix (an NMEA RMC sentence): status 'A' valid, latitude and longitude in degrees with
 * their hemispheres, speed (knots), course, and the UTC date and time.
 */
public class GPSModel {
    public int id;
    public char Status;
    public double Latitude;
    public char NSInd;
    public double Longitude;
    public char EWInd;
    public float Speed;
    public float Angle;
    public int Year, Month, Day, Hour, Minute, Second;

    @Override
    public String toString() {
        return "GPSModel[" + Status + " " + Latitude + NSInd + " " + Longitude + EWInd + " speed=" + Speed + " angle=" + Angle
                + " " + Year + "-" + Month + "-" + Day + " " + Hour + ":" + Minute + ":" + Second + "]";
    }
}
