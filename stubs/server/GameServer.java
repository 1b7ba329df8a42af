// Stand-in for the game's server: a small in-memory HTTP server on 127.0.0.1 that answers every
// POST /gamesdk/<name> the SDK builds through yyds.network.Endpoints, in the envelope the
// app/response parsers read ({"code":0,"msg":"...","data":...}). Every answer is computed from the
// signed form it is sent and the users, tokens, orders and codes it keeps; runs point the app at it
// with the system property gamesdk.apiHost = host(). It also serves the web-pay page of its
// PayBy/Xsolla orders (GET /pay/<orderRef>).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Runs a loopback HTTP server that answers the SDK's API calls. Each POST under /gamesdk/ whose
 * name is in NAMES has its form parsed, and answer dispatches it, under the server's monitor, to a
 * handler; the handler's result, or the Refusal it throws, becomes the JSON envelope. Every login
 * path ends in issue, which opens a Session holding a refresh token and hands out an Access token
 * through accessFor; later calls reach their user through authorize, and refresh adds more access
 * tokens to the same session. All state lives in maps guarded by the same monitor that the
 * synchronized test accessors lock, so a test can read and steer it between requests. start must
 * run before host or any request, and stop ends serving.
 */
public class GameServer {

    /** Example www host of the config's web links (agreement, download, images). */
    private static final String WWW = "https://www.game-sdk.example";
    /** The account and password rules the login screen applies; register enforces them too. */
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
    /**
     * 8 to 20 characters with no whitespace, holding a digit and a non-digit or a letter and a
     * non-letter, and no CJK ideograph (U+4E00 to U+9FA5); for example "abcdefg1" passes, while
     * "abcdefgh" fails because it has only letters.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))(?!^.*[\\u4E00-\\u9FA5].*$)^\\S{8,20}$");
    /**
     * The request names served; any other path under /gamesdk/ gets 404 before its method is
     * checked, so answer's last default case can only be order.query.
     */
    private static final Set<String> NAMES = new HashSet<>(Arrays.asList(
            "app.config", "auth.authorize_guest", "auth.authorize", "auth.group.authorize_custom",
            "auth.group.authorize_google", "auth.custom_account.register", "auth.custom_account.pwd_key",
            "auth.authorize_google", "auth.authorize_facebook", "auth.authorize_twitter", "auth.authorize_botim",
            "auth.unauthorize", "auth.refresh_token", "user.me", "user.bind_device", "user.migration_code",
            "user.friends", "user.playing_friends", "user.share", "event.up", "heart.keep", "order.new",
            "order.new_payby", "order.new_xsolla", "order.confirm", "order.query"));

    /**
     * Every request must send this value as appId, as checkApp requires.
     */
    private final String appId;
    /**
     * Appended to the sorted form before hashing; it is never sent over the wire.
     */
    private final String appSecret;
    /**
     * HTML escaping is off, so characters such as '<', '=' and '&' reach the client as written,
     * including inside the JSON text that the 921 message carries.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Shared by access and refresh tokens, order refs, migration codes and the RSA key generator.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Null before start and after stop; port and host dereference it, so they fail outside that
     * window.
     */
    private HttpServer http;
    private ExecutorService executor;
    /**
     * Created on first use by keys and then kept for the server's life, so passwords encrypted
     * with the key of an earlier server instance no longer decrypt.
     */
    private KeyPair pwdKeys;

    /**
     * userId to User, in creation order, which fixes the order of friend lists and of
     * device-binding scans.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    /** "<type>:<subject>" of a login identity (a guest's device id or android id, a provider subject, an account) to userId. */
    private final Map<String, String> identities = new HashMap<>();
    /**
     * Account name to its password and failure count; register fills it and customLogin checks
     * against it.
     */
    private final Map<String, Account> accounts = new HashMap<>();
    /**
     * Refresh token to Session. Entries are never removed; unauthorize and expiry only make them
     * fail the checks.
     */
    private final Map<String, Session> refreshTokens = new HashMap<>();
    /**
     * Access token to Access. A session gains one entry per login or refresh, and older entries
     * stay valid until they expire.
     */
    private final Map<String, Access> accessTokens = new HashMap<>();
    /**
     * Migration code to userId; each user gets at most one code, created in migrationCode.
     */
    private final Map<String, String> migrationCodes = new HashMap<>();
    /**
     * orderId to Order, in creation order; findByRef scans it.
     */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /**
     * The last amount sent for each sku, used by newOrder when a request brings none.
     */
    private final Map<String, String> skuPrices = new HashMap<>();
    /**
     * userId to FIFO codes; checkSessionCode removes one code per check, so each queued code
     * refuses exactly one request.
     */
    private final Map<String, Deque<Integer>> sessionCodes = new HashMap<>();
    /**
     * 8 hours is 28,800,000 ms; the value is read when a token is issued, so a change affects only
     * later tokens.
     */
    private long accessLifetime = 8 * 3600_000L;
    /**
     * 30 days in ms. It is counted from login, and refresh does not extend it.
     */
    private final long refreshLifetime = 30 * 24 * 3600_000L;
    /**
     * Sent as status by both app.config and user.migration_code.
     */
    private int migrationStatus = 0;
    private boolean forceUpdate = false;
    /** isUsePlugin of app.config's payment: the system property gameserver.usePlugin, off unless set. */
    private final boolean usePlugin = Boolean.getBoolean("gameserver.usePlugin");
    /** The newest release: code 2, named 1.0.1, as the app's BuildConfig. */
    private int lastBuild = 2;
    /**
     * Counter behind user ids; the first user is "100001".
     */
    private int userSeq = 0;
    /**
     * Counter behind the last four digits of orderIds; see newOrder.
     */
    private int orderSeq = 0;

