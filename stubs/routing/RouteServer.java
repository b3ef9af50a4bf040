/*
 * Stand-in routing server for local runs and tests; the real routing service cannot be reached
 * here. It runs alone with the JDK: `java stubs/routing/RouteServer.java PORT` serves
 * http://127.0.0.1:PORT/ until stopped.
 *
 * GET /route/turn-by-turn-sdk?routeType=&lat1=&lng1=&lat2=&lng2= answers the envelope the library
 * reads, {"data": route, "message": null}. The route runs along a grid from the start to the
 * destination: Shortest goes along the longitude first, the other types along the latitude
 * first. Each leg is cut into sub-steps of at most 200 m; the first is "start", the first one
 * after the corner carries the turn its bearings imply, and the speed limit depends on the route
 * type. A missing or bad parameter gives status 400 with {"message": "..."}.
 */
package routing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * handle defaults routeType to Fastest, checks each coordinate against ±90 or ±180 and turns any
 * IllegalArgumentException, including a start equal to the destination, into the 400 reply. route
 * lets split cut both grid legs into equal sub-steps, a zero-length leg adding none. Bearings and
 * lengths are rounded to whole degrees and metres; the total distance sums the rounded lengths and
 * duration divides it by maxSpeed in m/s, so 1000 m at 80 km/h gives 45.0 s. A clockwise change
 * under 180 degrees at the corner is a right turn. Route ids come from a counter shared across
 * requests.
 */
public class RouteServer {
    private static final double EARTH_RADIUS = 6371000;
    private static final double MAX_STEP_METERS = 200;
    private static final AtomicInteger ids = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Routing stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/route/turn-by-turn-sdk", RouteServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String type = query.getOrDefault("routeType", "Fastest");
            if (!List.of("Fastest", "Shortest", "Enhanced").contains(type)) {
                throw new IllegalArgumentException("Unknown routeType " + type);
            }
            double[] from = {coordinate(query, "lat1", 90), coordinate(query, "lng1", 180)};
            double[] to = {coordinate(query, "lat2", 90), coordinate(query, "lng2", 180)};
            body = "{\"data\":" + route(type, from, to) + ",\"message\":null}";
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "{\"message\":\"" + e.getMessage().replace("\"", "'") + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                query.put(URLDecoder.decode(pair.substring(0, split), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static double coordinate(Map<String, String> query, String name, double limit) {
        String text = query.get(name);
        if (text == null) throw new IllegalArgumentException("Missing " + name);
        double value;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad " + name + ": " + text);
        }
        if (Double.isNaN(value) || Math.abs(value) > limit) {
            throw new IllegalArgumentException("Bad " + name + ": " + text);
        }
        return value;
    }

    private static String route(String type, double[] from, double[] to) {
        double[] corner = type.equals("Shortest") ? new double[]{from[0], to[1]} : new double[]{to[0], from[1]};
        int maxSpeed = type.equals("Fastest") ? 80 : type.equals("Shortest") ? 50 : 60;
        List<double[][]> legs = new ArrayList<>();
        split(from, corner, legs);
        int cornerStep = legs.size();
        split(corner, to, legs);
        if (legs.isEmpty()) throw new IllegalArgumentException("Start and destination are the same point");

        StringBuilder steps = new StringBuilder();
        double distance = 0;
        int previousBearing = -1;
        for (int i = 0; i < legs.size(); i++) {
            double[][] leg = legs.get(i);
            int bearing = (int) Math.round(bearing(leg[0], leg[1]));
            int length = (int) Math.round(distance(leg[0], leg[1]));
            String instruction = "null";
            if (i == 0) {
                instruction = "\"start\"";
            } else if (i == cornerStep && previousBearing != bearing) {
                int turn = ((bearing - previousBearing) % 360 + 360) % 360;
                instruction = turn < 180 ? "\"turn-right\"" : "\"turn-left\"";
            }
            previousBearing = bearing;
            distance += length;
            if (i > 0) steps.append(',');
            steps.append(String.format(Locale.ENGLISH,
                    "{\"pk\":%d,\"start\":{\"lat\":%.7f,\"lng\":%.7f},\"end\":{\"lat\":%.7f,\"lng\":%.7f},"
                            + "\"bearing\":%d,\"distance\":%d,\"instruction\":%s,\"maxSpeed\":%d}",
                    i + 1, leg[0][0], leg[0][1], leg[1][0], leg[1][1], bearing, length, instruction, maxSpeed));
        }
        return String.format(Locale.ENGLISH,
                "{\"id\":%d,\"distance\":%.1f,\"duration\":%.1f,\"routeType\":\"%s\",\"subSteps\":[%s]}",
                ids.incrementAndGet(), distance, distance / (maxSpeed / 3.6), type, steps);
    }

    /** Adds the sub-steps of one straight leg. */
    private static void split(double[] start, double[] end, List<double[][]> legs) {
        int parts = (int) Math.ceil(distance(start, end) / MAX_STEP_METERS);
        for (int i = 0; i < parts; i++) {
            legs.add(new double[][]{interpolate(start, end, (double) i / parts),
                    interpolate(start, end, (double) (i + 1) / parts)});
        }
    }

    private static double[] interpolate(double[] a, double[] b, double fraction) {
        return new double[]{a[0] + (b[0] - a[0]) * fraction, a[1] + (b[1] - a[1]) * fraction};
    }

    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    private static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]), dLng = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
