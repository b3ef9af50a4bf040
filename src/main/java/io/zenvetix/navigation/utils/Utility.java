/*
 * Static helpers for navigation geometry and Android lookups. Distance, bearing and travel treat
 * the earth as a sphere of radius 6,371,000 m. snap projects a position onto a route segment and
 * uses distance to tell whether the projection fell inside it. overview fits the camera to the box
 * from getRouteBounds. The resource helpers resolve names under a shared prefix and fall back
 * instead of throwing.
 */
package io.zenvetix.navigation.utils;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.data.Route;
import io.zenvetix.navigation.data.SubStep;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.zenvetix.android.camera.CameraUpdateFactory;
import org.zenvetix.android.geometry.LatLng;
import org.zenvetix.android.geometry.LatLngBounds;
import org.zenvetix.android.maps.ZenveTixMap;

public abstract class Utility {
    public static double radialToDegree(double radians) {
        return radians * 180 / Math.PI;
    }
    /**
     * Any result other than SUCCESS, such as a service that needs an update, gives false.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * @param lat1   Start Latitude
     * @param lon1   Start Longitude
     * @param speed  Speed in m/s
     * @param time   Elapsed time in seconds
     * @param heading Direction angle in Degree
     * @return new Destination Lat, Lon
     */
    public static double[] travel(double lat1, double lon1, double speed, double time, double heading) {
        // The travelled arc is turned into an angle at the earth's centre, then the spherical
        // destination formula is applied. Example: 10 m/s for 10 s heading 0 from (0, 0) gives 100
        // m and radDist of about 1.57e-5 rad, so the result is about (0.0009, 0, 0). The heading
        // is echoed as the third element.
        double distance = speed * time;
        double radLat = Math.toRadians(lat1);
        double radLon = Math.toRadians(lon1);
        double radHead = Math.toRadians(heading);
        double radDist = distance / (6371 * 1000);
        double latDest = Math.asin(Math.sin(radLat) * Math.cos(radDist) +
                Math.cos(radLat) * Math.sin(radDist) *
                        Math.cos(radHead));
        double lonDest = radLon + Math.atan2(Math.sin(radHead) *
                        Math.sin(radDist) * Math.cos(radLat),
                Math.cos(radDist) - Math.sin(radLat) * Math.sin(latDest));
        // Longitude is not wrapped, so a result can fall outside -180..180.
        latDest = Math.toDegrees(latDest);
        lonDest = Math.toDegrees(lonDest);
        return new double[]{latDest, lonDest, heading};
    }