    /**
     * One player. type and subject name the identity used most recently; ids maps every linked
     * identity type to its subject; pushDevice is the x-device header value bound to this user.
     */
    private static class User {
        String id, type, subject, nickname, inviter, migrationCode, pushDevice;
        int heartbeats;
        final Map<String, String> ids = new HashMap<>();
        final List<Map<String, Object>> events = new ArrayList<>();
        final List<Map<String, Object>> shares = new ArrayList<>();
    }

    /**
     * password holds the decrypted plain text; failures counts wrong passwords since the last
     * success.
     */
    private static class Account {
        String password;
        int failures;
    }

    /**
     * One login. Every access token issued from it shares its refresh token and its revoked flag,
     * so a single unauthorize ends all of them.
     */
    private static class Session {
        String userId, refreshToken;
        long refreshExpire;
        boolean revoked;
    }

    /**
     * expire is wall-clock ms, compared with now().
     */
    private static class Access {
        Session session;
        long expire;
    }

    /**
     * status is "0" pending, "1" paid or "2" cancelled; checked becomes 1 once confirm settles the
     * order; the time fields stay 0 until they are set.
     */
    private static class Order {
        String orderId, userId, cpOrderId, sku, amount, currency, env, orderRef, tokenUrl;
        String status = "0";
        int checked;
        long createTime, payTime, cancelTime;
    }

    /** A request the server refuses, answered as {"code":code,"msg":msg}. */
    private static class Refusal extends RuntimeException {
        /**
         * Sent as the envelope's code; the message becomes msg.
         */
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public GameServer(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Port 0 lets the system pick a free port, which host() then reports. The daemon threads let
     * the JVM exit even if stop is never called.
     */
    public GameServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        // Both contexts match by path prefix; each handler removes its prefix itself.
        http.createContext("/gamesdk/", this::handleApi);
        http.createContext("/pay/", this::handlePay);
        http.start();
        return this;
    }

    private int port() {
        return http.getAddress().getPort();
    }

    public String host() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * A second call does nothing, because http is null after the first.
     */
    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    // ---- test accessors: state only the server side can change ----

    /** Lifetime of the access tokens issued from now on (default 8 hours). */
    public synchronized void setAccessTokenLifetime(long millis) {
        // Tokens already issued keep their expiry; lifetimes of zero or less make new tokens fail
        // at once, since the checks require expire > now().
        accessLifetime = millis;
    }

    /** status of app.config's migrationConfig and of user.migration_code (1 opens the migration screen after a guest login). */
    public synchronized void setMigrationStatus(int status) {
        migrationStatus = status;
    }

    /** forceUpdate and lastBuild (the newest version code) of app.config. */
    public synchronized void setForceUpdate(boolean force, int build) {
        forceUpdate = force;
        lastBuild = build;
    }

    /** Answers the user's next request (a login, refresh or any call with its token) with code, e.g. 922, 921 or 924. */
    public synchronized void queueSessionCode(String userId, int code) {
        // Codes queue in order. 922, 921 and 924 get the messages set in checkSessionCode; any
        // other code is answered with "refused".
        sessionCodes.computeIfAbsent(userId, k -> new ArrayDeque<>()).add(code);
    }

    /** The push device (x-device header) bound to the user, or null. */
    public synchronized String boundDevice(String userId) {
        // An unknown userId gives null, the same as a known user without a device.
        User u = users.get(userId);
        return u == null ? null : u.pushDevice;
    }

    /** The user's events (event.up), each "<name> <properties JSON>", in order; empty for an unknown user. */
    public synchronized List<String> events(String userId) {
        // An event sent without properties prints as "<name> null".
        List<String> list = new ArrayList<>();
        User u = users.get(userId);
        for (Map<String, Object> e : u == null ? new ArrayList<Map<String, Object>>() : u.events) {
            list.add(e.get("name") + " " + e.get("properties"));
        }
        return list;
    }

    /** How many heart.keep calls the user made. */
    public synchronized int heartbeats(String userId) {
        User u = users.get(userId);
        return u == null ? 0 : u.heartbeats;
    }

