// Stand-in for the SDK's account and payment server: HTTPS on localhost, keeps accounts, tokens, verify codes, orders and role events.
package sdkserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the SDK's POST calls with {"result":..,"msg":..,"data":..} (always HTTP 200) and serves the
 * agreement, privacy and pay pages on GET. All state is one JSON object, written to the data file
 * after every change.
 */
public class SdkServer implements HttpHandler {
    private static final long DAY = 24L * 3600 * 1000, TOKEN_LIFE = 30 * 60 * 1000L, CODE_LIFE = 10 * 60 * 1000L;
    private static final SecureRandom random = new SecureRandom();
    private static SdkServer running;

    private final String appKey;
    private final String publicKey;
    private final PrivateKey privateKey;
    private final boolean sandbox;
    private final File dataFile;
    private final JSONObject state;
    private final HttpsServer server;

    public static SdkServer start(File settings, File dataFile) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(settings)) {
            p.load(in);
        }
        SdkServer s = new SdkServer(p, dataFile);
        synchronized (SdkServer.class) {
            running = s;
        }
        System.out.println("[server] listening on " + p.getProperty("MainURL").trim() + ", "
                + s.table("accounts").length() + " accounts");
        return s;
    }

    private SdkServer(Properties settings, File dataFile) throws Exception {
        appKey = settings.getProperty("AppKey").trim();
        sandbox = Boolean.parseBoolean(settings.getProperty("isSandBox", "false").trim());
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(ServerKeys.PRIVATE_KEY)));
        privateKey = key;
        publicKey = Base64.getEncoder().encodeToString(rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())).getEncoded());
        this.dataFile = dataFile;
        state = dataFile != null && dataFile.exists()
                ? new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)) : new JSONObject();

        server = HttpsServer.create(new InetSocketAddress("localhost", URI.create(settings.getProperty("MainURL").trim()).getPort()), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        server.createContext("/", this);
        server.start();
    }

    /** TLS with the key pair of the JVM's trust store (target/stub.p12), the certificate the SDK trusts. */
    public static SSLContext ssl() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    public void stop() {
        server.stop(0);
        synchronized (SdkServer.class) {
            if (running == this) running = null;
        }
    }

    /** The code last sent to userName, or with null the code last sent to anyone; null if none. */
    public static synchronized String lastCode(String userName) {
        JSONObject codes = running == null ? null : running.state.optJSONObject("codes");
        JSONObject code = codes == null ? null : codes.optJSONObject(userName != null ? userName : running.state.optString("lastCodeUser"));
        return code == null ? null : code.optString("code", null);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            synchronized (SdkServer.class) {
                if ("GET".equals(ex.getRequestMethod())) {
                    String[] page = page(path, form(ex.getRequestURI().getRawQuery()));
                    System.out.println("[server] GET " + path + " -> " + page[0]);
                    send(ex, Integer.parseInt(page[0]), "text/html", page[1]);
                    return;
                }
                Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String before = state.toString();
                JSONObject reply;
                try {
                    reply = signed(p, ex.getRequestHeaders()) ? call(path, p, System.currentTimeMillis()) : fail(403, "sign error");
                } catch (Exception e) {
                    reply = fail(400, "bad request: " + e);
                }
                if (dataFile != null && !state.toString().equals(before)) {
                    dataFile.getAbsoluteFile().getParentFile().mkdirs();
                    Files.write(dataFile.toPath(), state.toString(1).getBytes(StandardCharsets.UTF_8));
                }
                System.out.println("[server] " + path + " -> " + reply.getInt("result") + " " + reply.optString("msg"));
                send(ex, 200, "application/json", reply.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString());
        }
    }

    private JSONObject call(String path, Map<String, String> p, long now) throws Exception {
        String name = p.containsKey("userName") ? p.get("userName") : "";
        JSONObject accounts = table("accounts"), account = accounts.optJSONObject(name);
        switch (path) {
            case "/v2/Init":
                return ok("init", new JSONObject().put("time", now).put("publicKey", publicKey).put("extInfo", "").put("flag", 0))
                        .put("extData", new JSONObject().put("channelId", p.get("channelId")));
            case "/v2/User/Login": {
                String password = decrypt(p.get("password"));
                if (name.isEmpty() || password.isEmpty() || name.contains(":")) return fail(400, "user name and password needed");
                if (account == null) return login(name, register(name, password, now), 1, now);
                if (!hash(name, password).equals(account.optString("password"))) return fail(401, "wrong password");
                return login(name, account, 0, now);
            }
            case "/v2/User/GuestLogin": {
                String device = p.containsKey("deviceId") ? p.get("deviceId") : "";
                if (device.isEmpty()) return fail(400, "deviceId needed");
                String guest = "guest:" + device;
                if (accounts.has(guest)) return login(guest, accounts.getJSONObject(guest), 0, now);
                return login(guest, register(guest, null, now), 1, now);
            }
            case "/v2/User/AutoLogin": {
                String user = table("refreshTokens").optString(String.valueOf(p.get("refreshToken")), null);
                if (user == null) return fail(401, "unknown refresh token");
                return login(user, accounts.getJSONObject(user), 0, now);
            }
            case "/v2/User/SendCode": {
                if (account == null) return fail(404, "no such account");
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                table("codes").put(name, new JSONObject().put("code", code).put("expires", now + CODE_LIFE));
                state.put("lastCodeUser", name);
                System.out.println("[server] verify code for " + name + ": " + code);
                return ok("code sent", new JSONObject());
            }
            case "/v2/User/ResetPassword": {
                JSONObject code = table("codes").optJSONObject(name);
                if (account == null) return fail(404, "no such account");
                if (code == null || code.getLong("expires") < now || !code.getString("code").equals(p.get("vcode"))) {
                    return fail(400, "wrong verify code");
                }
                return setPassword(name, account, decrypt(p.get("npassword")));
            }
            case "/v2/User/Passwd":
                if (account == null) return fail(404, "no such account");
                if (!hash(name, decrypt(p.get("password"))).equals(account.optString("password"))) return fail(401, "wrong password");
                return setPassword(name, account, decrypt(p.get("npassword")));
            case "/v2/User/Verify":
                return verify(p, now);
            case "/v2/User/updateDeviceToken": {
                String user = user(p);
                if (user == null) return fail(401, "bad access token");
                table("deviceTokens").put(user, p.get("fcmToken"));
                return ok("device token of " + user + ": " + p.get("fcmToken"), new JSONObject());
            }
            case "/v2/User/Role": {
                String user = user(p);
                if (user == null) return fail(401, "bad access token");
                JSONObject event = new JSONObject(p).put("userName", user).put("time", now);
                event.remove("accessToken");
                if (!state.has("roleEvents")) state.put("roleEvents", new JSONArray());
                state.getJSONArray("roleEvents").put(event);
                return ok(p.get("eventName") + " of role " + p.get("roleId") + " (" + p.get("roleName") + ") for " + user, new JSONObject());
            }
            case "/v2/Pay/CreateOrder":
            case "/v2/Pay/Order":
                return order(p, now);
            default:
                return fail(404, "unknown path");
        }
    }

    private JSONObject verify(Map<String, String> p, long now) throws Exception {
        boolean own = !p.containsKey("haiwai");
        String user;
        if (own) {
            JSONObject token = table("loginTokens").optJSONObject(String.valueOf(p.get("token")));
            user = token == null || token.getLong("expires") < now ? null : token.getString("userName");
            if (user == null || !table("accounts").getJSONObject(user).getString("userId").equals(p.get("userId"))) {
                return fail(401, "bad login token");
            }
        } else {
            // The stand-in cannot ask VK/Google/Huawei, so a present access token is trusted.
            if (empty(p.get("haiwai")) || empty(p.get("username")) || empty(p.get("access_token"))) return fail(401, "bad third-party login");
            user = p.get("haiwai") + ":" + p.get("username");
            if (!table("accounts").has(user)) register(user, null, now);
        }
        JSONObject account = table("accounts").getJSONObject(user);
        String accessToken = newToken();
        table("accessTokens").put(accessToken, user);
        return ok("verified " + user + " id " + account.getString("userId"), new JSONObject()
                .put("userId", account.getString("userId")).put("accessToken", accessToken)
                .put("refreshToken", own ? account.getString("refreshToken") : "")
                .put("extData", new JSONObject().put("userName", user).put("loginType", own ? "solnomex" : p.get("haiwai"))));
    }

    private JSONObject order(Map<String, String> p, long now) throws Exception {
        String user = user(p), product = p.containsKey("productId") ? p.get("productId") : "";
        if (user == null) return fail(401, "bad access token");
        if (product.isEmpty() || !(Double.parseDouble(p.get("amount")) > 0)) return fail(400, "product and amount needed");
        long seq = state.optLong("lastOrder") + 1;
        state.put("lastOrder", seq);
        String orderId = String.format(Locale.US, "%tY%<tm%<td%06d", now, seq);
        String ext = new JSONObject().put("productId", product).put("xsollaUserToken", newToken())
                .put("xsollaCode", "0").put("xsollaIsSandbox", sandbox ? "sandbox" : "").toString();
        JSONObject order = new JSONObject(p).put("userName", user).put("time", now).put("state", "created").put("extData", ext);
        order.remove("accessToken");
        table("orders").put(orderId, order);
        String msg = "order " + orderId + " " + product + " " + p.get("amount") + " " + p.get("currency") + " for " + user;
        if (product.startsWith("web")) {
            return reply(301, msg + ", pay on the web", new JSONObject().put("orderId", orderId).put("payUrl", "/v2/Pay/Page?orderId=" + orderId));
        }
        return ok(msg, new JSONObject().put("orderId", orderId).put("extData", ext));
    }

    private JSONObject register(String name, String password, long now) throws Exception {
        int id = state.optInt("lastUserId", 100000) + 1;
        state.put("lastUserId", id);
        JSONObject account = new JSONObject().put("userId", String.valueOf(id)).put("regTime", now).put("refreshToken", newToken());
        if (password != null) account.put("password", hash(name, password));
        table("accounts").put(name, account);
        table("refreshTokens").put(account.getString("refreshToken"), name);
        return account;
    }

    private JSONObject login(String name, JSONObject account, int regFlag, long now) throws Exception {
        JSONObject tokens = table("loginTokens");
        JSONArray names = tokens.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            if (tokens.getJSONObject(names.getString(i)).getLong("expires") < now) tokens.remove(names.getString(i));
        }
        String token = newToken();
        tokens.put(token, new JSONObject().put("userName", name).put("expires", now + TOKEN_LIFE));
        return ok((regFlag == 1 ? "registered " : "logged in ") + name + " id " + account.getString("userId"), new JSONObject()
                .put("userId", account.getString("userId")).put("userName", name).put("token", token)
                .put("refreshToken", account.getString("refreshToken")).put("regFlag", regFlag)
                .put("regDays", (now - account.getLong("regTime")) / DAY));
    }

    private JSONObject setPassword(String name, JSONObject account, String password) throws Exception {
        if (password.isEmpty()) return fail(400, "new password needed");
        table("codes").remove(name);
        account.put("password", hash(name, password));
        return ok("password of " + name + " changed", new JSONObject());
    }

    private String[] page(String path, Map<String, String> q) throws Exception {
        if (path.equals("/v3/uc/agreement") || path.equals("/v3/uc/privacy")) {
            boolean privacy = path.endsWith("privacy");
            return new String[]{"200", html(privacy ? "Privacy Policy" : "User Agreement", (privacy
                    ? "<p>We keep your account name, device id and orders only to run your account and payments.</p>"
                    : "<p>By playing you agree to use your account fairly and to pay for what you buy.</p>")
                    + "<p>Questions: <a href=\"mailto:support@example.com\">support@example.com</a></p>")};
        }
        String orderId = q.containsKey("orderId") ? q.get("orderId") : "";
        JSONObject order = path.equals("/v2/Pay/Page") ? table("orders").optJSONObject(orderId) : null;
        if (order == null) return new String[]{"404", html("Not found", "<p>Nothing here.</p>")};
        return new String[]{"200", html("Payment", "<p>Order " + esc(orderId) + ": " + esc(order.optString("productName"))
                + ", " + esc(order.optString("amount")) + " (cents) " + esc(order.optString("currency")) + "</p>"
                + "<script>var receipt = " + JSONObject.quote(order.getString("extData")) + ";</script>"
                + "<button onclick=\"JavaBind.openGooglePay(receipt)\">Pay</button> <button onclick=\"JavaBind.close()\">Close</button>")};
    }

    private boolean signed(Map<String, String> p, Headers headers) throws Exception {
        TreeMap<String, String> all = new TreeMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) all.put(e.getKey().toLowerCase(Locale.US), e.getValue());
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            String k = e.getKey().toLowerCase(Locale.US);
            if (k.startsWith("x-app-") && !k.equals("x-app-sign")) all.put(k, e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return hex("MD5", sb.append("&key=").append(appKey).toString()).equals(headers.getFirst("X-App-Sign"));
    }

    private String decrypt(String base64) throws Exception {
        if (empty(base64)) return "";
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private String user(Map<String, String> p) throws Exception {
        return table("accessTokens").optString(String.valueOf(p.get("accessToken")), null);
    }

    private JSONObject table(String key) throws Exception {
        if (!state.has(key)) state.put(key, new JSONObject());
        return state.getJSONObject(key);
    }

    private static JSONObject ok(String msg, JSONObject data) throws Exception {
        return reply(200, msg, data);
    }

    private static JSONObject fail(int result, String msg) throws Exception {
        return reply(result, msg, null);
    }

    private static JSONObject reply(int result, String msg, JSONObject data) throws Exception {
        JSONObject r = new JSONObject().put("result", result).put("msg", msg);
        return data == null ? r : r.put("data", data);
    }

    private static String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String hash(String name, String password) throws Exception {
        return hex("SHA-256", name + "\n" + password);
    }

    private static String hex(String algorithm, String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
