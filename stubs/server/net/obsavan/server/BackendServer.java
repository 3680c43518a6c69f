/*
 * Backend stand-in (stubs/server): the app's own server can't be had, so this small HTTP server on
 * 127.0.0.1 takes the calls the app makes (the *RemoteDataSource Retrofit interfaces of
 * net/obsavan/android/data/source/remote) and the OAuth 2.0 endpoints ({base}/o/oauth2/auth,
 * /o/oauth2/token, /o/oauth2/revoke). It keeps what it is sent, in memory, and answers in the
 * shapes of remote/entity. Plain Java (JDK only), one file.
 *
 * Start: java stubs/server/net/obsavan/server/BackendServer.java [port] [http]
 *   (default port 8443, 0 = a free one; HTTPS unless "http" is given: AppAuth, which the sign-in
 *   uses, talks to https only). It prints the base URL and the trust store that holds its
 *   self-signed certificate (made once with the JDK's keytool); run the app with
 *   -Dnet.obsavan.server=https://127.0.0.1:PORT/ (auth.ServerConfig) and
 *   -Djavax.net.ssl.trustStore=THAT_FILE -Djavax.net.ssl.trustStorePassword=changeit.
 * In-process (tests): BackendServer.start(0) (plain HTTP) or startHttps(0) after
 * BackendServer.trustItsCertificate(); then baseUrl(), stop().
 *
 * Resources follow one pattern (the path less "/v2" and "home"):
 *   GET    res | res/synced [?modified=&limit=&offset=]  -> {"<list key>": [records], "requested": t}
 *   GET    res/{id}                                      -> {"<one key>": record, "requested": t}
 *   POST   res | money/{mode}                            -> creates a record from the form fields
 *   PUT    res/{id} | res (singleton or upsert)          -> updates it
 *   DELETE res/{id}                                      -> marks it deleted (active = -1)
 *   PUT    res/restore/{id}, res/sort                    -> active = 1 / sort from "name[id]=n" fields
 *   GET    /v2/share_group/{group}/{res}/synced          -> the members' records of that resource
 * POST online_account/fetch/{id}?app_proxy=1 answers {"proxy": {url, key}}: a session on /proxy/...
 * that the app serves (ProxyServerIntentService) by opening the account's site (/site/{id}) for it.
 * Errors: {"error": true, "message": ..., "extra_message": ""} with 400 / 401 / 404.
 * Requests carrying "Authorization: Bearer" must name a live access token (else 401); requests
 * without one act for the first user the server keeps, unless setRequireToken(true) (then 401).
 */
package net.obsavan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.concurrent.Executors;

public final class BackendServer {

    public static final String DEFAULT_CLIENT_ID = "android-app";
    public static final String DEFAULT_CLIENT_SECRET = "android-app-secret";

    /** resource -> JSON key of its list answer, JSON key of its one-record answer. */
    private static final Map<String, String[]> KEYS = new HashMap<>();

    static {
        key("money", "money", "money");
        key("account", "accounts", "account");
        key("account_group", "account_groups", "account_group");
        key("account/withdrawal", "account_withdrawals", "account_withdrawal");
        key("account/bills", "account_bills", "account_bill");
        key("category", "categories", "category");
        key("genre", "genres", "genre");
        key("budget", "budgets", "budget");
        key("favorite", "favorites", "favorite");
        key("group", "groups", "group");
        key("place", "places", "place");
        key("money_tag", "money_tags", "money_tag");
        key("course", "courses", "course");
        key("online_account", "online_accounts", "online_account");
        key("website", "websites", "website");
        key("contact", "contacts", "contact");
        key("notice", "notices", "notice");
        key("push_notification", "notifications", "notification");
        key("icon", "icons", "icon");
        key("stamp", "stamps", "stamp");
        key("ad/stamp", "ads", "ad");
        key("bargain", "bargains", "bargain");
        key("city", "cities", "city");
        key("calendar/daily", "calendar_daily_memos", "calendar_daily_memo");
        key("discovery", "discoveries", "discovery");
        key("share_group", "share_groups", "share_group");
        key("transfer_rule", "transfer_rules", "transfer_rule");
        key("insurance_account", "insurance_accounts", "insurance_account");
        key("security", "securities", "security");
        key("security/values", "securities", "security");
        key("security/summary", "summary", "summary");
        key("point/balance", "point_balances", "point_balance");
        key("point_item", "point_items", "point_item");
        key("point_account", "point_accounts", "point_account");
        key("question", "questions", "question");
        key("subscription/tier", "tiers", "tier");
        key("subscription", "tiers", "tier");
        key("subscription/google", "subscriptions", "subscription");
        key("user", "user", "user");
    }

    /** Resources answered as one object: resource -> JSON key. */
    private static final Map<String, String> SINGLE = new HashMap<>();

    static {
        SINGLE.put("setting", "settings");
        SINGLE.put("money/read", "read_money");
        SINGLE.put("user/cash_flow", "cash_flow");
        SINGLE.put("widget/setting", "widgets");
        SINGLE.put("widget", "widgets");
        SINGLE.put("postcode", "postcode");
    }

    /** The post codes the stand-in knows (its sample of one city): code -> the address fields. */
    private static final Map<String, Map<String, Object>> POSTCODES = Map.of("1000001",
            Map.of("prefecture", "東京都", "prefecture_id", 13L, "city", "千代田区", "city_id", "13101"));

    /** home/sync answer key -> resource whose newest "modified" it reports. */
    private static final String[][] SYNC_KEYS = {
            {"money", "money"}, {"categories", "category"}, {"genres", "genre"}, {"budgets", "budget"},
            {"accounts", "account"}, {"favorites", "favorite"}, {"places", "place"}, {"user", "user"},
            {"securities", "security"}, {"courses", "course"}, {"calendar_daily_memos", "calendar/daily"},
            {"ads", "ad/stamp"}, {"account_groups", "account_group"}, {"money_tags", "money_tag"},
            {"cash_flows", "user/cash_flow"}, {"account_bills", "account/bills"},
            {"account_withdrawals", "account/withdrawal"},
    };

    /** home/sync share_groups entry key -> resource whose newest "modified" among the members it reports. */
    private static final String[][] SHARE_SYNC_KEYS = {
            {"money", "money"}, {"accounts", "account"}, {"securities", "security"},
            {"categories", "category"}, {"genres", "genre"}, {"places", "place"},
    };

    private static void key(String resource, String list, String one) {
        KEYS.put(resource, new String[]{list, one});
    }

    private final HttpServer http;
    private final String clientId;
    private final String clientSecret;
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private long nextId = 1;
    private long accessTokenLifetimeSeconds = 3600;
    private volatile boolean requireToken;

    /** user id -> resource -> record id -> record. */
    private final Map<Long, Map<String, LinkedHashMap<Long, Map<String, Object>>>> data = new HashMap<>();
    /** Singletons: user id -> resource -> fields. */
    private final Map<Long, Map<String, Map<String, Object>>> singles = new HashMap<>();
    private final LinkedHashMap<Long, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> codes = new HashMap<>();
    private final Map<String, Object[]> accessTokens = new HashMap<>();   // token -> {userId, expiresAtMillis, refresh}
    private final Map<String, Long> refreshTokens = new HashMap<>();      // token -> userId
    private final Map<Long, byte[]> images = new HashMap<>();
    /** Share groups are the users' common ground: id -> group (with its "members"). */
    private final LinkedHashMap<Long, Map<String, Object>> shareGroups = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> invitations = new HashMap<>();
    /** Share group id -> the allowed-account records of its members. */
    private final Map<Long, List<Object>> shareGroupAllowed = new HashMap<>();
    /** Fetches through the app (app_proxy=1): proxy session -> {key, online account record}. */
    private final Map<String, Object[]> proxySessions = new HashMap<>();

    private final boolean https;

    private BackendServer(int port, boolean https, String clientId, String clientSecret) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.https = https;
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (https) {
            HttpsServer server = HttpsServer.create(address, 0);
            server.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
            http = server;
        } else {
            http = HttpServer.create(address, 0);
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        return start(port, DEFAULT_CLIENT_ID, DEFAULT_CLIENT_SECRET);
    }

    public static BackendServer start(int port, String clientId, String clientSecret) throws IOException {
        BackendServer server = new BackendServer(port, false, clientId, clientSecret);
        server.http.start();
        return server;
    }

    /** Starts an HTTPS server on 127.0.0.1 with the stand-in's self-signed certificate. */
    public static BackendServer startHttps(int port) throws IOException {
        BackendServer server = new BackendServer(port, true, DEFAULT_CLIENT_ID, DEFAULT_CLIENT_SECRET);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        boolean plain = args.length > 1 && args[1].equals("http");
        BackendServer server = plain ? start(port) : startHttps(port);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
        System.out.println("Run the app with -Dnet.obsavan.server=" + server.baseUrl() + "/"
                + (plain ? "" : " -Djavax.net.ssl.trustStore=" + trustStore().getPath()
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD));
    }

    // ---------------------------------------------------------------- TLS

