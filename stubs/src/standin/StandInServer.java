package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the app's API server and ad server, which can't be had here. It serves HTTPS on
 * 127.0.0.1:443 with the keystore stubs/stub.p12 (also the client's trust store), for the host
 * names that stubs/hosts maps to this machine. Matches, live scores, a new user's credit, the
 * banner markup and the text ads come from stubs/data.json, or from the file that the system
 * property standin.data names; users, tokens, credit and purchases live in memory.
 */
public class StandInServer implements HttpHandler {

    private static class User {
        String id;
        String email;
        String password;
        String token;
        int credit;
        boolean notif;
        Set<String> bought = new HashSet<>();
    }

    private static StandInServer running;

    private JsonObject data;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();

    /**
     * Starts the server once per JVM. When the port is already served (a second Robolectric
     * sandbox loads this class again), it goes on.
     */
    public static synchronized void start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        running = new StandInServer();
        server.createContext("/", running);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Whether the user with this id has asked to be notified (buybildirimaktif.php).
     */
    public static boolean notified(String userId) {
        synchronized (running) {
            return running.users.get(userId).notif;
        }
    }

    /**
     * The credit left to the user with this id.
     */
    public static int credit(String userId) {
        synchronized (running) {
            return running.users.get(userId).credit;
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".gif")) {
                send(exchange, 200, "image/gif", gif());
                return;
            }
            // Read on every other request, so that a run can point standin.data at its own file
            data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data", "stubs/data.json"))), StandardCharsets.UTF_8), JsonObject.class);
            if (name.equals("yazili_reklam.json") || name.equals("en_yazili_reklam.json")) {
                JsonObject ads = new JsonObject();
                ads.add("adresler", data.get(name.replace(".json", "")));
                send(exchange, 200, "application/json; charset=utf-8", ads.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", api(exchange, name).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // A failing server answers with an error page, as a web server does
            send(exchange, 500, "text/html", "<html><body><h1>500 Internal Server Error</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject api(HttpExchange exchange, String name) {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (name.equals("register.php") || name.equals("login.php")) {
            JsonObject body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            String email = body == null || !body.has("email") ? "" : body.get("email").getAsString().trim();
            String password = body == null || !body.has("password") ? null : body.get("password").getAsString();
            return name.equals("register.php") ? register(email, password) : login(email, password);
        }
        User user = caller(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            return refusal("Please sign in again.");
        }
        JsonObject answer = success();
        switch (name) {
            case "matches.php":
            case "won.php":
            case "bets.php":
                JsonArray result = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("matches")) {
                    JsonObject m = e.getAsJsonObject();
                    int credit = m.get("credit").getAsInt();
                    boolean bought = user.bought.contains(m.get("id").getAsString());
                    boolean listed = name.equals("won.php") ? m.get("status").getAsInt() == 1
                            : name.equals("bets.php") ? bought
                            : "free".equals(query.get("type")) ? credit == 0
                            : "paid".equals(query.get("type")) ? credit > 0 : true;
                    if (listed) {
                        result.add(withPlayed(m, bought));
                    }
                }
                if (name.equals("bets.php") && result.size() == 0) {
                    return refusal("You have not bought any tips yet.");
                }
                answer.add("result", result);
                return answer;
            case "livescore.php":
                answer.add("livescore", data.get("livescore"));
                return answer;
            case "match.php":
                JsonObject match = match(query.get("match_id"));
                boolean bought = match != null && user.bought.contains(match.get("id").getAsString());
                if (match == null || (match.get("status").getAsInt() != 1 && !bought)) {
                    return refusal("This tip is not yours yet.");
                }
                answer.add("match", withPlayed(match, bought));
                return answer;
            case "buy.php":
                match = match(query.get("match_id"));
                if (match == null) {
                    return refusal("No such tip.");
                }
                String id = match.get("id").getAsString();
                if (!user.bought.contains(id)) {
                    int price = match.get("credit").getAsInt();
                    if (user.credit < price) {
                        return refusal("You do not have enough credit.");
                    }
                    user.credit -= price;
                    user.bought.add(id);
                }
                JsonArray purchase = new JsonArray();
                purchase.add(withPlayed(match, true));
                answer.add("result", purchase);
                return answer;
            case "buybildirimaktif.php":
                user.notif = "1".equals(query.get("bildirim"));
                return answer;
            default:
                return refusal("Unknown request.");
        }
    }

    private JsonObject register(String email, String password) {
        if (email.isEmpty()) {
            return refusal("Please enter your email.");
        }
        if (usersByEmail.containsKey(email)) {
            return refusal("This email is already registered.");
        }
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.email = email;
        user.password = password;
        user.token = UUID.randomUUID().toString();
        user.credit = data.get("start_credit").getAsInt();
        users.put(user.id, user);
        usersByEmail.put(email, user);
        return session(user);
    }

    private JsonObject login(String email, String password) {
        User user = usersByEmail.get(email);
        if (user == null || password == null || !password.equals(user.password)) {
            return refusal("Wrong email or password.");
        }
        return session(user);
    }

    /**
     * The answer of a successful sign-up or login: the user, the token and the banner markup.
     */
    private JsonObject session(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("name", user.email.substring(0, user.email.indexOf('@') < 0 ? user.email.length() : user.email.indexOf('@')));
        json.addProperty("email", user.email);
        json.addProperty("credit", String.valueOf(user.credit));
        JsonObject answer = success();
        answer.add("user", json);
        answer.addProperty("token", user.token);
        answer.add("ads", data.get("ads"));
        return answer;
    }

    /**
     * The user whose id and token the Basic Authorization header carries, or null.
     */
    private User caller(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        User user = colon < 0 ? null : users.get(pair.substring(0, colon));
        return user != null && user.token.equals(pair.substring(colon + 1)) ? user : null;
    }

    private JsonObject match(String id) {
        for (JsonElement e : data.getAsJsonArray("matches")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject withPlayed(JsonObject match, boolean bought) {
        JsonObject copy = match.deepCopy();
        copy.addProperty("is_played", bought ? 1 : 0);
        return copy;
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private static JsonObject refusal(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /**
     * A placeholder GIF in one solid colour, made at run time.
     */
    private static byte[] gif() throws IOException {
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0x1565C0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