    /**
     * @param lat1 Latitude of 1st location.
     * @param lon1 Longitude of 1st location.
     * @param lat2 Latitude of 2nd location.
     * @param lon2 Longitude of 2nd location.
     * @return Bearing in degrees.
     */
    public static double bearing(double lat1, double lon1, double lat2, double lon2) {
        lat1 = Utility.degreeToRadial(lat1);
        lat2 = Utility.degreeToRadial(lat2);
        double longDiff = Utility.degreeToRadial(lon2 - lon1);
        double y = Math.sin(longDiff) * Math.cos(lat2);
        double x = (Math.cos(lat1) * Math.sin(lat2)) - (Math.sin(lat1) * Math.cos(lat2) * Math.cos(longDiff));
        // atan2 yields -180..180; adding 360 and taking the remainder maps it to 0..360. Example:
        // from (0, 0) to (0, -1) atan2 gives -90, which is returned as 270.
        return (Utility.radialToDegree(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * Only each sub-step's start point is used. The four picks are the lowest and highest start
     * latitude and the highest and lowest start longitude, which together span the box. An empty list makes get() throw. Any exception here, including one from build(), is
     * caught and null is returned. A null list tries to build from no points.
     */
    public static LatLngBounds getRouteBounds(List<SubStep> list) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (list == null) return builder.build();
            SubStep minLatElement = list.stream().min(Comparator.comparing(stop -> stop.start.getLatitude()))
                    .get();
            SubStep maxLatElement = list.stream().max(Comparator.comparing(stop -> stop.start.getLatitude()))
                    .get();
            SubStep maxLonElement = list.stream().max(Comparator.comparing(stop -> stop.start.getLongitude()))
                    .get();
            SubStep minLonElement = list.stream().min(Comparator.comparing(stop -> stop.start.getLongitude()))
                    .get();
            builder.include(new LatLng(minLatElement.start.getLatitude(), minLatElement.start.getLongitude()));
            builder.include(new LatLng(maxLatElement.start.getLatitude(), maxLatElement.start.getLongitude()));
            builder.include(new LatLng(maxLonElement.start.getLatitude(), maxLonElement.start.getLongitude()));
            builder.include(new LatLng(minLonElement.start.getLatitude(), minLonElement.start.getLongitude()));
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static void overview(ZenveTixMap zenveTixMap, Route route) {
        LatLngBounds bounds = getRouteBounds(route.getSubSteps());
        // Null bounds, from an empty or failing list, leave the camera untouched.
        if (bounds == null) return;
        zenveTixMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0, 0, 50, 550, 50, 550), 700);
    }

    public static int getDrawableResourceByName(Context context, String name) {
        // The prefix is added only when absent, so "abc" and "zenvetix_navigation_abc" resolve to
        // the same drawable. getIdentifier returns 0 for an unknown name and a null name throws;
        // both fall back to zenvetix_navigation_c.
        var INSTRUCTION_ICON_PREFIX = "zenvetix_navigation_";
        try {
            if(!name.startsWith(INSTRUCTION_ICON_PREFIX)) {
                name = INSTRUCTION_ICON_PREFIX + name;
            }
            String pkgName = context.getPackageName();
            int id = context.getResources().getIdentifier(name, "drawable", pkgName);
            return id != 0 ? id : R.drawable.zenvetix_navigation_c;
        } catch (Exception e) {
            e.printStackTrace();
            return R.drawable.zenvetix_navigation_c;
        }

    }

    /**
     * Adds the seconds to the current clock and formats a 12-hour time in the device's default
     * time zone. For example, 5400 seconds at 14:00 gives "03:30PM".
     */
    public static String getArrivalTime(long seconds) {
        long currentTime = System.currentTimeMillis();
        return new SimpleDateFormat("hh:mma", Locale.ENGLISH).format(new Date(currentTime + seconds  * 1000));
    }

    public static String getStringResourceByName(Context context, String name) {
        var TXT_PREFIX = "zenvetix_navigation_";
        try {
            if(!name.startsWith(TXT_PREFIX)) {
                name = TXT_PREFIX + name;
            }
            String pkgName = context.getPackageName();
            int id = context.getResources().getIdentifier(name, "string", pkgName);
            // An unknown name yields id 0, on which getString throws. That case and a null name
            // are caught and give the empty string.
            return context.getString(id);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static double degreeToRadial(double degree) {
        return degree * Math.PI / 180;
    }

    /**
     * Haversine great-circle distance in metres. Example: one degree of latitude along a meridian
     * gives 6,371,000 × π/180, about 111,195 m.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        final int R = 6371 * 1000; // Radius of the earth in meters

        double latDistance = degreeToRadial(lat2 - lat1);
        double lonDistance = degreeToRadial(lon2 - lon1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(degreeToRadial(lat1)) * Math.cos(degreeToRadial(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return R * c; // in meters
    }

    /**
     *
     * @param lat1 Latitude for Point A
     * @param lon1 Longitude for Point A
     * @param lat2 Latitude for Point B
     * @param lon2 Longitude for Point B
     * @param currentLat Current Latitude of location
     * @param currentLon Current Longitude of location
     * @return Location which will snap to the line
     */
    public static Location snap(double lat1,
                                double lon1,
                                double lat2,
                                double lon2,
                                double currentLat,
                                double currentLon) {
        Location newLocation = new Location("gps");
        double startToPointDistance;
        // A zero-length segment has no direction to project onto and would divide by zero below.
        if (lat1 == lat2 && lon1 == lon2) {
            newLocation.setLatitude(lat1);
            newLocation.setLongitude(lon1);
            return newLocation;
        }
        double stepLonDiff = lon2 - lon1;
        double stepLatDiff = lat2 - lat1;


        // The projection is computed in raw degree space, treating latitude and longitude as flat,
        // equal axes; 0 means the first point and 1 the second. Example: A(0, 0), B(0, 2) and
        // current (1, 1) give (0·0 + 1·2) / 4 = 0.5, so the projection is (0, 1).
        double projectionFraction = ((currentLat - lat1) * stepLatDiff +
                (currentLon - lon1) * stepLonDiff) / (stepLatDiff * stepLatDiff +
                stepLonDiff * stepLonDiff);

        double optimizedLon = lon1 + projectionFraction * stepLonDiff;
        double optimizedLat = lat1 + projectionFraction * stepLatDiff;

        double firstToOptimizedPoint = distance(lat1, lon1, optimizedLat, optimizedLon);
        double optimizedPointToSecond = distance(lat2, lon2, optimizedLat, optimizedLon);
        // A projection inside the segment splits it, so its two distances sum to the segment
        // length; both sides are truncated to whole metres before comparing. Otherwise the
        // projection lies beyond an end, and the nearer endpoint is returned instead.
        if ((int) (firstToOptimizedPoint + optimizedPointToSecond) ==
                (int) distance(lat1, lon1, lat2, lon2)) {
            newLocation.setLatitude(optimizedLat);
            newLocation.setLongitude(optimizedLon);
        } else {
            startToPointDistance = firstToOptimizedPoint;
            if (startToPointDistance < optimizedPointToSecond) {
                newLocation.setLatitude(lat1);
                newLocation.setLongitude(lon1);
            } else {
                newLocation.setLatitude(lat2);
                newLocation.setLongitude(lon2);
            }
        }

        return newLocation;
    }

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Without a WindowManager the metrics stay at zero, so the result is (0, 0).
        if (wm != null) wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return new Point(width, height);
    }






}
