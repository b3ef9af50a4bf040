/*
 * Ramer-Douglas-Peucker line simplification over fixes, measured in plain degrees of latitude and
 * longitude. The first and last fixes always stay, and the kept fixes are the same Location
 * objects, in their order.
 */
package io.zenvetix.navigation.core;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class RamerDouglasPeucker {

    public static List<Location> douglasPeucker(List<Location> points, double epsilon) {
        if (points.size() < 3) {
            return new ArrayList<>(points);
        }
        Location first = points.get(0);
        Location last = points.get(points.size() - 1);
        int farthest = 0;
        double maxDistance = 0;
        for (int i = 1; i < points.size() - 1; i++) {
            double distance = perpendicularDistance(points.get(i), first, last);
            if (distance > maxDistance) {
                maxDistance = distance;
                farthest = i;
            }
        }
        List<Location> result = new ArrayList<>();
        if (maxDistance > epsilon) {
            // Keeps the farthest fix and simplifies both halves; it ends the first half and starts
            // the second, so it is added once.
            result.addAll(douglasPeucker(points.subList(0, farthest + 1), epsilon));
            result.remove(result.size() - 1);
            result.addAll(douglasPeucker(points.subList(farthest, points.size()), epsilon));
        } else {
            result.add(first);
            result.add(last);
        }
        return result;
    }

    private static double perpendicularDistance(Location point, Location start, Location end) {
        double x = point.getLongitude(), y = point.getLatitude();
        double x1 = start.getLongitude(), y1 = start.getLatitude();
        double dx = end.getLongitude() - x1, dy = end.getLatitude() - y1;
        double length = Math.hypot(dx, dy);
        if (length == 0) {
            return Math.hypot(x - x1, y - y1);
        }
        return Math.abs(dy * x - dx * y + end.getLongitude() * y1 - end.getLatitude() * x1) / length;
    }
}
