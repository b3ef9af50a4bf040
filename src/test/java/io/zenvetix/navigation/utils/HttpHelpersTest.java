/*
 * Tests two HTTP helpers. HeaderInterceptor runs against a local JDK HttpServer that records each
 * request's headers. RetroCallback must fold Retrofit successes, error bodies and failures into
 * one onResult call. The server binds port 0 so the system picks a free port, and it is stopped in
 * finally even when a request throws.
 */
package io.zenvetix.navigation.utils;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {

    @Test
    public void headersAndTokensAreAddedPerEndpoint() throws Exception {
        List<Map<String, List<String>>> received = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler keeps each request's headers in arrival order and answers 204 with length
        // -1, meaning no body, so every execute returns promptly.
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestHeaders());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        HeaderInterceptor interceptor = new HeaderInterceptor() {
            @Override
            public String getUserToken() {
                return "user-token";
            }
        };
        // The expectations show the turn-by-turn-sdk header and the user token on
        // /route/turn-by-turn-sdk, and login's own token with no Map-token on /login. /other gets
        // only the user token.
        interceptor.addCustomHeader("turn-by-turn-sdk", "map-token", "key");
        interceptor.addCustomAuthApi("login", "login-token");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            for (String path : new String[]{"/route/turn-by-turn-sdk", "/login", "/other"}) {
                client.newCall(new Request.Builder().url(base + path).build()).execute().close();
            }
        } finally {
            server.stop(0);
        }
        // The JDK server's Headers stores names with the first letter upper-case and the rest
        // lower-case, hence "Map-token".
        assertEquals(List.of("key"), received.get(0).get("Map-token"));
        assertEquals(List.of("user-token"), received.get(0).get("Authorization"));
        assertEquals(List.of("application/json"), received.get(0).get("Accept"));
        assertEquals(List.of("login-token"), received.get(1).get("Authorization"));
        assertNull(received.get(1).get("Map-token"));
        assertEquals(List.of("user-token"), received.get(2).get("Authorization"));
    }

    static class Result extends RetroCallback<String> {
        boolean success;
        String body;
        Throwable error;

        @Override
        public void onResult(boolean isSuccessful, String response, Throwable t) {
            success = isSuccessful;
            body = response;
            error = t;
        }
    }

    static Result answer(Response<String> response) {
        Result result = new Result();
        // A null Call is passed, so these checks rely on RetroCallback reading only the Response.
        result.onResponse(null, response);
        return result;
    }

    @Test
    public void retroCallbackFoldsSuccessServerErrorsAndFailures() {
        Result ok = answer(Response.success("route"));
        assertTrue(ok.success);
        assertEquals("route", ok.body);

        MediaType json = MediaType.get("application/json");
        // A JSON error body's message field becomes the error's message. A non-JSON or empty body
        // falls back to "Api Error".
        Result message = answer(Response.error(400, ResponseBody.create("{\"message\":\"Bad lat2: 95\"}", json)));
        assertFalse(message.success);
        assertEquals("Bad lat2: 95", message.error.getMessage());
        assertEquals("Api Error", answer(Response.error(500, ResponseBody.create("oops", json))).error.getMessage());
        assertEquals("Api Error", answer(Response.error(500, ResponseBody.create("", json))).error.getMessage());

        // A failure reports false and hands the very same throwable through.
        Result failure = new Result();
        IllegalStateException cause = new IllegalStateException("offline");
        failure.onFailure(null, cause);
        assertFalse(failure.success);
        assertSame(cause, failure.error);
    }
}