    /** The inviter recorded when the user was created, or null. */
    public synchronized String inviter(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.inviter;
    }

    /** The shares (user.share) sent to the user, each with from, title, description, imgUrl, link and template. */
    public synchronized List<Map<String, Object>> sharesTo(String userId) {
        User u = users.get(userId);
        // Returns a copy, so the caller cannot change the stored list, though the share maps
        // inside are shared.
        return u == null ? new ArrayList<>() : new ArrayList<>(u.shares);
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            // For example "/gamesdk/user.me" gives "user.me"; a deeper path keeps its slashes and
            // so fails the NAMES check.
            String name = ex.getRequestURI().getPath().substring("/gamesdk/".length());
            if (!NAMES.contains(name)) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "method not allowed");
                return;
            }
            // Parsed outside the try that builds the envelope, so malformed percent-encoding
            // reaches the outer catch and gives a 500, not an envelope.
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String device = ex.getRequestHeaders().getFirst("x-device");
            Map<String, Object> envelope = new LinkedHashMap<>();
            // One lock serializes every handler with the test accessors, so handlers can read and
            // change the maps without further locking. State changed before a Refusal is thrown,
            // such as a failure count, is kept.
            synchronized (this) {
                try {
                    Object data = answer(name, form, device);
                    envelope.put("code", 0);
                    envelope.put("msg", "success");
                    envelope.put("data", data);
                } catch (Refusal r) {
                    envelope.put("code", r.code);
                    envelope.put("msg", r.getMessage());
                }
            }
            // Refusals are still HTTP 200; the client tells them apart by a nonzero code.
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope));
        } catch (RuntimeException e) {
            // Any other runtime error, for example a NullPointerException inside a handler,
            // becomes a plain-text 500 whose body is the exception's toString.
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The web-pay page of a PayBy/Xsolla order; its Pay link (paydone.html) leaves the order unpaid: no payment is taken here. */
    private void handlePay(HttpExchange ex) throws IOException {
        // Either an orderRef, for the order's page, or "paydone.html", which names its order
        // through the ref query parameter.
        String page = ex.getRequestURI().getPath().substring("/pay/".length());
        String html;
        synchronized (this) {
            Order o = null;
            if ("paydone.html".equals(page)) {
                String ref = parseForm(ex.getRequestURI().getRawQuery()).get("ref");
                o = ref == null ? null : findByRef(ref);
            } else {
                // Orders from order.new have no orderRef, so they never have a page.
                o = findByRef(page);
            }
            if (o == null) {
                send(ex, 404, "text/plain", "unknown order");
                return;
            }
            // Missing amount or currency print as empty text, so a sku with neither shows as "sku
            // ".
            String what = escape(o.sku + " " + (o.amount == null ? "" : o.amount) + " " + (o.currency == null ? "" : o.currency));
            // The done page reports the order's stored status: it reads paid only after confirm
            // has settled it with status "1". Its button calls finish() only when the page has a
            // global obj.
            html = "paydone.html".equals(page)
                    ? "<html><body><p>Order " + escape(o.orderId) + ("1".equals(o.status) ? " paid: " : " not paid: ") + what + "</p>"
                    + "<button onclick=\"window.obj && obj.finish()\">Back to game</button></body></html>"
                    : "<html><body><p>Order " + escape(o.orderId) + ": " + what + "</p>"
                    + "<a href=\"paydone.html?ref=" + escape(o.orderRef) + "\">Pay</a></body></html>";
        }
        send(ex, 200, "text/html; charset=utf-8", html);
    }

    /**
     * The length is sent before the body, which is written in one piece and then closed, which
     * ends the exchange.
     */
    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read gives -1 at the end of the stream; with a non-empty buffer it never gives 0, so the
        // loop ends only there.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Each key and value is URL-decoded, so '+' becomes a space. A pair without '=' maps to "",
     * and empty pairs are skipped; for example "a=1&b&&c=%41" gives a=1, b="", c=A. A repeated key
     * keeps its last value. A null body gives an empty map.
     */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null) {
            return form;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            form.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return form;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * Null gives "". '&' is replaced first so that the entities added by the later replacements
     * are not escaped again.
     */
    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- requests ----

    private Object answer(String name, Map<String, String> f, String device) {
        // Runs for every name, including app.config and the login calls, so every request needs
        // appId and a signature.
        checkApp(f);
        // The names below need no access token; every other name goes through authorize first.
        switch (name) {
            case "app.config":
                return config();
            case "auth.authorize_guest":
                return guestLogin(f);
            case "auth.authorize":
                return login(f, "WEB", subjectOf(f.get("authCode"), "web", "authCode"));
            case "auth.authorize_botim":
                return login(f, "BOTIM", subjectOf(f.get("authCode"), "botim", "authCode"));
            case "auth.authorize_google":
            case "auth.group.authorize_google":
                return login(f, "Google", subjectOf(f.get("idToken"), "google", "idToken"));
            case "auth.authorize_facebook":
                return facebookLogin(f);
            case "auth.authorize_twitter":
                if (empty(f.get("authTokenSecret"))) {
                    throw new Refusal(999, "invalid parameter: authTokenSecret");
                }
                return login(f, "TWITTER", subjectOf(f.get("authToken"), "twitter", "authToken"));
            case "auth.group.authorize_custom":
                return customLogin(f);
            case "auth.custom_account.register":
                return register(f);
            case "auth.custom_account.pwd_key":
                return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
            case "auth.refresh_token":
                return refresh(f);
            case "user.bind_device":
                return bindDevice(f, device);
            default:
                break;
        }
        // Refusal 920 without a token, 922 for a bad one, or a queued session code.
        Access access = authorize(f);
        User u = users.get(access.session.userId);
        // Any authorized call that carries x-device binds that device to the caller, taking it
        // away from any other user.
        if (!empty(device)) {
            bind(u, device);
        }
        switch (name) {
            case "auth.unauthorize":
                // Revokes the whole session, so its other access tokens and its refresh token stop
                // working too; other sessions of the same user stay live.
                access.session.revoked = true;
                return null;
            case "user.me":
                return me(u, f.get("accessToken"));
            case "user.migration_code":
                return migrationCode(u);
            case "user.friends":
                return friends(u, false);
            case "user.playing_friends":
                return friends(u, true);
            case "user.share":
                return share(u, f);
            case "event.up":
                return event(u, f);
            case "heart.keep":
                u.heartbeats++;
                return null;
            case "order.new":
                return newOrder(u, f, null).orderId;
            case "order.new_payby":
                return payToken(newOrder(u, f, "4"));
            case "order.new_xsolla":
                return payToken(newOrder(u, f, "6"));
            case "order.confirm":
                return confirm(u, f);
            default:
                // Only order.query reaches this case, since NAMES admits no other name.
                return orderJson(ownOrder(u, require(f, "orderId")));
        }
    }

    /** appId must be this server's, and signature the MD5 of all other fields sorted as "k=v" joined with "&", then the secret. */
    private void checkApp(Map<String, String> f) {
        if (!appId.equals(f.get("appId"))) {
            throw new Refusal(923, "no permission: unknown appId");
        }
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys by String order. For the form appId=a, b=2, signature=s, the text is
        // "appId=a&b=2" plus the secret, and its MD5 in lowercase hex must equal s exactly. Values
        // are used decoded, as parseForm left them.
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet()) {
            if ("signature".equals(e.getKey())) {
                continue;
            }
            if (sb.length() != 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(appSecret);
        if (!md5(sb.toString()).equals(f.get("signature"))) {
            throw new Refusal(923, "no permission: bad signature");
        }
    }

    /**
     * A new map on each call, so setForceUpdate and setMigrationStatus show up on the next
     * app.config.
     */
    private Map<String, Object> config() {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("androidLogin", 1);
        app.put("minBotImVersion", 1);
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("method", Arrays.asList("google", "payBy", "xsolla"));
        payment.put("isUsePlugin", usePlugin);
        payment.put("pluginUrl", WWW + "/plugin/billing.apk");
        payment.put("pluginPackageName", "com.example.billingplugin");
        Map<String, Object> migration = new LinkedHashMap<>();
        migration.put("newGameUrl", WWW + "/web/download?appId=" + appId);
        migration.put("status", migrationStatus);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("agreementUrl", WWW + "/web/agreement?appId=" + appId);
        data.put("lastBuild", lastBuild);
        // Derived from lastBuild: build 2 gives "1.0.1" and build 5 gives "1.0.4".
        data.put("lastVersion", "1.0." + (lastBuild - 1));
        data.put("versionInfo", "Version 1.0." + (lastBuild - 1) + (forceUpdate ? " must be installed" : " is the newest"));
        data.put("imgUrlPrefix", WWW + "/img/");
        data.put("forceUpdate", forceUpdate);
        data.put("app", app);
        // custServAcc is JSON text inside a string, not a nested object.
        data.put("custServAcc", "{\"messengerSerAcc\":\"support." + appId + "\"}");
        data.put("payment", payment);
        data.put("migrationConfig", migration);
        return data;
    }

    /** A guest is its device id (or, after a reinstall, its android id); a known migration code logs in that code's user instead. */
    private Map<String, Object> guestLogin(Map<String, String> f) {
        String deviceId = require(f, "uniqDeviceId");
        String androidId = f.get("android_id");
        String code = f.get("migrationCode");
        User u;
        if (!empty(code)) {
            // A code owned by any user, guest or not, logs in that user; the device ids below are
            // then mapped to that user, replacing earlier mappings.
            u = users.get(migrationCodes.get(code));
            if (u == null) {
                throw new Refusal(997, "resource not exists: migration code");
            }
        } else {
            u = users.get(identities.get("GUEST:" + deviceId));
            if (u == null && !empty(androidId)) {
                // Found through the android id, the guest also gets its new device id mapped
                // below, so the next login matches directly.
                u = users.get(identities.get("GUEST:android:" + androidId));
            }
        }
        // Runs before a new user is created, so a queued code for an existing user refuses this
        // login and no user is made.
        checkSessionCode(u);
        if (u == null) {
            u = newUser("GUEST", deviceId, f);
        }
        identities.put("GUEST:" + deviceId, u.id);
        if (!empty(androidId)) {
            identities.put("GUEST:android:" + androidId, u.id);
        }
        // openId is the device id even when a migration code chose the user.
        return issue(u, "GUEST", deviceId);
    }

    private Map<String, Object> facebookLogin(Map<String, String> f) {
        String subject = subjectOf(f.get("fbAccessToken"), "facebook", "fbAccessToken");
        long expire;
        try {
            // fbAccessExpire is read as epoch ms, the unit now() gives, so a value equal to the
            // current time is already refused as expired.
            expire = Long.parseLong(require(f, "fbAccessExpire"));
        } catch (NumberFormatException e) {
            throw new Refusal(999, "invalid parameter: fbAccessExpire");
        }
        if (expire <= now()) {
            throw new Refusal(999, "invalid parameter: facebook token expired");
        }
        return login(f, "FACEBOOK", subject);
    }

    private Map<String, Object> customLogin(Map<String, String> f) {
        String name = require(f, "username");
        // Decrypted before the account lookup, so bad ciphertext gives 999 even for an unknown
        // name.
        String password = decrypt(require(f, "password"));
        Account account = accounts.get(name);
        if (account == null) {
            throw new Refusal(927, "username not found");
        }
        if (!account.password.equals(password)) {
            account.failures++;
            // Wrong passwords 1 to 4 give 928, and the fifth and later give 929. A correct
            // password still logs in and resets the count.
            throw account.failures >= 5 ? new Refusal(929, "password not match too much") : new Refusal(928, "password not match");
        }
        account.failures = 0;
        return login(f, "CUSTOM", name);
    }

    private String register(Map<String, String> f) {
        String name = require(f, "username");
        // The format check runs on the decrypted text. Registration only stores the account; the
        // client must then log in with auth.group.authorize_custom.
        String password = decrypt(require(f, "password"));
        if (!ACCOUNT_PATTERN.matcher(name).matches() || !PASSWORD_PATTERN.matcher(password).matches()) {
            throw new Refusal(999, "invalid parameter: account or password format");
        }
        if (accounts.containsKey(name)) {
            throw new Refusal(996, "username already exists");
        }
        Account account = new Account();
        account.password = password;
        accounts.put(name, account);
        return name;
    }

    /**
     * Logs in the user of an identity. An unknown identity is linked to the user of a known
     * migrationCode, else to the guest whose live guestAccessToken is sent, else it gets a new user.
     */
    private Map<String, Object> login(Map<String, String> f, String type, String subject) {
        // A known identity wins over any migrationCode or guestAccessToken in the same request;
        // those are read only for an unknown identity.
        User u = users.get(identities.get(type + ":" + subject));
        User target = null;
        if (u == null) {
            String code = f.get("migrationCode");
            if (!empty(code)) {
                target = users.get(migrationCodes.get(code));
                if (target == null) {
                    throw new Refusal(997, "resource not exists: migration code");
                }
            } else {
                Access guest = accessTokens.get(f.get("guestAccessToken"));
                // The guest token must be live (not revoked, not expired) and belong to a user
                // whose type is still GUEST; otherwise a new user is made.
                if (live(guest) && "GUEST".equals(users.get(guest.session.userId).type)) {
                    target = users.get(guest.session.userId);
                }
            }
        }
        // A brand-new user has no queued codes, so for one this check passes.
        checkSessionCode(u != null ? u : target);
        if (u == null) {
            u = target == null ? newUser(type, subject, f) : link(target, type, subject);
            identities.put(type + ":" + subject, u.id);
        }
        return issue(u, type, subject);
    }

    /** The user takes the identity; a guest that becomes an account no longer answers to its device ids. */
    private User link(User u, String type, String subject) {
        if ("GUEST".equals(u.type)) {
            // Every "GUEST:" identity of this user goes, both device-id and android-id keys, so a
            // later guest login from that device makes a new guest. A non-guest target keeps its
            // earlier identities, so both logins reach it.
            identities.entrySet().removeIf(e -> e.getKey().startsWith("GUEST:") && e.getValue().equals(u.id));
            u.ids.remove("GUEST");
        }
        u.type = type;
        u.subject = subject;
        u.ids.put(type, subject);
        u.nickname = subject;
        return u;
    }

    private User newUser(String type, String subject, Map<String, String> f) {
        User u = new User();
        // The prefix makes ids count from 100001.
        u.id = String.valueOf(100000 + ++userSeq);
        u.type = type;
        u.subject = subject;
        u.ids.put(type, subject);
        u.nickname = "GUEST".equals(type) ? "Guest" + u.id : subject;
        // The inviter is recorded only when it names an existing user; a missing value is null,
        // which containsKey rejects.
        if (users.containsKey(f.get("inviterUserId"))) {
            u.inviter = f.get("inviterUserId");
        }
        users.put(u.id, u);
        return u;
    }

    /** A new login session: field names are those LoginResponse and TGLoginInfo read. */
    private Map<String, Object> issue(User u, String type, String subject) {
        Session s = new Session();
        s.userId = u.id;
        // Each login opens its own Session; earlier sessions of the same user stay valid.
        s.refreshToken = token();
        s.refreshExpire = now() + refreshLifetime;
        refreshTokens.put(s.refreshToken, s);
        Map<String, Object> data = accessFor(s);
        data.put("openId", subject);
        // LoginResponse maps these names to its type numbers; the web login has none there.
        if (!"WEB".equals(type)) {
            data.put("thirdType", type);
        }
        return data;
    }

    /** A new access token of the session, with the fields AuthResponse.parseTokenInfo reads. */
    private Map<String, Object> accessFor(Session s) {
        Access a = new Access();
        a.session = s;
        // accessExpire is sent as epoch ms.
        a.expire = now() + accessLifetime;
        String token = token();
        accessTokens.put(token, a);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", s.userId);
        data.put("accessToken", token);
        data.put("accessExpire", a.expire);
        // A refresh returns the same refresh token; only the access token is new.
        data.put("refreshToken", s.refreshToken);
        return data;
    }

    private Map<String, Object> refresh(Map<String, String> f) {
        Session s = refreshTokens.get(f.get("refreshToken"));
        // Refusal 922 covers unknown, logged-out and expired refresh tokens alike.
        if (s == null || s.revoked || s.refreshExpire <= now()) {
            throw new Refusal(922, "unauthorized request, invalid refresh token");
        }
        // Checked after the token passes, so a queued code refuses this refresh and is used up by
        // it.
        checkSessionCode(users.get(s.userId));
        return accessFor(s);
    }

    /** The session of the request's access token: 920 without one, 922 for an unknown, logged-out or expired one. */
    private Access authorize(Map<String, String> f) {
        String token = f.get("accessToken");
        if (empty(token)) {
            throw new Refusal(920, "unauthorized request, need login.");
        }
        Access a = accessTokens.get(token);
        if (a == null || a.session.revoked) {
            throw new Refusal(922, "unauthorized request, invalid access token");
        }
        // Expiry is checked after revocation, so a revoked and expired token is reported as
        // invalid, not as expired.
        if (a.expire <= now()) {
            throw new Refusal(922, "unauthorized request, access token expired");
        }
        checkSessionCode(users.get(a.session.userId));
        return a;
    }

    private boolean live(Access a) {
        // A null argument gives false, so an unknown guestAccessToken simply leaves login without
        // a target.
        return a != null && !a.session.revoked && a.expire > now();
    }

    /** Answers a queued session code once; 921 carries the reason and end of the block as the code reads it. */
    private void checkSessionCode(User u) {
        // A null user, such as a brand-new one, removes no code.
        Deque<Integer> codes = u == null ? null : sessionCodes.get(u.id);
        Integer code = codes == null ? null : codes.poll();
        if (code == null) {
            return;
        }
        if (code == 921) {
            Map<String, Object> block = new LinkedHashMap<>();
            block.put("reason", "user " + u.id + " has been blocked");
            // The block's end is 24 hours ahead in epoch ms, placed in the message as JSON text.
            block.put("expired", now() + 24 * 3600_000L);
            throw new Refusal(921, gson.toJson(block));
        }
        if (code == 924) {
            throw new Refusal(924, "invalid access token, another client was authorized");
        }
        throw new Refusal(code, code == 922 ? "unauthorized request, invalid access token" : "refused");
    }

    /** Moves the binding of oldDevice (a push token) to the request's x-device; a device comes to a user through its token requests. */
    private Object bindDevice(Map<String, String> f, String device) {
        // Needs no access token, only a signed request with x-device.
        if (empty(device)) {
            throw new Refusal(999, "invalid parameter: x-device");
        }
        String old = f.get("oldDevice");
        // If no user holds oldDevice, or none is sent, nothing is moved and the call still
        // succeeds.
        if (!empty(old)) {
            for (User u : users.values()) {
                if (old.equals(u.pushDevice)) {
                    bind(u, device);
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Clearing the device from every other user first keeps each device bound to at most one user.
     */
    private void bind(User u, String device) {
        for (User other : users.values()) {
            if (device.equals(other.pushDevice)) {
                other.pushDevice = null;
            }
        }
        u.pushDevice = device;
    }

    /** thirdType is the LoginType value of the user's login (Botim 7, as the SDK stores it). */
    private Map<String, Object> me(User u, String accessToken) {
        Map<String, Integer> values = new HashMap<>();
        values.put("GUEST", 0);
        values.put("WEB", 1);
        values.put("FACEBOOK", 2);
        values.put("Google", 5);
        values.put("TWITTER", 6);
        values.put("BOTIM", 7);
        values.put("CUSTOM", 10);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", u.id);
        data.put("accessToken", accessToken);
        data.put("nickname", u.nickname);
        data.put("photoUrl", WWW + "/img/avatar/" + u.id + ".png");
        data.put("thirdUid", u.subject);
        // The number follows the user's current type. For example a guest that linked a custom
        // account now reports "10", and thirdUid is then the account name.
        data.put("thirdType", String.valueOf(values.get(u.type)));
        return data;
    }

    private Map<String, Object> migrationCode(User u) {
        if (u.migrationCode == null) {
            // 32 symbols that leave out I, O, 0 and 1; eight draws give 32^8 possible codes, and a
            // code already in use is drawn again.
            String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            String code;
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
                }
                code = sb.toString();
            } while (migrationCodes.containsKey(code));
            // Kept on the user, so later calls return the same code; only status follows
            // setMigrationStatus.
            u.migrationCode = code;
            migrationCodes.put(code, u.id);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("migrationCode", u.migrationCode);
        data.put("status", migrationStatus);
        return data;
    }

    /** A Botim user's friends are the other Botim users; the playing ones are those with a live login. */
    private List<Map<String, Object>> friends(User u, boolean playing) {
        // The caller must hold a BOTIM identity; a user that linked one keeps it in ids even after
        // later logins of another type.
        if (!u.ids.containsKey("BOTIM")) {
            throw new Refusal(923, "no permission");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (User other : users.values()) {
            if (other == u || !other.ids.containsKey("BOTIM")) {
                continue;
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            if (playing) {
                // Playing means any access token of that user is live; a logged-out or expired
                // session does not count.
                if (!hasLiveLogin(other)) {
                    continue;
                }
                entry.put("userId", other.id);
                entry.put("thirdUid", other.ids.get("BOTIM"));
                entry.put("nickname", other.nickname);
            } else {
                entry.put("ttkUid", other.ids.get("BOTIM"));
                entry.put("name", other.nickname);
            }
            // The friends list's are relative (the SDK puts the config's imgUrlPrefix in front); the playing list's are whole.
            entry.put("photoUrl", (playing ? WWW + "/img/" : "") + "avatar/" + other.id + ".png");
            list.add(entry);
        }
        return list;
    }

    private boolean hasLiveLogin(User u) {
        for (Access a : accessTokens.values()) {
            // Scans every access token ever issued, since expired entries are never removed.
            if (a.session.userId.equals(u.id) && live(a)) {
                return true;
            }
        }
        return false;
    }

    private Object share(User u, Map<String, String> f) {
        if (!u.ids.containsKey("BOTIM")) {
            throw new Refusal(923, "no permission");
        }
        String to = require(f, "ttkUid");
        // The friend is found by BOTIM subject, which is the ttkUid the friends list reports.
        User friend = users.get(identities.get("BOTIM:" + to));
        if (friend == null || friend == u) {
            throw new Refusal(997, "resource not exists: friend " + to);
        }
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("from", u.id);
        // Fields missing from the form are stored as null.
        for (String key : new String[]{"title", "description", "imgUrl", "link", "template"}) {
            share.put(key, f.get(key));
        }
        friend.shares.add(share);
        return null;
    }

    private Object event(User u, Map<String, String> f) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("name", require(f, "name"));
        String properties = f.get("properties");
        if (properties != null) {
            try {
                // Must parse as a JSON object, and is stored as Gson's compact text: for example
                // the string { "a" : 1 } is stored as {"a":1}. An array or malformed text gives
                // 999.
                event.put("properties", JsonParser.parseString(properties).getAsJsonObject().toString());
            } catch (RuntimeException e) {
                throw new Refusal(999, "invalid parameter: properties");
            }
        }
        event.put("time", now());
        u.events.add(event);
        return null;
    }

    /** webChannel null: a Google/Huawei order.new; "4"/"6": PayBy/Xsolla orders, which get a pay page. */
    private Order newOrder(User u, Map<String, String> f, String webChannel) {
        Order o = new Order();
        o.sku = require(f, "sku");
        String amount = f.get("amount");
        if (empty(amount)) {
            // The method screen sends no amount: the sku's price of earlier orders, when known.
            amount = skuPrices.get(o.sku);
        } else {
            try {
                // Only validated; the string is stored as sent, for example "0.99" stays "0.99",
                // and it becomes the sku's remembered price.
                Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                throw new Refusal(999, "invalid parameter: amount");
            }
            skuPrices.put(o.sku, amount);
        }
        o.amount = amount;
        // Epoch ms followed by the counter mod 10000, padded to four digits: the 12th order ends
        // in "0012" and the 10000th ends in "0000".
        o.orderId = now() + String.format("%04d", ++orderSeq % 10000);
        o.userId = u.id;
        o.cpOrderId = f.get("cpOrderId");
        o.currency = f.get("currency");
        o.env = f.get("env");
        o.createTime = now();
        if (webChannel != null) {
            o.orderRef = token();
            // Built from host(), so the link names this server's current port.
            o.tokenUrl = host() + "/pay/" + o.orderRef;
        }
        orders.put(o.orderId, o);
        return o;
    }

    private Map<String, Object> payToken(Order o) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.orderId);
        data.put("orderRef", o.orderRef);
        data.put("tokenUrl", o.tokenUrl);
        return data;
    }

    /** status "1" (paid, with the purchase token) or "2" (cancelled); an order settles once, then 255002. */
    private Object confirm(User u, Map<String, String> f) {
        Order o = ownOrder(u, require(f, "orderId"));
        String status = require(f, "status");
        // An already settled order is refused before its status is examined, so a second confirm
        // gives 255002 whatever it sends.
        if (o.checked == 1) {
            throw new Refusal(255002, "order already confirmed");
        }
        if ("1".equals(status)) {
            // orderToken must be present, but it is not stored.
            require(f, "orderToken");
            if (!empty(f.get("orderRef"))) {
                o.orderRef = f.get("orderRef");
            }
        } else if (!"2".equals(status)) {
            throw new Refusal(999, "invalid parameter: status");
        }
        settle(o, status);
        return null;
    }

    private void settle(Order o, String status) {
        o.status = status;
        o.checked = 1;
        if ("1".equals(status)) {
            o.payTime = now();
        } else {
            o.cancelTime = now();
        }
    }

    /**
     * An order belonging to another user is reported exactly as an unknown one.
     */
    private Order ownOrder(User u, String orderId) {
        Order o = orders.get(orderId);
        if (o == null || !o.userId.equals(u.id)) {
            throw new Refusal(997, "resource not exists: order " + orderId);
        }
        return o;
    }

    private Order findByRef(String ref) {
        for (Order o : orders.values()) {
            if (ref.equals(o.orderRef)) {
                return o;
            }
        }
        return null;
    }

    /** The fields OrderResponse/OrderInfo read; status "0" pending, "1" paid, "2" cancelled; checked 1 once settled. */
    private Map<String, Object> orderJson(Order o) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.orderId);
        data.put("orderRef", o.orderRef);
        data.put("cpOrderId", o.cpOrderId);
        data.put("env", o.env);
        data.put("sku", o.sku);
        data.put("amount", o.amount);
        data.put("currency", o.currency);
        data.put("createTime", String.valueOf(o.createTime));
        // Unset times (0) are sent as null; set times are sent as strings.
        data.put("payTime", o.payTime == 0 ? null : String.valueOf(o.payTime));
        data.put("cancelTime", o.cancelTime == 0 ? null : String.valueOf(o.cancelTime));
        data.put("status", o.status);
        data.put("checked", o.checked);
        data.put("tokenUrl", o.tokenUrl);
        return data;
    }

    // ---- helpers ----

    /** The subject of a "<provider>:<subject>" token or code; a code cut from a redirect URL may still be percent-encoded. */
    private static String subjectOf(String value, String provider, String field) {
        String v = value == null ? "" : value;
        // Decoded only when no ':' is present but a '%' is: "google%3Aabc" becomes "google:abc"
        // and yields "abc", while "google:" alone or a null value gives 999.
        if (v.indexOf(':') < 0 && v.indexOf('%') >= 0) {
            v = decode(v);
        }
        String prefix = provider + ":";
        if (!v.startsWith(prefix) || v.length() == prefix.length()) {
            throw new Refusal(999, "invalid parameter: " + field);
        }
        return v.substring(prefix.length());
    }

    private static String require(Map<String, String> f, String key) {
        String v = f.get(key);
        // An empty value counts as missing, with the same 999 refusal.
        if (empty(v)) {
            throw new Refusal(999, "invalid parameter: " + key);
        }
        return v;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Wall-clock time, as the SDK's AppInfo.isExpired reads it (new Date()). */
    private static long now() {
        return new Date().getTime();
    }

    /**
     * 16 random bytes written as 32 lowercase hex characters.
     */
    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Lowercase hex, 32 characters; checkApp compares it with the sent signature by exact
     * equality.
     */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private KeyPair keys() {
        if (pwdKeys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                // 2048-bit RSA; pwd_key returns the public key's standard X.509 encoding in
                // Base64.
                generator.initialize(2048, random);
                pwdKeys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return pwdKeys;
    }

    /** The password arrives RSA/ECB/PKCS1Padding-encrypted with the pwd_key public key, Base64 encoded. */
    private String decrypt(String password) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys().getPrivate());
            // The MIME decoder ignores line breaks in the Base64 text; a wrong key, bad padding or
            // bad Base64 all become 999.
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Refusal(999, "invalid parameter: password");
        }
    }
}
