package norriza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the NorriZa backend, which can't be had here: a small in-memory server of the
 * paths of norriza.sdk.api.NorriZaService below /client/v1/, on a free loopback port. start() sets
 * the system property norriza.client to its base URL, so the SDK's clients talk to it.
 */
public class BackendStub {
    public static final String PREFIX = "/client/v1/";

    /** What the backend keeps of one profile. */
    public static class Profile {
        public final JSONObject properties = new JSONObject();
        public final List<JSONObject> events = new ArrayList<>();
        public final List<Integer> eventBatchSizes = new ArrayList<>();
        public String alias;
        public String token;
        public String platform;
    }

    public final Map<String, Profile> profiles = new HashMap<>();
    private final HttpServer server;

    private BackendStub(HttpServer server) {
        this.server = server;
    }

    public static BackendStub start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendStub stub = new BackendStub(server);
        server.createContext(PREFIX, stub::handle);
        server.start();
        System.setProperty("norriza.client", "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX);
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Profile profile(String profileId) {
        return profiles.get(profileId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String method = exchange.getRequestMethod();
        int code = 200;
        String answer = "{}";
        try {
            if (method.equals("GET") && path.equals("profile/properties")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                Profile profile = profiles.get(query.get("profile_id"));
                if (profile == null) {
                    code = 404;
                    answer = error("unknown profile");
                } else {
                    JSONObject found = new JSONObject();
                    for (String key : query.get("keys").split(",")) {
                        found.putOpt(key, profile.properties.opt(key));
                    }
                    answer = found.toString();
                }
            } else {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String profileId = body.optString("profile_id", null);
                if (profileId == null) {
                    code = 400;
                    answer = error("profile_id is missing");
                } else if (path.startsWith("profile/array/")) {
                    Profile profile = profiles.get(profileId);
                    if (profile == null) {
                        code = 404;
                        answer = error("unknown profile");
                    } else {
                        answer = searchOrRemove(profile, body, path.equals("profile/array/remove")).toString();
                    }
                } else {
                    code = write(method, path, body, profiles.computeIfAbsent(profileId, id -> new Profile()));
                    if (code != 200) {
                        answer = error("no such path: " + method + " " + path);
                    }
                }
            }
        } catch (JSONException e) {
            code = 400;
            answer = error(e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int write(String method, String path, JSONObject body, Profile profile) throws JSONException {
        if (method.equals("POST") && path.equals("events/bulk")) {
            JSONArray events = body.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                profile.events.add(events.getJSONObject(i));
            }
            profile.eventBatchSizes.add(events.length());
        } else if (method.equals("POST") && path.equals("alias")) {
            profile.alias = body.getString("alias_id");
        } else if (method.equals("POST") && path.equals("profile/token")) {
            profile.token = body.getString("token");
            profile.platform = body.getString("platform");
        } else if (path.equals("profile") || (method.equals("PUT") && path.startsWith("profile/"))) {
            JSONObject properties = body.getJSONObject("properties");
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!edit(path, profile.properties, key, properties.get(key))) {
                    return 404;
                }
            }
        } else {
            return 404;
        }
        return 200;
    }

    /** Applies one property of a profile edit by the rule of its path; false for an unknown path. */
    private static boolean edit(String path, JSONObject current, String key, Object value) throws JSONException {
        switch (path) {
            case "profile":
                current.put(key, value);
                return true;
            case "profile/set_once":
                if (!current.has(key)) {
                    current.put(key, value);
                }
                return true;
            case "profile/increase": {
                Number now = (Number) current.opt(key);
                Number offset = (Number) value;
                boolean whole = (now == null || now instanceof Integer || now instanceof Long)
                        && (offset instanceof Integer || offset instanceof Long);
                current.put(key, whole ? (Object) ((now == null ? 0 : now.longValue()) + offset.longValue())
                        : (Object) ((now == null ? 0 : now.doubleValue()) + offset.doubleValue()));
                return true;
            }
            case "profile/append":
            case "profile/union": {
                JSONArray array = current.optJSONArray(key);
                if (array == null) {
                    array = new JSONArray();
                    current.put(key, array);
                }
                if (path.equals("profile/append") || indexOf(array, value) < 0) {
                    array.put(value);
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** The elements of the array property that match the query; removes them when asked. */
    private static JSONArray searchOrRemove(Profile profile, JSONObject body, boolean remove) throws JSONException {
        JSONArray array = profile.properties.optJSONArray(body.getString("key"));
        Object query = body.opt("query");
        JSONArray found = new JSONArray();
        JSONArray kept = new JSONArray();
        for (int i = 0; array != null && i < array.length(); i++) {
            (matches(array.get(i), query) ? found : kept).put(array.get(i));
        }
        if (remove && array != null) {
            profile.properties.put(body.getString("key"), kept);
        }
        return found;
    }

    /** Equal to the query, or, for an object query, an object with each of its fields at the same value. */
    private static boolean matches(Object element, Object query) {
        if (!(query instanceof JSONObject)) {
            return Objects.equals(element, query);
        }
        if (!(element instanceof JSONObject)) {
            return false;
        }
        for (Iterator<String> keys = ((JSONObject) query).keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!matches(((JSONObject) element).opt(key), ((JSONObject) query).opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(JSONArray array, Object value) {
        for (int i = 0; i < array.length(); i++) {
            if (matches(array.opt(i), value) && matches(value, array.opt(i))) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static String error(String text) {
        return "{\"error\": " + JSONObject.quote(text) + "}";
    }
}
