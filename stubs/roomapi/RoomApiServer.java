/*
 * Stand-in for the room API server that step 2 of the registration posts to (POST api/room/new):
 * a small working HTTP server on this machine. It creates a room for each complete request and
 * answers in the JSON that org.linphone.api.ApiResponseJson reads; a request that lacks a field
 * gets status "422" and an error text. Rooms live as long as the server runs.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=roomapi.RoomApiServer [-Dexec.args=PORT]
 */
package roomapi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RoomApiServer {

    /** The port that org.linphone.api.RetroClient's default address names. */
    public static final int DEFAULT_PORT = 8480;
    private static final String[] FIELDS = {"fname", "sname", "email", "mobile"};

    private final HttpServer server;
    private final AtomicInteger lastId = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    /** Starts listening on the loopback address; port 0 takes a free one. */
    public RoomApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/room/new", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, newRoom(exchange));
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> newRoom(HttpExchange exchange) {
        Map<String, Object> response = new LinkedHashMap<>();
        if (!"POST".equals(exchange.getRequestMethod())) {
            response.put("status", "405");
            response.put("error", "Only POST creates a room");
            return response;
        }
        JsonObject request = null;
        try {
            JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (body.isJsonObject()) request = body.getAsJsonObject();
        } catch (JsonSyntaxException e) {
            // answered below as a request without fields
        }
        for (String field : FIELDS) {
            if (request == null || !request.has(field) || request.get(field).isJsonNull()
                    || request.get(field).getAsString().trim().isEmpty()) {
                response.put("status", "422");
                response.put("error", "The " + field + " field is required");
                return response;
            }
        }
        int id = lastId.incrementAndGet();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("id", String.valueOf(id));
        room.put("instance_id", exchange.getRequestHeaders().getFirst("instance_code"));
        room.put("room_id", String.valueOf(100000 + id));
        room.put("pin", String.format("%04d", random.nextInt(10000)));
        room.put("created_at", now);
        room.put("updated_at", now);
        response.put("status", "200");
        response.put("room_info", room);
        return response;
    }

    private void answer(HttpExchange exchange, Map<String, Object> response) throws IOException {
        byte[] body = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        RoomApiServer server = new RoomApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Room API stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
