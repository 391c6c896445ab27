// Stand-in for the app's admin API, subscription link and update server, for local runs and tests.
// Plain JDK (com.sun.net.httpserver), state in memory, 127.0.0.1 only: HTTP for the admin API and the
// subscription link, HTTPS (self-signed, made by keytool at start) for the update check and APK download.
// Run: java stubs/StubServer.java [httpPort=8480] [httpsPort=8443]; in tests: StubServer.start(0, 0).

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** The app joins paths as "$base/api/..."; the base ends with this prefix. */
    public static final String PREFIX = "/native";
    public static final String STORE_PASSWORD = "stubpass";
    static final int EVENTS_PAGE = 32, DEVICE_LIMIT = 3;
    static final long REWARD_MILLIS = 3_600_000L;
    static final SecureRandom RND = new SecureRandom();

    static final class User {
        final String id;
        final String vpnUuid = UUID.randomUUID().toString();
        final String subToken = token();
        long premiumUntil, remaining;
        boolean remainingForce, blocked, telegramLinked;
        String blockReason = "", telegramUsername = "", fcmToken = "";
        int acceptedTerms, acceptedPrivacy;
        final Set<String> hwids = new LinkedHashSet<>();
        final List<Map<String, Object>> inbox = new ArrayList<>();
        User(String id) { this.id = id; }
        boolean premium() { return premiumUntil > System.currentTimeMillis(); }
        boolean live() { return premium() || remaining > 0; }
    }

    record Event(String uid, Map<String, Object> json) {}
    record Doc(int version, String title, String markdown, String updatedAt) {}
    record Release(long versionCode, String versionName, byte[] apk, String sha256, String changelog, boolean mandatory, String publishedAt) {}
    record Reply(int status, Map<String, String> headers, byte[] body) {}

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private final Path dir, keyStore, trustStore, certPem;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();   // token -> user id
    private final Map<String, String> linkTokens = new HashMap<>();     // link token -> telegram username
    private final Map<String, Object[]> tickets = new HashMap<>();      // ticket -> {user id, redeemed}
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final List<Map<String, Object>> announcements = new ArrayList<>();
    private final Map<String, Doc> docs = new LinkedHashMap<>();
    private final Map<String, Boolean> flags = new LinkedHashMap<>();
    private final List<Object[]> servers = new ArrayList<>();          // {name, protocol, port}
    private List<Map<String, Object>> metaRules;
    private long metaVersion = 1;
    private final Map<String, Release> files = new HashMap<>();        // file name -> release
    private Release latest;
    private final List<Object[]> failures = new ArrayList<>();         // {path part, int[] left, status}
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
    private long nextId = 1;
    private int configVersion = 1, minVersion;
    private boolean forceUpdate, maintenance;
    private String message = "", updatedAt = Instant.now().toString();

    // ───────────────────────── start / stop ─────────────────────────

    public static StubServer start(int httpPort, int httpsPort) throws Exception {
        return new StubServer(httpPort, httpsPort);
    }

    private StubServer(int httpPort, int httpsPort) throws Exception {
        dir = Files.createTempDirectory("stubserver");
        keyStore = dir.resolve("server.p12");
        trustStore = dir.resolve("trust.p12");
        certPem = dir.resolve("server.pem");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost",
                "-keystore", keyStore.toString(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) { ks.load(in, STORE_PASSWORD.toCharArray()); }
        X509Certificate cert = (X509Certificate) ks.getCertificate("stub");
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("stub", cert);
        try (OutputStream o = Files.newOutputStream(trustStore)) { ts.store(o, STORE_PASSWORD.toCharArray()); }
        Files.writeString(certPem, "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext serverCtx = SSLContext.getInstance("TLS");
        serverCtx.init(kmf.getKeyManagers(), null, null);

        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverCtx));
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }

        for (String f : List.of("ads_enabled", "premium_upsell", "kill_switch_enforced", "diagnostics_ui",
                "auto_network_restore", "client_config_remote", "maintenance_block_connect", "autopilot_smart_failover")) {
            flags.put(f, true);
        }
        flags.put("require_device_token", false);
        flags.put("enforce_app_signature", false);
        setDocument("terms", 1, "Terms of use", "# Terms of use\n\n**1.** The service is provided as is.\n\n- Use it lawfully.\n- Keep your account to yourself.");
        setDocument("privacy", 1, "Privacy policy", "# Privacy policy\n\nWe keep only what the service needs:\n\n- your account id;\n- your device token.");
        servers.add(new Object[] {"Reality local", "reality", httpsPort()});
        servers.add(new Object[] {"Hysteria2 local", "hysteria2", httpsPort()});
        metaRules = List.of(
                obj("key", "reality", "match", obj("protocol", "VLESS_REALITY"), "title", "Reality", "subtitle", "TCP, loopback",
                        "icon", obj("type", "emoji", "value", "\uD83D\uDEE1"), "badge", obj("text", "fast", "tone", "good"),
                        "group", "main", "sort_order", 1),
                obj("key", "hysteria2", "match", obj("protocol", "HYSTERIA2"), "title", "Hysteria2", "subtitle", "UDP, loopback",
                        "icon", obj("type", "emoji", "value", "\u26A1"), "group", "main", "sort_order", 2));
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        for (Path f : List.of(keyStore, trustStore, certPem, dir)) f.toFile().delete();
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        StubServer s = start(httpPort, httpsPort);
        System.out.println("admin API base (http):  " + s.httpBase());
        System.out.println("admin API base (https): " + s.httpsBase());
        System.out.println("trust store: " + s.trustStorePath() + " (PKCS12, password " + STORE_PASSWORD + "), PEM: " + s.certificatePemPath());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ───────────────────────── addresses and TLS ─────────────────────────

    public int httpPort() { return http.getAddress().getPort(); }
    public int httpsPort() { return https.getAddress().getPort(); }
    /** "http://127.0.0.1:PORT/native": the value for RuntimeConfig.adminApiBase. */
    public String httpBase() { return "http://127.0.0.1:" + httpPort() + PREFIX; }
    /** "https://127.0.0.1:PORT/native": same endpoints over TLS. */
    public String httpsBase() { return "https://127.0.0.1:" + httpsPort() + PREFIX; }
    public Path trustStorePath() { return trustStore; }
    public Path certificatePemPath() { return certPem; }

    // ───────────────────────── test-only state changes ─────────────────────────

    public synchronized String createUser(String userId) {
        return users.computeIfAbsent(userId, User::new).id;
    }

    public synchronized Set<String> userIds() { return new LinkedHashSet<>(users.keySet()); }

    /** Premium until the given epoch millis (a past value ends it). */
    public synchronized void setPremiumUntil(String userId, long untilEpochMillis) {
        user(userId).premiumUntil = untilEpochMillis;
        addEvent(userId, "premium", obj());
    }

    /** Adds (or with a negative value, takes) remaining time; the next account read forces it on the client. */
    public synchronized void creditTime(String userId, long millis) {
        User u = user(userId);
        u.remaining = Math.max(0, u.remaining + millis);
        u.remainingForce = true;
        addEvent(userId, "premium", obj());
    }

    public synchronized void setBlocked(String userId, boolean blocked, String reason) {
        User u = user(userId);
        u.blocked = blocked;
        u.blockReason = blocked ? reason : "";
        addEvent(userId, blocked ? "block" : "unblock", obj("blocked", blocked, "block_reason", u.blockReason));
    }

    /** A token the app can bring in registration (link_token) to link the account. */
    public synchronized void addLinkToken(String token, String telegramUsername) { linkTokens.put(token, telegramUsername); }

    public synchronized void setForceUpdate(int minVersionCode, boolean force) {
        minVersion = minVersionCode;
        forceUpdate = force;
        bumpConfig();
    }

    public synchronized void setMaintenance(boolean on, String text) { maintenance = on; message = text; bumpConfig(); }

    /** A new version of a document makes consent required again. */
    public synchronized void setDocument(String type, int version, String title, String markdown) {
        docs.put(type, new Doc(version, title, markdown, Instant.now().toString()));
    }

    /** Publishes a newer app version; returns the APK's sha256. */
    public synchronized String publishUpdate(long versionCode, String versionName, byte[] apk, String changelog, boolean mandatory) {
        latest = new Release(versionCode, versionName, apk.clone(), sha256(apk), changelog, mandatory, Instant.now().toString());
        files.put("vaia-" + versionCode + ".apk", latest);
        return latest.sha256();
    }

    public synchronized long addInboxMessage(String userId, String title, String body, String channel, long campaignId, String deepLink) {
        long id = nextId++;
        Map<String, Object> m = obj("id", id, "title", title, "body", body, "channel", channel, "created_at", Instant.now().toString(),
                "read", false, "shown", false, "campaign_id", campaignId, "deep_link", deepLink);
        user(userId).inbox.add(m);
        addEvent(userId, "notify", obj("msg_id", id, "title", title, "body", body, "channel", channel, "campaign_id", campaignId, "deep_link", deepLink));
        return id;
    }

    public synchronized long addAnnouncement(String title, String body, String channel) {
        long id = nextId++;
        announcements.add(obj("id", id, "title", title, "body", body, "created_at", Instant.now().toString(), "channel", channel));
        addEvent(null, "announce", obj("msg_id", id, "title", title, "body", body, "channel", channel));
        return id;
    }

    /** An event for one user, or for everyone when userId is null; returns its id. */
    public synchronized long addEvent(String userId, String type, Map<String, Object> fields) {
        Map<String, Object> e = obj("id", nextId++, "type", type);
        e.putAll(fields);
        events.add(new Event(userId, e));
        return (Long) e.get("id");
    }

    public synchronized void clearServers() { servers.clear(); }

    /** A server on 127.0.0.1:port; protocol is "reality", "xhttp" or "hysteria2". */
    public synchronized void addServer(String name, String protocol, int port) {
        if (!List.of("reality", "xhttp", "hysteria2").contains(protocol)) throw new IllegalArgumentException(protocol);
        servers.add(new Object[] {name, protocol, port});
        addEvent(null, "servers", obj());
    }

    public synchronized void setProfileMetaRules(List<Map<String, Object>> rules) { metaRules = List.copyOf(rules); metaVersion++; }

    /** The next `count` requests whose path contains pathPart answer with `status`. */
    public synchronized void failNext(String pathPart, int count, int status) {
        failures.add(new Object[] {pathPart, new int[] {count}, status});
    }

    /** Requests seen for a path relative to the base, e.g. "api/devices/U/ads/redeem" (no query). */
    public synchronized int hits(String path) { return hits.getOrDefault(path, 0); }

    /** Query parameters (and POSTed JSON fields) of each request to that path, in order. */
    public synchronized List<Map<String, String>> calls(String path) { return List.copyOf(calls.getOrDefault(path, List.of())); }

    /** The account as the server holds it (the fields of api/account/{uid}, plus fcm_token and hwids). */
    public synchronized Map<String, Object> account(String userId) {
        User u = user(userId);
        Map<String, Object> m = accountJson(u, false);
        m.put("fcm_token", u.fcmToken);
        m.put("hwids", List.copyOf(u.hwids));
        return m;
    }

    public synchronized List<Map<String, Object>> inbox(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : user(userId).inbox) out.add(new LinkedHashMap<>(m));
        return out;
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw new IllegalArgumentException("unknown user " + id);
        return u;
    }

    private void bumpConfig() { configVersion++; updatedAt = Instant.now().toString(); }

    // ───────────────────────── HTTP ─────────────────────────

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(PREFIX) || path.startsWith(PREFIX + "/")) path = path.substring(PREFIX.length());
            path = path.replaceAll("^/+|/+$", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            Map<String, Object> body = new LinkedHashMap<>();
            if (raw.length > 0 && new Json(new String(raw, StandardCharsets.UTF_8)).value() instanceof Map<?, ?> m) {
                m.forEach((k, v) -> body.put(String.valueOf(k), v));
            }
            r = record(path, q, body, ex.getRequestHeaders().getFirst("Range"));
            if (r == null) r = route(ex.getRequestMethod(), path, q, body, ex.getRequestHeaders());
        } catch (Exception e) {
            r = json(500, obj("error", String.valueOf(e)));
        }
        try {
            r.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0) ex.getResponseBody().write(r.body());
        } finally {
            ex.close();
        }
    }

    /** Counts the hit, keeps its parameters, and answers with a planned failure if one is due. */
    private synchronized Reply record(String path, Map<String, String> q, Map<String, Object> body, String range) {
        hits.merge(path, 1, Integer::sum);
        Map<String, String> rec = new LinkedHashMap<>(q);
        if (range != null) rec.put("Range", range);
        body.forEach((k, v) -> rec.put(k, String.valueOf(v)));
        calls.computeIfAbsent(path, k -> new ArrayList<>()).add(rec);
        for (Object[] f : failures) {
            int[] left = (int[]) f[1];
            if (left[0] > 0 && path.contains((String) f[0])) {
                left[0]--;
                return json((Integer) f[2], obj("error", "planned failure"));
            }
        }
        return null;
    }

    private synchronized Reply route(String method, String path, Map<String, String> q, Map<String, Object> body, Headers h) {
        String[] s = path.split("/");
        if (s.length == 2 && s[0].equals("files")) return apk(s[1], h.getFirst("Range"));
        if (s.length == 2 && s[0].equals("sub")) return subscription(s[1], h);
        if (!path.endsWith("/fcm-token") && method.equals("POST") != path.equals("api/devices/register")) {
            return json(405, obj("error", "method not allowed"));
        }
        long now = System.currentTimeMillis();
        String qUid = q.getOrDefault("user_id", "");
        switch (path) {
            case "api/devices/register": return register(body);
            case "api/client-config": return json(200, clientConfig());
            case "api/plans": return json(200, obj("plans", List.of(
                    obj("code", "month", "title", "Premium, 1 month", "device_limit", 3, "period_days", 30, "price_rub", 199.0),
                    obj("code", "year", "title", "Premium, 1 year", "device_limit", 5, "period_days", 365, "price_rub", 1490.0))));
            case "api/profile-meta": return json(200, obj("version", metaVersion, "rules", metaRules));
            case "api/announcements": {
                long since = num(q.get("since_id"));
                return json(200, obj("announcements", announcements.stream().filter(a -> (Long) a.get("id") > since).toList()));
            }
            case "api/app/update": return json(200, updateCheck(num(q.get("version_code"))));
            default: break;
        }
        if (s.length == 3 && s[1].equals("documents")) {
            Doc d = docs.get(s[2]);
            if (d == null) return json(404, obj("error", "no such document"));
            String sum = sha256((d.version() + "\n" + d.markdown()).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
            String inm = h.getFirst("If-None-Match");
            if (inm != null && inm.replace("\"", "").trim().equals(sum)) return new Reply(304, Map.of("ETag", "\"" + sum + "\""), new byte[0]);
            return new Reply(200, Map.of("Content-Type", "application/json; charset=utf-8", "ETag", "\"" + sum + "\""),
                    bytes(obj("type", s[2], "title", d.title(), "content_markdown", d.markdown(), "updated_at", d.updatedAt(),
                            "version", d.version(), "checksum", sum)));
        }
        if (s.length == 4 && s[1].equals("campaigns") && s[3].equals("opened")) return json(200, obj("ok", true));

        // Everything below belongs to one account.
        String uid = switch (path) {
            case "api/vpn/authorize", "api/consent", "api/events/poll" -> qUid;
            default -> s.length >= 3 && List.of("account", "inbox", "devices").contains(s[1]) ? s[2] : null;
        };
        if (uid == null) return json(404, obj("error", "no such endpoint"));
        User u = users.get(uid);
        if (u == null) return json(404, obj("error", "unknown user"));
        String rest = s[1] + ":" + String.join("/", Arrays.copyOfRange(s, Math.min(3, s.length), s.length));
        switch (path.startsWith("api/vpn/") || path.startsWith("api/consent") || path.startsWith("api/events/") ? path : rest) {
            case "api/vpn/authorize": {
                boolean consent = consentRequired(u);
                return json(200, obj("allowed", !u.blocked && !consent && u.live(), "blocked", u.blocked, "block_reason", u.blockReason,
                        "consent_required", consent, "premium", u.premium(), "vpn_uuid", u.vpnUuid, "subscription_required", !u.live()));
            }
            case "api/consent":
                u.acceptedTerms = Math.max(u.acceptedTerms, (int) num(q.get("terms_version")));
                u.acceptedPrivacy = Math.max(u.acceptedPrivacy, (int) num(q.get("privacy_version")));
                return json(200, obj("ok", true, "consent_required", consentRequired(u)));
            case "api/events/poll": {
                long after = num(q.get("after_id"));
                return json(200, obj("events", eventsFor(u.id, after).stream().limit(EVENTS_PAGE).toList()));
            }
            case "account:": return json(200, accountJson(u, true));
            case "account:subscription": return subscriptionLink(u, h.getFirst("X-Device-Token"), now);
            case "inbox:": {
                long since = num(q.get("since_id"));
                return json(200, obj("notifications", u.inbox.stream().filter(m -> (Long) m.get("id") > since).toList()));
            }
            case "inbox:read-all": {
                long upTo = num(q.get("up_to_id"));
                u.inbox.stream().filter(m -> (Long) m.get("id") <= upTo).forEach(m -> m.put("read", true));
                return json(200, obj("ok", true));
            }
            case "devices:self/delete":
                users.remove(u.id);
                deviceTokens.values().removeIf(u.id::equals);
                return json(200, obj("ok", true, "deleted", true));
            case "devices:device-meta", "devices:events": return json(200, obj("ok", true));
            case "devices:fcm-token": {
                String t = String.valueOf(body.getOrDefault("fcm_token", q.getOrDefault("fcm_token", ""))).trim();
                if (t.isEmpty()) return json(422, obj("error", "fcm_token required"));
                u.fcmToken = t;
                return json(200, obj("ok", true));
            }
            case "devices:ads/ticket": {
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, new Object[] {u.id, false});
                return json(200, obj("ticket_id", ticket, "reward_millis", REWARD_MILLIS));
            }
            case "devices:ads/redeem": {
                Object[] t = tickets.get(q.getOrDefault("ticket_id", ""));
                if (t == null || !t[0].equals(u.id)) return json(404, obj("error", "unknown ticket"));
                if ((Boolean) t[1]) return json(200, obj("granted_millis", 0, "already_redeemed", true));
                t[1] = true;
                u.remaining += REWARD_MILLIS;
                return json(200, obj("granted_millis", REWARD_MILLIS, "already_redeemed", false));
            }
            case "devices:session/start": {
                Map<String, Object> sess = obj("user_id", u.id, "started_at", now, "ended", false);
                sess.putAll(q);
                sessions.putIfAbsent(q.getOrDefault("session_id", ""), sess);
                return json(200, obj("ok", true));
            }
            case "devices:session/heartbeat", "devices:session/end": {
                Map<String, Object> sess = sessions.computeIfAbsent(q.getOrDefault("session_id", ""),
                        k -> obj("user_id", u.id, "started_at", now, "ended", false));
                boolean ending = rest.endsWith("end") && !(Boolean) sess.get("ended");
                sess.putAll(q);
                if (ending) {
                    sess.put("ended", true);
                    // Time spent connected comes off a free account's balance.
                    if (!u.premium()) u.remaining = Math.max(0, u.remaining - (now - (Long) sess.get("started_at")));
                }
                return json(200, obj("ok", true));
            }
            default: break;
        }
        Matcher read = Pattern.compile("inbox:(?:read/(\\d+)|(\\d+)/shown)").matcher(rest);
        if (read.matches()) {
            long id = Long.parseLong(read.group(1) != null ? read.group(1) : read.group(2));
            Map<String, Object> m = u.inbox.stream().filter(x -> (Long) x.get("id") == id).findFirst().orElse(null);
            if (m == null) return json(404, obj("error", "no such message"));
            m.put(read.group(1) != null ? "read" : "shown", true);
            return json(200, obj("ok", true));
        }
        return json(404, obj("error", "no such endpoint"));
    }

    private Reply register(Map<String, Object> body) {
        String uid = String.valueOf(body.getOrDefault("user_id", "")).trim();
        if (uid.isEmpty() || uid.equals("null")) uid = UUID.randomUUID().toString();
        User u = users.computeIfAbsent(uid, User::new);
        if (body.get("fcm_token") instanceof String f && !f.isBlank()) u.fcmToken = f;
        boolean linked = false;
        if (body.get("link_token") instanceof String lt && linkTokens.containsKey(lt)) {
            u.telegramLinked = true;
            u.telegramUsername = linkTokens.remove(lt);
            linked = true;
        }
        String token = token();
        deviceTokens.put(token, u.id);
        return json(200, obj("user_id", u.id, "device_token", token, "linked", linked));
    }

    private Map<String, Object> clientConfig() {
        return obj("config_version", configVersion, "maintenance", maintenance, "min_app_version_code", minVersion,
                "recommended_app_version_code", 0, "force_update", forceUpdate,
                "poll_interval_ms", 1500, "poll_interval_blocked_ms", 1000, "sync_interval_ms", 60000,
                "connect_timeout_ms", 15000, "api_timeout_ms", 9000, "reward_millis", REWARD_MILLIS, "max_free_millis", 86_400_000L,
                "terms_url", httpBase() + "/api/documents/terms", "privacy_url", httpBase() + "/api/documents/privacy",
                "support_url", "", "message", message, "flags", new LinkedHashMap<>(flags), "updated_at", updatedAt,
                "ru_direct_domains", List.of("ru", "su"), "admin_api_bases", List.of(httpsBase()), "dns_pins", obj(),
                "autopilot_tuning", obj());
    }

    private Map<String, Object> accountJson(User u, boolean deliver) {
        Map<String, Object> m = obj("user_id", u.id, "premium", u.premium(), "until", u.premium() ? iso(u.premiumUntil) : null,
                "blocked", u.blocked, "block_reason", u.blockReason, "consent_required", consentRequired(u),
                "terms_version", docs.get("terms").version(), "privacy_version", docs.get("privacy").version(),
                "accepted_terms_version", u.acceptedTerms, "accepted_privacy_version", u.acceptedPrivacy,
                "remaining_millis", u.remaining, "remaining_force", u.remainingForce, "vpn_uuid", u.vpnUuid,
                "telegram_linked", u.telegramLinked, "telegram_username", u.telegramUsername);
        if (deliver) u.remainingForce = false;
        return m;
    }

    private boolean consentRequired(User u) {
        return u.acceptedTerms < docs.get("terms").version() || u.acceptedPrivacy < docs.get("privacy").version();
    }

    private List<Map<String, Object>> eventsFor(String uid, long afterId) {
        return events.stream().filter(e -> (e.uid() == null || e.uid().equals(uid)) && (Long) e.json().get("id") > afterId)
                .map(Event::json).toList();
    }

    private Reply subscriptionLink(User u, String deviceToken, long now) {
        if (deviceToken != null && !u.id.equals(deviceTokens.get(deviceToken))) return json(401, obj("error", "device token rejected"));
        String status = u.blocked ? "blocked" : u.premium() ? "active" : u.remaining > 0 ? "trial" : "expired";
        long expires = u.premium() ? u.premiumUntil : u.remaining > 0 ? now + u.remaining : 0;
        return json(200, obj("status", status, "expires_at", expires > 0 ? iso(expires) : null, "device_limit", DEVICE_LIMIT,
                "subscription_url", "http://127.0.0.1:" + httpPort() + "/sub/" + u.subToken));
    }

    /** The subscription link itself: share links for a live account, else a verdict in x-vaia-status. */
    private Reply subscription(String token, Headers h) {
        User u = users.values().stream().filter(x -> x.subToken.equals(token)).findFirst().orElse(null);
        if (u == null) return verdict(404, "revoked");
        if (u.blocked) return verdict(403, "blocked");
        String hwid = h.getFirst("X-HWID");
        if (hwid == null || hwid.isBlank()) return verdict(400, "hwid-required");
        if (!u.live()) return verdict(200, "expired");
        if (!u.hwids.contains(hwid) && u.hwids.size() >= DEVICE_LIMIT) return verdict(200, "limit");
        u.hwids.add(hwid);
        long expire = (u.premium() ? u.premiumUntil : System.currentTimeMillis() + u.remaining) / 1000;
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> srv : serverList(u.vpnUuid)) b.append(srv.get("uri")).append('\n');
        return new Reply(200, Map.of("Content-Type", "text/plain; charset=utf-8", "x-vaia-status", "ok", "profile-title", "local",
                "subscription-userinfo", "upload=0; download=0; total=0; expire=" + expire), b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply verdict(int status, String verdict) {
        return new Reply(status, Map.of("Content-Type", "text/plain; charset=utf-8", "x-vaia-status", verdict, "profile-title", "local"), new byte[0]);
    }

    /** Share links carry the vpn uuid of the account asking. */
    private List<Map<String, Object>> serverList(String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < servers.size(); i++) {
            String name = (String) servers.get(i)[0], proto = (String) servers.get(i)[1];
            int port = (Integer) servers.get(i)[2];
            String key = UUID.nameUUIDFromBytes(("stub-" + port).getBytes(StandardCharsets.UTF_8)).toString();
            String tag = "#" + URLEncoder.encode(name, StandardCharsets.UTF_8);
            String uri = switch (proto) {
                case "reality" -> "vless://" + id + "@127.0.0.1:" + port + "?type=tcp&security=reality&flow=xtls-rprx-vision&sni=localhost&fp=chrome"
                        + "&pbk=" + Base64.getUrlEncoder().withoutPadding().encodeToString(key.getBytes(StandardCharsets.UTF_8)).substring(0, 43)
                        + "&sid=" + key.substring(0, 8) + tag;
                case "xhttp" -> "vless://" + id + "@127.0.0.1:" + port + "?type=xhttp&security=tls&sni=localhost&path=%2Fxh&mode=packet-up" + tag;
                default -> "hysteria2://" + id + "@127.0.0.1:" + port + "?sni=localhost&insecure=1" + tag;
            };
            out.add(obj("id", "srv_" + i, "name", name, "protocol", proto.equals("hysteria2") ? "HYSTERIA2" : proto.equals("xhttp") ? "VLESS_XHTTP" : "VLESS_REALITY",
                    "serverAddress", "127.0.0.1", "serverPort", port, "uuid", id, "uri", uri, "dnsHosts", List.of(), "sortOrder", i, "hint", "", "icon", ""));
        }
        return out;
    }

    private Map<String, Object> updateCheck(long installed) {
        boolean available = latest != null && latest.versionCode() > installed;
        Map<String, Object> l = latest == null ? null : obj("version_code", latest.versionCode(), "version_name", latest.versionName(),
                "apk_url", httpsBase() + "/files/vaia-" + latest.versionCode() + ".apk", "size_bytes", latest.apk().length,
                "sha256", latest.sha256(), "changelog", latest.changelog(), "published_at", latest.publishedAt());
        return obj("ok", true, "update_available", available,
                "mandatory", available && (latest.mandatory() || (forceUpdate && installed < minVersion)), "latest", l);
    }

    private Reply apk(String name, String range) {
        Release r = files.get(name);
        if (r == null) return json(404, obj("error", "no such file"));
        if (r != latest) return json(410, obj("error", "superseded"));
        byte[] a = r.apk();
        Map<String, String> hdr = new LinkedHashMap<>(Map.of("Content-Type", "application/vnd.android.package-archive", "Accept-Ranges", "bytes"));
        if (range == null) return new Reply(200, hdr, a);
        Matcher m = Pattern.compile("bytes=(\\d{1,18})-(\\d{0,18})").matcher(range.trim());
        long from = m.matches() ? Long.parseLong(m.group(1)) : Long.MAX_VALUE;
        long to = m.matches() && !m.group(2).isEmpty() ? Math.min(Long.parseLong(m.group(2)), a.length - 1) : a.length - 1;
        if (from >= a.length || from > to) return new Reply(416, Map.of("Content-Range", "bytes */" + a.length), new byte[0]);
        hdr.put("Content-Range", "bytes " + from + "-" + to + "/" + a.length);
        return new Reply(206, hdr, Arrays.copyOfRange(a, (int) from, (int) to + 1));
    }

    // ───────────────────────── small helpers ─────────────────────────

    static String token() {
        byte[] b = new byte[24];
        RND.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String iso(long millis) { return Instant.ofEpochMilli(millis).toString(); }

    static long num(String s) {
        try { return s == null ? 0 : Long.parseLong(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static String sha256(byte[] data) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data)); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** An ordered JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Reply json(int status, Object body) {
        return new Reply(status, Map.of("Content-Type", "application/json; charset=utf-8"), bytes(body));
    }

    static byte[] bytes(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    static void write(StringBuilder b, Object o) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection<?> c) {
            b.append('[');
            String sep = "";
            for (Object x : c) { b.append(sep); write(b, x); sep = ","; }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            b.append('"');
            for (char ch : o.toString().toCharArray()) {
                if (ch == '"' || ch == '\\') b.append('\\').append(ch);
                else if (ch == '\n') b.append("\\n");
                else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
                else b.append(ch);
            }
            b.append('"');
        }
    }

    /** Just enough JSON reading for the POSTed bodies. */
    static final class Json {
        final String s;
        int i;
        Json(String s) { this.s = s; }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    skip();
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); skip(); } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch != '\\') { b.append(ch); continue; }
                    ch = s.charAt(++i);
                    if (ch == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                    else b.append(switch (ch) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> ch; });
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(start, i);
            return switch (t) {
                case "true" -> true;
                case "false" -> false;
                case "null" -> null;
                default -> t.contains(".") || t.contains("e") || t.contains("E") ? (Object) Double.parseDouble(t) : (Object) Long.parseLong(t);
            };
        }

        void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