    private static final String STORE_PASSWORD = "changeit";
    private static File keyStoreFile;
    private static File trustStoreFile;

    /** The key pair of the stand-in (CN and subjectAltName 127.0.0.1), made once by keytool. */
    private static synchronized File keyStore() throws IOException {
        if (keyStoreFile != null) return keyStoreFile;
        File dir = new File(System.getProperty("java.io.tmpdir"), "backend-stand-in");
        File file = new File(dir, "server.p12");
        if (!file.exists()) {
            dir.mkdirs();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", STORE_PASSWORD,
                    "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
            String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
            try {
                if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        keyStoreFile = file;
        return file;
    }

    /** A trust store holding only the stand-in's certificate. */
    public static synchronized File trustStore() throws IOException {
        if (trustStoreFile != null) return trustStoreFile;
        try {
            KeyStore keys = load(keyStore());
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
            File file = new File(keyStore().getParentFile(), "trust.p12");
            try (FileOutputStream out = new FileOutputStream(file)) {
                trust.store(out, STORE_PASSWORD.toCharArray());
            }
            trustStoreFile = file;
            return file;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Makes this JVM trust the stand-in (javax.net.ssl.trustStore): call before the first TLS use. */
    public static void trustItsCertificate() throws IOException {
        System.setProperty("javax.net.ssl.trustStore", trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static KeyStore load(File file) throws IOException, java.security.GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    private static SSLContext serverSslContext() throws IOException {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(keyStore()), STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return (https ? "https" : "http") + "://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Lifetime of the access tokens issued from now on. */
    public void setAccessTokenLifetimeSeconds(long seconds) {
        accessTokenLifetimeSeconds = seconds;
    }

    /** With true, API calls without a bearer token are refused with 401. */
    public void setRequireToken(boolean require) {
        requireToken = require;
    }

    /** The records the server keeps for a resource of a user (what the app sent it). */
    public List<Map<String, Object>> records(long userId, String resource) {
        synchronized (lock) {
            return new ArrayList<>(table(userId, resource).values());
        }
    }

    /**
     * Keeps the notice that goes with a push the server sends a user: the side menu lists it
     * (home/push_notification?location=side_menu, NotificationRemoteEntity), dated now.
     */
    public void addNotification(long userId, String title, String description, String transitionUrl) {
        synchronized (lock) {
            Map<String, Object> notice = newRecord(table(userId, "push_notification"), userId);
            notice.putAll(Map.of("location", "side_menu", "title", title, "description", description,
                    "icon_url", "", "transition_url", transitionUrl, "target_date", now(), "modified", now()));
        }
    }

    /** Adds a user the sign-in stand-in can issue codes for; returns its id. */
    public long addUser(String loginName) {
        synchronized (lock) {
            return createUser(loginName).get("id") instanceof Long l ? l : 0;
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new LinkedHashMap<>(query);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                form.putAll(parseMultipart(type, body));
            }
            String method = ex.getRequestMethod();
            synchronized (lock) {
                if (path.startsWith("/o/oauth2/") || path.startsWith("/oauth/") || path.equals("/signup")
                        || path.startsWith("/api/v1/oauth/")) {
                    oauth(ex, method, path, form);
                    return;
                }
                if (path.startsWith("/images/")) {
                    long imageId = Long.parseLong(path.substring(8));
                    // A PUT is taken for any image id already kept, and each PUT overwrites the
                    // stored bytes. The expiry sent with a presigned_url slot is never checked
                    // here, so the slot stays writable for as long as the server runs.
                    if (method.equals("PUT") && images.containsKey(imageId)) images.put(imageId, body);
                    byte[] image = images.get(imageId);
                    send(ex, image == null ? 404 : 200, image == null ? new byte[0] : image, "image/jpeg");
                    return;
                }
                if (path.startsWith("/proxy/")) {
                    proxy(ex, path.substring(7), form);
                    return;
                }
                if (path.startsWith("/site/")) {
                    // The linked account's site, as the proxy session has the app open it.
                    send(ex, 200, ("<html><body>statement of account " + path.substring(6) + "</body></html>")
                            .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                    return;
                }
                Long userId = authenticate(ex);
                if (userId == null) {
                    error(ex, 401, "invalid_token");
                    return;
                }
                api(ex, method, path, form, userId);
            }
        } catch (RuntimeException e) {
            error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private Long authenticate(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            if (requireToken) return null;
            return users.isEmpty() ? (Long) createUser("user").get("id") : users.keySet().iterator().next();
        }
        Object[] token = accessTokens.get(auth.substring(7).trim());
        if (token == null || (Long) token[1] < System.currentTimeMillis()) return null;
        return (Long) token[0];
    }

    // ---------------------------------------------------------------- OAuth 2.0

    private void oauth(HttpExchange ex, String method, String path, Map<String, String> form) throws IOException {
        // Unlike an OAuth 2.0 authorization endpoint, which first has the resource owner sign in
        // and approve, this one shows no page: it sends the redirect with a code right away, for
        // the user picked below.
        if (path.endsWith("/auth") || path.endsWith("/authorize") || path.equals("/signup")) {
            // Sign-in stand-in: the code is issued for the user named by login_hint (created on
            // sign-up or when unknown), else for the first user kept.
            String redirect = form.get("redirect_uri");
            // When redirect_uri is given but response_type is missing or not "code", OAuth 2.0
            // sends the error (unsupported_response_type) back to the client through the redirect.
            // This stub instead answers 400 with its own JSON error body. It also accepts any
            // redirect_uri without checking it against a registered list.
            if (redirect == null || !"code".equals(form.get("response_type"))) {
                error(ex, 400, "invalid_request");
                return;
            }
            if (!clientId.equals(form.get("client_id"))) {
                redirect(ex, redirect, "error", "unauthorized_client", form.get("state"));
                return;
            }
            boolean signUp = path.equals("/signup") || "registration".equals(form.get("prompt"))
                    || "registration".equals(form.get("login_hint"));
            String hint = "registration".equals(form.get("login_hint")) ? null : form.get("login_hint");
            Map<String, Object> user = hint != null ? findUser(hint) : null;
            if (user == null) {
                user = hint != null || signUp || users.isEmpty()
                        ? createUser(hint != null ? hint : "user" + (users.size() + 1))
                        : users.values().iterator().next();
                // A user who signs up on the page has not confirmed the mail address yet.
                if (signUp) user.put("active", 0L);
            }
            String code = token();
            // The grant stores no client_id and no expiry. A code therefore stays good until it is
            // exchanged once, by any client that passes clientAuthenticated. OAuth 2.0 ties a code
            // to the client it was issued to and means it to expire within minutes.
            Map<String, Object> grant = new HashMap<>();
            grant.put("user", user.get("id"));
            grant.put("redirect_uri", redirect);
            grant.put("challenge", form.get("code_challenge"));
            grant.put("method", form.getOrDefault("code_challenge_method", "plain"));
            codes.put(code, grant);
            redirect(ex, redirect, "code", code, form.get("state"));
            return;
        }
        if ("DELETE".equals(method) && path.endsWith("/token")) {
            // Revocation by the bearer access token itself (AppAuthOAuth2Service.revokeToken).
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Object[] token = auth == null ? null : accessTokens.remove(auth.replaceFirst("^Bearer ", "").trim());
            if (token == null) {
                oauthError(ex, 401, "invalid_token");
                return;
            }
            refreshTokens.remove((String) token[2]);
            send(ex, 200, new byte[0], "application/json");
            return;
        }
        if (!"POST".equals(method)) {
            error(ex, 405, "method_not_allowed");
            return;
        }
        if (!clientAuthenticated(ex, form)) {
            oauthError(ex, 401, "invalid_client");
            return;
        }
        if (path.endsWith("/revoke")) {
            String token = form.getOrDefault("token", "");
            Long owner = refreshTokens.remove(token);
            accessTokens.remove(token);
            if (owner != null) accessTokens.values().removeIf(t -> token.equals(t[2]));
            send(ex, 200, new byte[0], "application/json");
            return;
        }
        String grantType = form.getOrDefault("grant_type", "");
        String refresh;
        long userId;
        if ("authorization_code".equals(grantType)) {
            // Removing the code makes a second exchange of the same code fail with invalid_grant.
            // The tokens issued by the first exchange stay valid, although OAuth 2.0 asks a server
            // that sees a code reused to revoke those tokens where it can.
            Map<String, Object> grant = codes.remove(form.getOrDefault("code", ""));
            if (grant == null || !String.valueOf(grant.get("redirect_uri")).equals(form.get("redirect_uri"))
                    || !pkceMatches(grant, form.get("code_verifier"))) {
                oauthError(ex, 400, "invalid_grant");
                return;
            }
            userId = (Long) grant.get("user");
            refresh = token();
            refreshTokens.put(refresh, userId);
        } else if ("refresh_token".equals(grantType)) {
            refresh = form.getOrDefault("refresh_token", "");
            Long owner = refreshTokens.get(refresh);
            if (owner == null) {
                oauthError(ex, 400, "invalid_grant");
                return;
            }
            userId = owner;
        } else {
            oauthError(ex, 400, "unsupported_grant_type");
            return;
        }
        String access = token();
        accessTokens.put(access, new Object[]{userId, System.currentTimeMillis() + accessTokenLifetimeSeconds * 1000, refresh});
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", access);
        answer.put("token_type", "Bearer");
        answer.put("expires_in", accessTokenLifetimeSeconds);
        answer.put("refresh_token", refresh);
        json(ex, 200, answer);
    }

    private boolean clientAuthenticated(HttpExchange ex, Map<String, String> form) {
        String id = form.get("client_id");
        String secret = form.get("client_secret");
        String basic = ex.getRequestHeaders().getFirst("Authorization");
        if (basic != null && basic.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            id = decode(pair[0]);
            secret = pair.length > 1 ? decode(pair[1]) : null;
        }
        return clientId.equals(id) && (secret == null || clientSecret.equals(secret));
    }

    private static boolean pkceMatches(Map<String, Object> grant, String verifier) {
        Object challenge = grant.get("challenge");
        if (challenge == null) return true;
        if (verifier == null) return false;
        if (!"S256".equals(grant.get("method"))) return challenge.equals(verifier);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(hash));
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    private void redirect(HttpExchange ex, String uri, String name, String value, String state) throws IOException {
        StringBuilder location = new StringBuilder(uri).append(uri.contains("?") ? '&' : '?')
                .append(name).append('=').append(encode(value));
        if (state != null) location.append("&state=").append(encode(state));
        ex.getResponseHeaders().set("Location", location.toString());
        send(ex, 302, new byte[0], "text/plain");
    }

    private void oauthError(HttpExchange ex, int status, String error) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        answer.put("error_description", error);
        json(ex, status, answer);
    }

    // ---------------------------------------------------------------- API

    private void api(HttpExchange ex, String method, String rawPath, Map<String, String> form, long userId) throws IOException {
        List<String> segs = new ArrayList<>();
        for (String s : rawPath.split("/")) if (!s.isEmpty()) segs.add(decode(s).trim());
        boolean sharedView = segs.size() > 3 && segs.get(0).equals("v2") && segs.get(1).equals("share_group");
        if (!segs.isEmpty() && segs.get(0).equals("v2")) segs.remove(0);
        if (!segs.isEmpty() && segs.get(0).equals("home")) segs.remove(0);
        if (sharedView) {
            sharedView(ex, segs, form, userId);
            return;
        }
        String res = String.join("/", segs);
        Map<String, Object> user = users.get(userId);
        if (!segs.isEmpty() && segs.get(0).equals("share_group")) {
            shareGroup(ex, method, segs, form, user);
            return;
        }

        // Calls that are not one resource's list/record.
        switch (method + " " + res) {
            case "GET user": case "GET user/verify": {
                Map<String, Object> answer = answer();
                answer.put(res.equals("user") ? "user" : "me", user);
                json(ex, 200, answer);
                return;
            }
            case "PUT user":
                putFields(user, form);
                // A post code the stand-in knows sets the user's residence (the benefit tables key on city_id).
                if (POSTCODES.containsKey(form.getOrDefault("postcode", ""))) {
                    user.putAll(POSTCODES.get(form.get("postcode")));
                    user.put("modified", now());
                }
                json(ex, 200, answer("user", user));
                return;
            case "POST user/profile_image": case "POST user/cover_image": {
                // The uploaded picture (stored by parseMultipart) becomes the user's icon / cover.
                String kind = res.substring(5);
                user.put(kind + "_url", form.get("image_url"));
                user.put(kind + "_flag", 1);
                json(ex, 200, answer(kind + "_url", form.get("image_url")));
                return;
            }
            case "GET user/synced":
                json(ex, 200, answer("user", List.of(user)));
                return;
            case "POST user/create_from_kufu_account": {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("new_user", !Boolean.TRUE.equals(user.put("linked", true)));
                json(ex, 200, answer);
                return;
            }
            case "GET user/onetime": {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("onetime", token());
                json(ex, 200, answer);
                return;
            }
            case "POST auth_code/onetime": {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("token", token());
                json(ex, 200, answer);
                return;
            }
            case "GET sync": {
                Map<String, Object> sync = new LinkedHashMap<>();
                for (String[] k : SYNC_KEYS) sync.put(k[0], newestModified(userId, k[1]));
                // One entry a joined group: the newest change of each shared resource among its members.
                List<Object> groups = new ArrayList<>();
                for (Map<String, Object> g : shareGroups.values()) {
                    if (memberOf(g, userId) == null) continue;
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("share_group_id", g.get("id"));
                    for (String[] k : SHARE_SYNC_KEYS) {
                        String newest = "";
                        for (Long member : members(g)) {
                            String m = newestModified(member, k[1]);
                            if (m.compareTo(newest) > 0) newest = m;
                        }
                        entry.put(k[0], newest);
                    }
                    String allowed = "";
                    for (Object r : shareGroupAllowed.getOrDefault((Long) g.get("id"), List.of())) {
                        String m = String.valueOf(((Map<?, ?>) r).get("modified"));
                        if (m.compareTo(allowed) > 0) allowed = m;
                    }
                    entry.put("allowed_accounts", allowed);
                    groups.add(entry);
                }
                sync.put("share_groups", groups);
                json(ex, 200, answer("sync", sync));
                return;
            }
            case "GET status": {
                // StatusRemoteEntity: receipt / term / app states the server keeps for the user.
                Map<String, Object> answer = answer();
                for (String part : List.of("receipt", "term", "app")) {
                    answer.put(part, singles.computeIfAbsent(userId, k -> new HashMap<>())
                            .computeIfAbsent("status/" + part, k -> new LinkedHashMap<>()));
                }
                // The app part always names each store's state; until one is kept, no trial and
                // no charge (the app reads app.android.charge.trial).
                @SuppressWarnings("unchecked") Map<String, Object> app = (Map<String, Object>) answer.get("app");
                for (String store : List.of("ios", "android")) {
                    app.computeIfAbsent(store, k -> new LinkedHashMap<>(Map.of(
                            "expired", "", "charge", new LinkedHashMap<>(Map.of("trial", 0, "amount", 0)))));
                }
                json(ex, 200, answer);
                return;
            }
            case "GET premium": {
                // PremiumRemoteEntity: "active" with a contract once a purchase was posted to
                // home/subscription/google, else "none" (no contract).
                List<Map<String, Object>> purchases = new ArrayList<>(table(userId, "subscription/google").values());
                Map<String, Object> contract = null;
                if (!purchases.isEmpty()) {
                    Map<String, Object> last = purchases.get(purchases.size() - 1);
                    contract = new LinkedHashMap<>();
                    contract.put("product_id", last.get("product_id"));
                    contract.put("gateway", "google");
                    contract.put("start_date", last.get("created"));
                    contract.put("end_date", null);
                    contract.put("cycle", last.getOrDefault("cycle", "month"));
                    contract.put("created", last.get("created"));
                    contract.put("user_id", userId);
                    contract.put("is_trial", false);
                    contract.put("current_period_end", null);
                }
                Map<String, Object> canTrial = new LinkedHashMap<>();
                canTrial.put("webpay", contract == null);
                canTrial.put("itunes", contract == null);
                canTrial.put("google", contract == null);
                Map<String, Object> answer = answer("status", contract == null ? "none" : "active");
                answer.put("contract", contract);
                answer.put("duplicated_contracts", new ArrayList<>());
                answer.put("can_trial", canTrial);
                json(ex, 200, answer);
                return;
            }
            case "GET place": {
                // Place search (YahooPlacesRemoteEntity): the places the server keeps for the user
                // whose name or phone holds the words asked for (query / keyword / name / tel).
                String words = "";
                for (String k : List.of("query", "keyword", "name", "tel")) if (form.containsKey(k)) words = form.get(k);
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> p : table(userId, "place").values()) {
                    String name = String.valueOf(p.getOrDefault("name", ""));
                    String tel = String.valueOf(p.getOrDefault("tel", ""));
                    if (!words.isEmpty() && !name.contains(words) && !tel.contains(words)) continue;
                    Map<String, Object> place = new LinkedHashMap<>();
                    place.put("uid", "place-" + p.get("id"));
                    place.put("name", name);
                    place.put("service", "stand-in");
                    place.put("genre_id", p.getOrDefault("genre_id", 0L));
                    place.put("state", p.get("state"));
                    place.put("city", p.get("city"));
                    place.put("tel", tel);
                    place.put("location", p.getOrDefault("latitude", 0L) + "," + p.getOrDefault("longitude", 0L));
                    found.add(place);
                }
                json(ex, 200, answer("places", found));
                return;
            }
            case "GET question": {
                // The help questions (QuestionsRemoteEntity): the categories, genres and questions
                // kept under question_category, question_genre and question; genre_id narrows the
                // questions to that genre's.
                Map<String, Object> answer = answer("categories", list(table(userId, "question_category").values(), Map.of()));
                answer.put("genres", list(table(userId, "question_genre").values(), Map.of()));
                Collection<Map<String, Object>> questions = table(userId, "question").values();
                answer.put("questions", form.containsKey("genre_id")
                        ? select(questions, "genre_id", value(form.get("genre_id"))) : list(questions, Map.of()));
                json(ex, 200, answer);
                return;
            }
            case "GET budget/recommend": {
                // BudgetRecommendRemoteEntity worked out from what the diagnosis has sent: the household's
                // incomes (its members' income_month / income_bonus); of the yearly income a fifth is saved,
                // five points less for each further member, down to a tenth; the month budget covers at
                // least the housing costs (house_main / house_sub_month_amount), and at most the month's
                // income. It is spread evenly over the user's payment categories, the first taking the rest.
                long month = 0, bonus = 0, members = 0;
                for (Map<String, Object> g : table(userId, "group").values()) {
                    if (Long.valueOf(-1).equals(g.get("active"))) continue;
                    members++;
                    if (g.get("income_month") instanceof Long m) month += m;
                    if (g.get("income_bonus") instanceof Long b) bonus += b;
                }
                long yearly = month * 12 + bonus, saving = Math.max(10, 25 - 5 * members);
                long housing = (long) (number(user.get("house_main_month_amount")) + number(user.get("house_sub_month_amount")));
                long budget = Math.min(yearly / 12, Math.max(housing, yearly * (100 - saving) / 100 / 12));
                List<Map<String, Object>> payment = new ArrayList<>();
                for (Map<String, Object> c : table(userId, "category").values()) {
                    if ("payment".equals(c.get("mode")) && Long.valueOf(1).equals(c.get("active"))) payment.add(c);
                }
                List<Object> budgets = new ArrayList<>();
                for (Map<String, Object> c : payment) {
                    Map<String, Object> one = new LinkedHashMap<>();
                    one.put("id", c.get("id"));
                    one.put("amount", budget / payment.size() + (budgets.isEmpty() ? budget % payment.size() : 0));
                    budgets.add(one);
                }
                Map<String, Object> income = new LinkedHashMap<>();
                income.put("month", month);
                income.put("bonus", bonus);
                Map<String, Object> total = new LinkedHashMap<>();
                total.put("month", budget);
                total.put("year", budget * 12);
                Map<String, Object> recommend = new LinkedHashMap<>();
                recommend.put("income", income);
                recommend.put("budget", total);
                Map<String, Object> answer = answer("budgets", budgets);
                answer.put("recommend", recommend);
                answer.put("customize", 0);
                json(ex, 200, answer);
                return;
            }
            case "GET money/balance": {
                // One balance an account (BalanceRemoteEntity): what its active records put in less what they took out.
                List<Object> balances = new ArrayList<>();
                for (Map<String, Object> account : table(userId, "account").values()) {
                    double amount = 0;
                    for (Map<String, Object> m : table(userId, "money").values()) {
                        if (!(m.get("active") instanceof Long a) || a <= 0) continue;
                        double value = Double.parseDouble(String.valueOf(m.getOrDefault("amount", "0")));
                        if (account.get("id").equals(m.get("to_account_id"))) amount += value;
                        if (account.get("id").equals(m.get("from_account_id"))) amount -= value;
                    }
                    Map<String, Object> balance = new LinkedHashMap<>();
                    balance.put("amount", amount);
                    balance.put("original_amount", amount);
                    balance.put("original_currency_code", user.get("currency_code"));
                    balance.put("account_id", account.get("id"));
                    balances.add(balance);
                }
                json(ex, 200, answer("balances", balances));
                return;
            }
            case "GET postcode": {
                // PostCodeRemoteEntity from the stand-in's sample of post codes; another code has no address.
                Map<String, Object> address = POSTCODES.getOrDefault(String.valueOf(form.get("postcode")).replace("-", ""), Map.of());
                json(ex, 200, answer("postcode", address));
                return;
            }
            case "GET money/payment/analyze": {
                // CompareDataRemoteEntity: this month's payments in the genre of the user (me), on
                // average of the users this stand-in holds (all) and of those of the user's family_id (user).
                Object genre = value(form.getOrDefault("genre_id", "")), family = user.get("family_id");
                long all = 0, similar = 0, similarCount = 0;
                Map<Long, Long> spent = new HashMap<>();
                for (Long id : users.keySet()) {
                    long sum = 0;
                    for (Map<String, Object> r : table(id, "money").values()) {
                        if ("payment".equals(r.get("mode")) && genre.equals(r.get("genre_id")) && !Long.valueOf(-1).equals(r.get("active"))
                                && String.valueOf(r.get("date")).startsWith(now().substring(0, 7)) && r.get("amount") instanceof Long a) sum += a;
                    }
                    spent.put(id, sum);
                    all += sum;
                    if (Objects.equals(family, users.get(id).get("family_id"))) { similar += sum; similarCount++; }
                }
                Map<String, Object> compare = new LinkedHashMap<>();
                compare.put("all", all / users.size());
                compare.put("user", similar / similarCount);
                compare.put("me", spent.get(userId));
                Map<String, Object> answer = answer("compare", compare);
                answer.put("readable", true);
                answer.put("user", user);
                json(ex, 200, answer);
                return;
            }
            default:
        }

        // money/{mode}[/{id}]: one table, the mode kept on the record.
        String mode = null;
        if (segs.size() >= 2 && segs.get(0).equals("money") && !isId(segs.get(1))
                && List.of("payment", "income", "transfer", "balance").contains(segs.get(1))) {
            mode = segs.get(1);
            segs.remove(1);
        }

        String action = null;
        Long id = null;
        if (!segs.isEmpty() && isId(segs.get(segs.size() - 1))) id = Long.parseLong(segs.remove(segs.size() - 1));
        if (!segs.isEmpty() && List.of("synced", "sort", "restore", "upsert").contains(segs.get(segs.size() - 1))) {
            action = segs.remove(segs.size() - 1);
        }
        res = String.join("/", segs);
        if (res.endsWith("presigned_url")) {
            // An upload slot: the app PUTs the image to presigned_url, then shows image_url.
            long imageId = nextId++;
            images.put(imageId, new byte[0]);
            Map<String, Object> url = new LinkedHashMap<>();
            url.put("presigned_url", baseUrl() + "/images/" + imageId);
            url.put("expiry", System.currentTimeMillis() / 1000 + 3600);
            url.put("image_url", baseUrl() + "/images/" + imageId);
            json(ex, 200, answer("urls", List.of(url)));
            return;
        }
        if (id != null && method.equals("POST") && res.equals("online_account/fetch") && "1".equals(form.get("app_proxy"))
                && table(userId, "online_account").containsKey(id)) {
            // A fetch through the app: the answer names the proxy session the app serves
            // (ProxyServerIntentService); the account is fetched once its site came back through it.
            Map<String, Object> account = table(userId, "online_account").get(id);
            account.put("fetch_requested", System.currentTimeMillis() / 1000);
            String session = token();
            String key = token();
            proxySessions.put(session, new Object[]{key, account});
            Map<String, Object> proxy = new LinkedHashMap<>();
            proxy.put("url", baseUrl() + "/proxy/" + session);
            proxy.put("key", key);
            json(ex, 200, answer("proxy", proxy));
            return;
        }
        if (id != null && segs.size() >= 2 && !table(userId, res).containsKey(id)
                && table(userId, segs.get(0)).containsKey(id)) {
            // res/<step>/{id} (money/image, online_account/fetch, group/profile_image ...): the
            // fields go onto that record.
            Map<String, Object> record = table(userId, segs.get(0)).get(id);
            putFields(record, form);
            record.put("modified", now());
            String base = segs.get(0);
            json(ex, 200, recordAnswer(base, KEYS.getOrDefault(base, new String[]{base + "s", base})[1], record, user));
            return;
        }
        if (res.isEmpty()) {
            error(ex, 404, "not_found");
            return;
        }
        String[] keys = KEYS.getOrDefault(res, new String[]{segs.get(segs.size() - 1) + "s", segs.get(segs.size() - 1)});
        LinkedHashMap<Long, Map<String, Object>> table = table(userId, res);

        if (SINGLE.containsKey(res) && id == null && !"synced".equals(action) || ("upsert".equals(action) && res.equals("user/cash_flow"))) {
            Map<String, Object> single = singles.computeIfAbsent(userId, k -> new HashMap<>())
                    .computeIfAbsent(res, k -> new LinkedHashMap<>());
            if (!method.equals("GET")) {
                putFields(single, form);
                single.put("modified", now());
            }
            json(ex, 200, answer(SINGLE.getOrDefault(res, "cash_flow"), single));
            return;
        }
        if (res.equals("user/cash_flow") && "synced".equals(action)) {
            Map<String, Object> single = singles.computeIfAbsent(userId, k -> new HashMap<>())
                    .computeIfAbsent(res, k -> new LinkedHashMap<>());
            json(ex, 200, answer("cash_flow", single));
            return;
        }

        switch (method) {
            case "GET": {
                if (res.equals("online_account")) table.values().forEach(r -> fetchOnlineAccount(userId, r));
                if (res.equals("account/bills/scheduled")) {
                    // The card bills still to come (AccountBillRemoteEntity).
                    List<Object> bills = new ArrayList<>();
                    for (Map<String, Object> b : table(userId, "account/bills").values()) {
                        if (String.valueOf(b.get("payment_date")).compareTo(now().substring(0, 10)) >= 0 && !Long.valueOf(-1).equals(b.get("active"))) bills.add(b);
                    }
                    json(ex, 200, answer("account_bills", bills));
                    return;
                }
                if (res.equals("security/summary")) {
                    // One summary a securities account (SecuritySummaryRemoteEntity): the security records,
                    // each with its website (its own, else the website record its website_id names).
                    for (Map<String, Object> r : table(userId, "security").values()) {
                        if (!(r.get("website") instanceof Map) && r.get("website_id") instanceof Long w && table(userId, "website").containsKey(w)) {
                            r.put("website", table(userId, "website").get(w));
                        }
                    }
                    json(ex, 200, answer("summary", list(table(userId, "security").values(), form)));
                    return;
                }
                if (id != null) {
                    Map<String, Object> record = table.get(id);
                    if (record == null && res.equals("point_account")) record = pointAccount(userId, id);
                    if (record == null) error(ex, 404, "not_found");
                    else json(ex, 200, answer(keys[1], record));
                    return;
                }
                if (res.equals("push_notification") && form.containsKey("location")) {
                    // Notifications are kept per place of the app they show in (side_menu, home_pr ...).
                    json(ex, 200, answer(keys[0], select(table.values(), "location", form.get("location"))));
                    return;
                }
                if (res.equals("website") && form.containsKey("account_group")) {
                    // One group's services (bank, card ...).
                    json(ex, 200, answer(keys[0], select(table.values(), "account_group", form.get("account_group"))));
                    return;
                }
                if (res.equals("transfer_rule")) {
                    // The rules in force (not a sync: a deleted rule is no longer listed).
                    json(ex, 200, answer(keys[0], select(table.values(), "active", 1L)));
                    return;
                }
                json(ex, 200, answer(keys[0], list(table.values(), form)));
                return;
            }
            case "POST": {
                if (res.equals("money") && mode == null) {
                    // money/transfer/merge, money/image/{id}, money/presigned_url/{id} ...
                    mode = "payment";
                }
                if (res.equals("money") && !form.containsKey("amount")) {
                    error(ex, 400, "amount is required");
                    return;
                }
                if (res.equals("calendar/daily") && "upsert".equals(action)) {
                    // A day's memo is one record per date; its image URLs come comma-joined and
                    // are kept (and answered) as a list.
                    Map<String, Object> memo = table.values().stream()
                            .filter(r -> Objects.equals(r.get("date"), form.get("date"))).findFirst()
                            .orElseGet(() -> newRecord(table, userId));
                    putFields(memo, form);
                    if (form.containsKey("image_urls")) {
                        memo.put("image_urls", Arrays.stream(form.get("image_urls").split(","))
                                .filter(u -> !u.isEmpty()).collect(Collectors.toList()));
                    }
                    memo.putIfAbsent("image_urls", List.of());
                    memo.put("modified", now());
                    json(ex, 200, recordAnswer(res, keys[1], memo, user));
                    return;
                }
                boolean created = id == null || !table.containsKey(id);
                Map<String, Object> record = created ? newRecord(table, userId) : table.get(id);
                if (mode != null) record.put("mode", mode);
                putFields(record, form);
                record.put("modified", now());
                // A record sent without a currency (a balance set for an account) is in the user's.
                if (res.equals("money")) record.putIfAbsent("currency_code", user.get("currency_code"));
                if (res.equals("account_group")) groupAccounts(record);
                if (res.equals("account/withdrawal")) billAccounts(record);
                // A new account's balance is shown (the form sends no balance_flag).
                if (created && res.equals("account")) record.putIfAbsent("balance_flag", 1L);
                // A record saved without a name has an empty one (the share-group history reads it as text).
                if (created && res.equals("money")) record.putIfAbsent("name", "");
                // A category or genre the user adds is the user's own: editable, on the top level.
                if (created && (res.equals("category") || res.equals("genre"))) {
                    record.putIfAbsent("edit_flag", 1L);
                    record.putIfAbsent(res.equals("category") ? "parent_category_id" : "parent_genre_id", 0L);
                    if (res.equals("category")) record.putIfAbsent("budget", 0L);
                    if (res.equals("category")) record.putIfAbsent("calc", "on");
                }
                // A new linked account is signed in to (status 2); the app's next read fetches it.
                if (created && res.equals("online_account")) record.putIfAbsent("status", 2L);
                if (created && "balance".equals(mode) && form.containsKey("account_id")) adjustBalance(table, record);
                countInput(user, res);
                json(ex, 200, recordAnswer(res, keys[1], record, user));
                return;
            }
            case "PUT": {
                if ("sort".equals(action)) {
                    // "order=3,1,2" (ids in their new order) or "sort[3]=1&sort[1]=2 ...".
                    String[] order = form.getOrDefault("order", "").split(",");
                    for (int i = 0; i < order.length; i++) {
                        Map<String, Object> record = isId(order[i].trim()) ? table.get(Long.parseLong(order[i].trim())) : null;
                        if (record != null) {
                            record.put("sort", (long) i + 1);
                            record.put("modified", now());
                        }
                    }
                    for (Map.Entry<String, String> f : form.entrySet()) {
                        if (f.getKey().equals("order")) continue;
                        String digits = f.getKey().replaceAll("\\D+", "");
                        Map<String, Object> record = digits.isEmpty() ? null : table.get(Long.parseLong(digits));
                        if (record != null) {
                            record.put("sort", value(f.getValue()));
                            record.put("modified", now());
                        }
                    }
                    json(ex, 200, answer(keys[0], list(table.values(), Map.of())));
                    return;
                }
                if (res.equals("budget") && form.containsKey("year") && form.containsKey("month")
                        && form.keySet().stream().anyMatch(k -> k.matches("category_id_\\d+"))) {
                    // One month's budgets (year, month, category_id_{id}=amount): a budget record per
                    // category of that month, its diff from the category's default; answered as the month's budgets.
                    Object year = value(form.get("year")), month = value(form.get("month"));
                    LinkedHashMap<Long, Map<String, Object>> categories = table(userId, "category");
                    for (Map.Entry<String, String> f : form.entrySet()) {
                        if (!f.getKey().matches("category_id_\\d+")) continue;
                        Long categoryId = Long.parseLong(f.getKey().substring(12));
                        Map<String, Object> budget = table.values().stream().filter(b -> categoryId.equals(b.get("category_id"))
                                && year.equals(b.get("year")) && month.equals(b.get("month"))).findFirst().orElseGet(() -> newRecord(table, userId));
                        Object amount = value(f.getValue());
                        Object base = categories.getOrDefault(categoryId, Map.of()).getOrDefault("budget", 0L);
                        budget.putAll(Map.of("category_id", categoryId, "year", year, "month", month, "amount", amount, "active", 1L,
                                "diff", amount instanceof Long a && base instanceof Long b ? a - b : 0L, "modified", now()));
                    }
                    List<Object> budgets = new ArrayList<>();
                    for (Map<String, Object> b : table.values()) if (year.equals(b.get("year")) && month.equals(b.get("month"))) budgets.add(b);
                    json(ex, 200, answer(keys[0], budgets));
                    return;
                }
                if (res.equals("budget") && form.keySet().stream().anyMatch(k -> k.matches("category_id_\\d+"))) {
                    // The categories' monthly budgets (category_id_{id}=amount), answered as the categories.
                    LinkedHashMap<Long, Map<String, Object>> categories = table(userId, "category");
                    for (Map.Entry<String, String> f : form.entrySet()) {
                        Map<String, Object> category = f.getKey().matches("category_id_\\d+")
                                ? categories.get(Long.parseLong(f.getKey().substring(12))) : null;
                        if (category == null) continue;
                        category.put("budget", value(f.getValue()));
                        category.put("modified", now());
                    }
                    json(ex, 200, answer("categories", list(categories.values(), Map.of())));
                    return;
                }
                if (id == null) {
                    // Upsert by the id given in the fields, else a new record (e.g. PUT home/budget).
                    Object given = value(form.getOrDefault("id", ""));
                    Map<String, Object> record = given instanceof Long l && table.containsKey(l) ? table.get(l) : newRecord(table, userId);
                    putFields(record, form);
                    record.put("modified", now());
                    json(ex, 200, answer(keys[0], list(table.values(), Map.of())));
                    return;
                }
                Map<String, Object> record = table.get(id);
                if (record == null) {
                    error(ex, 404, "not_found");
                    return;
                }
                if ("restore".equals(action)) record.put("active", 1L);
                else putFields(record, form);
                if (mode != null) record.put("mode", mode);
                record.put("modified", now());
                if (res.equals("account_group")) groupAccounts(record);
                if (res.equals("account/withdrawal")) billAccounts(record);
                if ("restore".equals(action)) json(ex, 200, answer(keys[0], list(table.values(), Map.of())));
                else json(ex, 200, recordAnswer(res, keys[1], record, user));
                return;
            }
            case "DELETE": {
                Map<String, Object> record = id == null ? null : table.get(id);
                if (id == null) {
                    // DELETE home/device, home/online_account/cancel: the whole resource goes.
                    table.values().forEach(r -> r.put("active", -1L));
                    json(ex, 200, answer(keys[0], list(table.values(), Map.of())));
                    return;
                }
                if (record == null) {
                    error(ex, 404, "not_found");
                    return;
                }
                record.put("active", -1L);
                record.put("modified", now());
                json(ex, 200, recordAnswer(res, keys[1], record, user));
                return;
            }
            default:
                error(ex, 405, "method_not_allowed");
        }
    }

    /** /v2/share_group/{group}/{res}/...: the records of that resource of each member. */
    private void sharedView(HttpExchange ex, List<String> segs, Map<String, String> form, long userId) throws IOException {
        long groupId = isId(segs.get(1)) ? Long.parseLong(segs.get(1)) : -1;
        Map<String, Object> group = shareGroups.get(groupId);
        if (group == null || memberOf(group, userId) == null) {
            error(ex, 404, "not_found");
            return;
        }
        String res = segs.get(2);
        if (res.equals("allowed_account")) {
            // Each member's allowed accounts: a PUT ("account_ids" and "account_types", comma-joined
            // in step) replaces the caller's; the answer lists every member's.
            List<Object> allowed = shareGroupAllowed.computeIfAbsent(groupId, k -> new ArrayList<>());
            if (ex.getRequestMethod().equals("PUT")) {
                allowed.removeIf(r -> userId == (Long) ((Map<?, ?>) r).get("user_id"));
                String[] ids = form.getOrDefault("account_ids", "").split(",");
                String[] types = form.getOrDefault("account_types", "").split(",");
                for (int i = 0; i < ids.length && i < types.length; i++) {
                    if (!isId(ids[i].trim())) continue;
                    Map<String, Object> record = new LinkedHashMap<>();
                    record.put("id", nextId++);
                    record.put("share_group_id", groupId);
                    record.put("user_id", userId);
                    record.put("account_type", types[i].trim());
                    record.put("account_id", Long.parseLong(ids[i].trim()));
                    record.put("created", now());
                    record.put("modified", now());
                    allowed.add(record);
                }
            }
            json(ex, 200, answer("share_group_allowed_accounts", allowed));
            return;
        }
        String plural = KEYS.getOrDefault(res, new String[]{res + "s", res})[0];
        List<Object> members = new ArrayList<>();
        for (Long member : members(group)) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("user_id", member);
            entry.put("share_group_id", groupId);
            entry.put(plural, list(table(member, res).values(), form));
            members.add(entry);
        }
        json(ex, 200, answer(res.equals("money") ? "share_group_money" : "share_group_" + plural, members));
    }

    /** /v2/home/share_group...: create, list joined, invite, join, update, member colour, leave, delete. */
    private void shareGroup(HttpExchange ex, String method, List<String> segs, Map<String, String> form,
                            Map<String, Object> user) throws IOException {
        long userId = (Long) user.get("id");
        String second = segs.size() > 1 ? segs.get(1) : "";
        String third = segs.size() > 2 ? segs.get(2) : "";
        if (method.equals("GET") && second.equals("joined")) {
            List<Object> joined = new ArrayList<>();
            for (Map<String, Object> g : shareGroups.values()) if (memberOf(g, userId) != null) joined.add(g);
            json(ex, 200, answer("share_groups", joined));
            return;
        }
        if (method.equals("POST") && second.isEmpty()) {
            Map<String, Object> group = new LinkedHashMap<>();
            long id = nextId++;
            group.put("id", id);
            group.put("free_text", form.getOrDefault("free_text", ""));
            group.put("members", new ArrayList<>(List.of(member(user, "owner", form.get("color")))));
            group.put("modified", now());
            group.put("created", now());
            shareGroups.put(id, group);
            json(ex, 200, answer("share_group", group));
            return;
        }
        if (method.equals("POST") && second.equals("join")) {
            Map<String, Object> invitation = invitations.get(form.getOrDefault("token", ""));
            Map<String, Object> group = invitation == null ? null : shareGroups.get((Long) invitation.get("share_group_id"));
            if (group == null) {
                error(ex, 404, "invalid invitation token");
                return;
            }
            if (memberOf(group, userId) == null) {
                membersOf(group).add(member(user, "member", null));
                group.put("modified", now());
            }
            json(ex, 200, answer("share_group", group));
            return;
        }
        Map<String, Object> group = isId(second) ? shareGroups.get(Long.parseLong(second)) : null;
        Map<String, Object> me = group == null ? null : memberOf(group, userId);
        if (me == null) {
            error(ex, 404, "not_found");
            return;
        }
        switch (method + " " + third) {
            case "POST invite": {
                Map<String, Object> invitation = new LinkedHashMap<>();
                invitation.put("share_group_id", group.get("id"));
                invitation.put("token", token());
                invitation.put("expires", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)));
                invitations.put((String) invitation.get("token"), invitation);
                json(ex, 200, answer("share_group_invitation_token", invitation));
                return;
            }
            case "PUT ":
                if (form.containsKey("free_text")) group.put("free_text", form.get("free_text"));
                group.put("modified", now());
                json(ex, 200, answer("share_group", group));
                return;
            case "PUT member":
                if (form.containsKey("color")) me.put("color", form.get("color"));
                me.put("member_modified", now());
                json(ex, 200, answer("member", me));
                return;
            case "DELETE leave":
                membersOf(group).remove(me);
                if (membersOf(group).isEmpty()) shareGroups.remove(group.get("id"));
                send(ex, 200, new byte[0], "application/json");
                return;
            case "DELETE ":
                if (!"owner".equals(me.get("role"))) {
                    error(ex, 403, "only the owner can delete the group");
                    return;
                }
                shareGroups.remove(group.get("id"));
                send(ex, 200, new byte[0], "application/json");
                return;
            default:
                error(ex, 404, "not_found");
        }
    }

    private Map<String, Object> member(Map<String, Object> user, String role, String color) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("role", role);
        m.put("login", user.get("login"));
        m.put("user_id", user.get("id"));
        m.put("currency_code", user.getOrDefault("currency_code", "JPY"));
        m.put("member_modified", now());
        m.put("name", user.get("name"));
        m.put("charge", null);
        m.put("member_joined", now());
        m.put("profile_image_url", user.getOrDefault("profile_image_url", ""));
        m.put("cover_image_url", user.getOrDefault("cover_image_url", ""));
        m.put("color", color);
        m.put("diff", 0L);
        m.put("month", 1L);
        m.put("week", 0L);
        m.put("day", 1L);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> membersOf(Map<String, Object> group) {
        return (List<Map<String, Object>>) group.get("members");
    }

    private static Map<String, Object> memberOf(Map<String, Object> group, long userId) {
        for (Map<String, Object> m : membersOf(group)) if (Long.valueOf(userId).equals(m.get("user_id"))) return m;
        return null;
    }

    private List<Long> members(Map<String, Object> group) {
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> m : membersOf(group)) ids.add((Long) m.get("user_id"));
        return ids;
    }

    private Map<String, Object> recordAnswer(String res, String key, Map<String, Object> record, Map<String, Object> user) {
        Map<String, Object> answer = answer(key, record);
        if (res.equals("money")) {
            // MoneyUploadResult / UploadBalanceRemoteEntity: the user's counters beside the record.
            answer.put("user", user);
            answer.put("place", place(record, (Long) user.get("id")));
        }
        return answer;
    }

    /**
     * The place a money record names (users_places, Place): found by its place_uid or name, else
     * kept as a new place of the user; it takes the record's category, genre and account, and its
     * count is the user's active records there. Null when the record names no place.
     */
    private Map<String, Object> place(Map<String, Object> money, long userId) {
        Object uid = money.get("place_uid");
        String name = money.get("place") == null ? "" : String.valueOf(money.get("place"));
        LinkedHashMap<Long, Map<String, Object>> places = table(userId, "place");
        Map<String, Object> place = places.values().stream()
                .filter(p -> uid != null && uid.equals(p.get("place_uid")) || !name.isEmpty() && name.equals(p.get("name")))
                .findFirst().orElse(null);
        if (place == null) {
            if (name.isEmpty()) return null;
            place = newRecord(places, userId);
            place.put("place_uid", "place-" + place.get("id"));
            place.put("name", name);
            place.put("service", "");
            place.put("calc_flag", 0L);
        }
        place.put("mode", money.getOrDefault("mode", "payment"));
        place.put("category_id", money.getOrDefault("category_id", 0L));
        place.put("genre_id", money.getOrDefault("genre_id", 0L));
        place.put("account_id", money.getOrDefault("from_account_id", money.getOrDefault("to_account_id", 0L)));
        place.put("transfer_account_id", 0L);
        Object placeUid = place.get("place_uid");
        String placeName = String.valueOf(place.get("name"));
        money.put("place_uid", placeUid);
        place.put("count", table(userId, "money").values().stream().filter(m -> Long.valueOf(1L).equals(m.get("active"))
                && (placeUid.equals(m.get("place_uid")) || placeName.equals(m.get("place")))).count());
        place.put("modified", now());
        return place;
    }

    /**
     * An account group's accounts (users_account_group_accounts), in the order of the account_ids
     * and account_types it was sent ("12,15" and "account,account").
     */
    private void groupAccounts(Map<String, Object> group) {
        String[] ids = String.valueOf(group.getOrDefault("account_ids", "")).split(",");
        String[] types = String.valueOf(group.getOrDefault("account_types", "")).split(",");
        List<Object> accounts = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            if (!isId(ids[i].trim())) continue;
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("id", nextId++);
            account.put("account_group_id", group.get("id"));
            account.put("account_type", i < types.length ? types[i].trim() : "account");
            account.put("account_id", Long.parseLong(ids[i].trim()));
            account.put("sort", (long) accounts.size() + 1);
            account.put("created", group.get("created"));
            account.put("modified", group.get("modified"));
            accounts.add(account);
        }
        group.put("users_account_group_accounts", accounts);
    }

    /**
     * A withdrawal account's cards (users_account_withdrawal_bill_accounts), from the
     * withdrawal_account_id and the bill_account_ids ("12,15") it was sent.
     */
    private void billAccounts(Map<String, Object> withdrawal) {
        if (withdrawal.containsKey("withdrawal_account_id")) withdrawal.put("account_id", withdrawal.get("withdrawal_account_id"));
        List<Object> bills = new ArrayList<>();
        for (String id : String.valueOf(withdrawal.getOrDefault("bill_account_ids", "")).split(",")) {
            if (!isId(id.trim())) continue;
            Map<String, Object> bill = new LinkedHashMap<>();
            bill.put("id", nextId++);
            bill.put("account_id", Long.parseLong(id.trim()));
            bill.put("created", withdrawal.get("created"));
            bill.put("modified", withdrawal.get("modified"));
            bills.add(bill);
        }
        withdrawal.put("users_account_withdrawal_bill_accounts", bills);
    }

    private void countInput(Map<String, Object> user, String res) {
        if (!res.equals("money")) return;
        user.put("input_count", ((Long) user.get("input_count")) + 1);
        String today = now().substring(0, 10);
        if (!today.equals(user.get("last_input_day"))) {
            user.put("day_count", ((Long) user.get("day_count")) + 1);
            user.put("last_input_day", today);
        }
        user.put("data_modified", now());
    }

    private List<Object> list(Collection<Map<String, Object>> records, Map<String, String> form) {
        String since = form.get("modified");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : records) {
            if (since != null && !since.isEmpty() && String.valueOf(r.get("modified")).compareTo(since) < 0) continue;
            out.add(r);
        }
        int offset = intOr(form.get("offset"), 0);
        int limit = intOr(form.get("limit"), Integer.MAX_VALUE);
        if (offset >= out.size()) return new ArrayList<>();
        return new ArrayList<>(out.subList(offset, (int) Math.min(out.size(), (long) offset + limit)));
    }

    private static List<Object> select(Collection<Map<String, Object>> records, String field, Object value) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : records) if (value.equals(r.get(field))) out.add(r);
        return out;
    }

    private String newestModified(long userId, String resource) {
        String newest = "";
        for (Map<String, Object> r : table(userId, resource).values()) {
            String m = String.valueOf(r.get("modified"));
            if (m.compareTo(newest) > 0) newest = m;
        }
        Map<String, Object> single = singles.getOrDefault(userId, Map.of()).get(resource);
        if (single != null && single.get("modified") instanceof String m && m.compareTo(newest) > 0) newest = m;
        // The user record itself is kept in users, not among the resources.
        if (resource.equals("user") && users.get(userId) != null && users.get(userId).get("modified") instanceof String m
                && m.compareTo(newest) > 0) newest = m;
        return newest;
    }

    private LinkedHashMap<Long, Map<String, Object>> table(long userId, String resource) {
        return data.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(resource, k -> new LinkedHashMap<>());
    }

    /**
     * Every account starts with the server's fixed payment category 199 and its genre
     * 19905, the ones the app falls back to for an entry without a category, and the income
     * category 19 an income falls back to; each with its icon (ic_category_default) and colour.
     */
    private void addDefaultCategory(long userId) {
        Map<String, Object> category = fixedRecord(table(userId, "category"), userId, 199L);
        category.put("name", "Other");
        category.put("mode", "payment");
        category.put("calc", "on");
        category.put("parent_category_id", 0L);
        category.put("budget", 0L);
        category.put("edit_flag", 0L);
        category.put("image", "default");
        category.put("color", "#6D4C41");
        Map<String, Object> genre = fixedRecord(table(userId, "genre"), userId, 19905L);
        genre.put("name", "Uncategorized");
        genre.put("category_id", 199L);
        genre.put("parent_genre_id", 0L);
        Map<String, Object> income = fixedRecord(table(userId, "category"), userId, 19L);
        income.put("name", "Other");
        income.put("mode", "income");
        income.put("calc", "on");
        income.put("parent_category_id", 0L);
        income.put("budget", 0L);
        income.put("edit_flag", 0L);
        income.put("image", "default");
        income.put("color", "#43A047");
    }

    /**
     * The services the server offers every user to link: a bank and a card, each signed in to with
     * an ID and a password (WebsiteRemoteEntity's login_form, a JSON string).
     */
    private void addDefaultWebsites(long userId) {
        String form = "{\"fields\":[{\"name\":\"login_id\",\"label\":\"ID\"},"
                + "{\"name\":\"password\",\"label\":\"Password\",\"secure\":true}],\"ignore_start_date\":true}";
        Object[][] sites = {{1001L, "Stand-in Bank", "bank"}, {1002L, "Stand-in Card", "card"}};
        for (Object[] site : sites) {
            Map<String, Object> website = fixedRecord(table(userId, "website"), userId, (Long) site[0]);
            website.put("name", site[1]);
            website.put("kana", site[1]);
            website.put("account_group", site[2]);
            website.put("ready", 1L);
            website.put("connected", 0L);
            website.put("keywords", site[2]);
            website.put("login_form", form);
        }
    }

    private Map<String, Object> fixedRecord(LinkedHashMap<Long, Map<String, Object>> table, long userId, long id) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", id);
        record.put("user_id", userId);
        record.put("active", 1L);
        record.put("sort", (long) table.size() + 1);
        record.put("created", now());
        record.put("modified", now());
        table.put(id, record);
        return record;
    }

    /**
     * A linked account signed in to (status 2) is fetched when the app next reads it: it moves on to
     * 10 (fetched), with its website, and gets the site's account. The stand-in's site (/site/{id})
     * holds one statement line an account: a deposit of 100,000 into a bank account, or a payment of
     * 3,000 by a card with its bill due on the 27th of next month. The lines are online records
     * (asset_flag 1), unread until the app has read them.
     */
    private void fetchOnlineAccount(long userId, Map<String, Object> online) {
        if (!Long.valueOf(2L).equals(online.get("status"))) return;
        Map<String, Object> website = online.get("website_id") instanceof Long w ? table(userId, "website").get(w) : null;
        boolean card = website != null && "card".equals(website.get("account_group"));
        String name = website == null ? "Linked account " + online.get("id") : String.valueOf(website.get("name"));
        Object currency = users.get(userId).get("currency_code");
        for (Object[] f : new Object[][]{{"status", 10L}, {"input_status", 0L}, {"auto_fetch", 1L}, {"user_auto_fetch", 1L},
                {"last_fetched", now()}, {"modified", now()}, {"website", website}}) online.put((String) f[0], f[1]);
        Map<String, Object> account = newRecord(table(userId, "account"), userId);
        for (Object[] f : new Object[][]{{"name", name}, {"account_group", card ? "card" : "bank"}, {"online_account_id", online.get("id")},
                {"website_id", online.get("website_id")}, {"currency_code", currency}, {"calc_flag", 10L}, {"balance_flag", 1L},
                {"modified", now()}}) account.put((String) f[0], f[1]);
        long amount = card ? 3000L : 100000L;
        Map<String, Object> money = newRecord(table(userId, "money"), userId);
        for (Object[] f : new Object[][]{{"mode", card ? "payment" : "income"}, {"date", now().substring(0, 10)}, {"amount", amount},
                {"original_amount", amount}, {"currency_code", currency}, {"category_id", card ? 199L : 19L}, {"genre_id", card ? 19905L : 0L},
                {card ? "from_account_id" : "to_account_id", account.get("id")}, {card ? "to_account_id" : "from_account_id", 0L},
                {"name", name}, {"asset_flag", 1L}, {"calc_flag", 10L}, {"modified", now()}}) money.put((String) f[0], f[1]);
        if (!card) return;
        java.time.LocalDate due = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(27);
        Map<String, Object> bill = newRecord(table(userId, "account/bills"), userId);
        for (Object[] f : new Object[][]{{"account_id", account.get("id")}, {"online_account_id", online.get("id")},
                {"payment_date", due.toString()}, {"amount", amount}, {"modified", now()}}) bill.put((String) f[0], f[1]);
    }

    /**
     * A point account as its point balance (the point/balance record of that id) gives it: the
     * balance is its total, the stand-in's pages its official site and FAQ; no breakdown.
     */
    private Map<String, Object> pointAccount(long userId, long id) {
        Map<String, Object> balance = table(userId, "point/balance").get(id);
        if (balance == null) return null;
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("date", balance.getOrDefault("last_date", now()));
        account.put("total_point", balance.getOrDefault("amount", 0L));
        account.put("official_url", baseUrl() + "/site/point/" + id);
        account.put("faq_url", baseUrl() + "/site/point/" + id + "/faq");
        account.put("website_id", balance.getOrDefault("point_service_id", 0L));
        account.put("point_name", balance.get("name"));
        account.put("details", List.of());
        return account;
    }

    private Map<String, Object> newRecord(LinkedHashMap<Long, Map<String, Object>> table, long userId) {
        Map<String, Object> record = new LinkedHashMap<>();
        while (table.containsKey(nextId)) nextId++;
        long id = nextId++;
        record.put("id", id);
        record.put("user_id", userId);
        record.put("active", 1L);
        record.put("sort", (long) table.size() + 1);
        record.put("created", now());
        table.put(id, record);
        return record;
    }

    private long defaultProfileImageId;

    private long defaultProfileImage() {
        if (defaultProfileImageId == 0) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, 0x9E9E9E);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            defaultProfileImageId = nextId++;
            images.put(defaultProfileImageId, png.toByteArray());
        }
        return defaultProfileImageId;
    }

    private Map<String, Object> createUser(String loginName) {
        Map<String, Object> user = new LinkedHashMap<>();
        long id = nextId++;
        user.put("id", id);
        user.put("login", loginName);
        user.put("name", loginName);
        user.put("input_count", 0L);
        user.put("day_count", 0L);
        user.put("repeat_count", 0L);
        user.put("login_count", 1L);
        user.put("active", 1L);
        user.put("currency_code", "JPY");
        // A server gives every user a profile image until one is uploaded: a plain grey square here.
        user.put("profile_image_url", baseUrl() + "/images/" + defaultProfileImage());
        user.put("cover_image_url", "");
        user.put("month", 1L);
        user.put("day", 1L);
        user.put("week", 0L);
        user.put("diff", 0L);
        // A new user manages accounts; the housing profile the server fills starts at the first housing
        // and car payment choices the app offers (rent, cash), with no costs.
        user.put("account_flag", 1L);
        user.put("house_type", "rent");
        user.put("automobile_type", "cash");
        user.put("house_main_month_amount", 0L);
        user.put("house_sub_month_amount", 0L);
        user.put("created", now());
        user.put("data_modified", now());
        user.put("modified", now());
        users.put(id, user);
        addDefaultCategory(id);
        addDefaultWebsites(id);
        // Every user's household holds the user as its own member ("myself"), as on the server.
        Map<String, Object> myself = newRecord(table(id, "group"), id);
        myself.put("name", loginName);
        myself.put("role", "myself");
        myself.put("birth_date", "");
        myself.put("gender_id", 0L);
        myself.put("job_id", 0L);
        myself.put("income_month", 0L);
        myself.put("income_bonus", 0L);
        myself.put("profile_image_flag", 0L);
        myself.put("image_url", "");
        myself.put("modified", now());
        return user;
    }

    private Map<String, Object> findUser(String loginName) {
        for (Map<String, Object> u : users.values()) if (loginName.equals(u.get("login"))) return u;
        return null;
    }

    /**
     * A balance set for an account (money/balance: account_id, amount = the new balance) becomes
     * the adjustment from the account's present balance: an amount into it (to_account_id) or out
     * of it (from_account_id).
     */
    private static void adjustBalance(LinkedHashMap<Long, Map<String, Object>> money, Map<String, Object> record) {
        Object accountId = record.get("account_id");
        double balance = 0;
        for (Map<String, Object> m : money.values()) {
            if (m == record || !(m.get("active") instanceof Long a) || a <= 0) continue;
            double amount = Double.parseDouble(String.valueOf(m.getOrDefault("amount", "0")));
            if (accountId.equals(m.get("to_account_id"))) balance += amount;
            if (accountId.equals(m.get("from_account_id"))) balance -= amount;
        }
        double diff = Double.parseDouble(String.valueOf(record.get("amount"))) - balance;
        record.put(diff >= 0 ? "to_account_id" : "from_account_id", accountId);
        record.put(diff >= 0 ? "from_account_id" : "to_account_id", 0L);
        record.put("amount", Math.abs(diff));
    }

    private void putFields(Map<String, Object> record, Map<String, String> form) {
        for (Map.Entry<String, String> f : form.entrySet()) {
            if (f.getKey().equals("id") || f.getKey().equals("mapping") || f.getKey().equals("enable_asset")
                    || f.getKey().equals("enable_digest")
                    || (f.getKey().equals("mode") && record.containsKey("mode"))) {
                // A mode given by the path (money/{mode}) stays; other resources (category, genre)
                // send their mode as a form field.
                continue;
            }
            putNested(record, f.getKey(), value(f.getValue()));
        }
    }

    /**
     * A bracketed field is kept nested, as the entities hold it: from[account_id] in a map "from",
     * insurances[0][contract_name] in a list "insurances"; a plain field as it is.
     */
    @SuppressWarnings("unchecked")
    private static void putNested(Map<String, Object> record, String key, Object value) {
        String[] path = key.replace("]", "").split("\\[");
        Object node = record;
        for (int i = 0; i < path.length; i++) {
            Object next = i == path.length - 1 ? value : isId(path[i + 1]) ? new ArrayList<>() : new LinkedHashMap<>();
            if (node instanceof List<?>) {
                List<Object> list = (List<Object>) node;
                int index = Integer.parseInt(path[i]);
                while (list.size() <= index) list.add(null);
                if (list.get(index) == null || i == path.length - 1) list.set(index, next);
                node = list.get(index);
            } else {
                Map<String, Object> map = (Map<String, Object>) node;
                if (i == path.length - 1 || !(map.get(path[i]) instanceof Map || map.get(path[i]) instanceof List)) map.put(path[i], next);
                node = map.get(path[i]);
            }
        }
    }

    /** Whole numbers (no leading zero) become numbers; everything else stays text. */
    private static Object value(String s) {
        if (s != null && s.matches("-?(0|[1-9]\\d{0,17})")) return Long.parseLong(s);
        return s;
    }

    /** A number sent as text ("80000.0"); anything else is 0. */
    private static double number(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isId(String s) {
        return s.matches("\\d+");
    }

    private static int intOr(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private Map<String, Object> answer() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("requested", System.currentTimeMillis() / 1000);
        return answer;
    }

    private Map<String, Object> answer(String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(key, value);
        answer.put("requested", System.currentTimeMillis() / 1000);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * A proxy session (POST /proxy/{session}, field key): the first post gets the request to carry
     * out (the account's site); the post of its response (id, status, body) marks the account
     * fetched when the status is 200 and gets no further request.
     */
    @SuppressWarnings("unchecked")
    private void proxy(HttpExchange ex, String session, Map<String, String> form) throws IOException {
        Object[] s = proxySessions.get(session);
        if (s == null || !s[0].equals(form.get("key"))) {
            error(ex, 401, "invalid_key");
            return;
        }
        Map<String, Object> account = (Map<String, Object>) s[1];
        if (form.containsKey("id")) {
            if (intOr(form.get("status"), 0) == 200) {
                account.put("last_fetched", now());
                account.put("modified", now());
            }
            proxySessions.remove(session);
            json(ex, 200, answer("request", null));
            return;
        }
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("id", session);
        request.put("method", "GET");
        request.put("url", baseUrl() + "/site/" + account.get("id"));
        request.put("headers", Map.of("Accept", "text/html"));
        request.put("body", null);
        json(ex, 200, answer("request", request));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private Map<String, String> parseMultipart(String type, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        int b = type.indexOf("boundary=");
        if (b < 0) return fields;
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) {
                long imageId = nextId++;
                images.put(imageId, content.getBytes(StandardCharsets.ISO_8859_1));
                fields.put("image_url", baseUrl() + "/images/" + imageId);
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private void error(HttpExchange ex, int status, String message) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", true);
        answer.put("message", message);
        answer.put("extra_message", "");
        json(ex, status, answer);
    }

    private void json(HttpExchange ex, int status, Object value) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        send(ex, status, sb.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map<?, ?> map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection<?> list) {
            sb.append('[');
            boolean first = true;
            for (Object o : list) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            String s = v.toString();
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
