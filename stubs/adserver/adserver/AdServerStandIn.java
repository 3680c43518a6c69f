/*
 * Stand-in for the ad server the ads SDK asks for its zones (jp.co.privonia.gnadsdk): a small HTTPS
 * server on 127.0.0.1 that answers the zone-info request (GET with ?zoneid=...) with the zone's ad
 * sources as JSON, answers impression URLs, and keeps every request it receives.
 *
 * The SDK reaches it through its setting: GNSEnv test mode on and test_sdk_base_url pointing here
 * (manifest meta-data jp.co.privonia.gnadsdk.internal.mediation.gnsenv.test_mode = true and
 * ...gnsenv.test_sdk_base_url = https://127.0.0.1:PORT/zone, or GNSEnv.getInstance() in code).
 * The SDK speaks HTTPS only; the server's certificate (CN and SAN 127.0.0.1, self-signed, in the
 * keystore below) must be trusted by the client: trustingSocketFactory() gives a socket factory
 * that trusts exactly this certificate.
 *
 * Run alone: java adserver.AdServerStandIn [port] [zones.json]  (zones.json: {"zoneid": {zone}, ...})
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public final class AdServerStandIn {
    /** Path of the zone-info request. */
    public static final String ZONE_PATH = "/zone";
    /** Path of the impression requests. */
    public static final String IMP_PATH = "/imp";

    private static final char[] PASSWORD = "adserver".toCharArray();
    /** PKCS12 keystore: a self-signed RSA key and certificate for 127.0.0.1, valid ten years. */
    private static final String KEYSTORE =
            "MIIKKAIBAzCCCdIGCSqGSIb3DQEHAaCCCcMEggm/MIIJuzCCBbIGCSqGSIb3DQEHAaCCBaMEggWfMIIFmzCCBZcGCyqGSIb3"
            + "DQEMCgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFMs+rSwSECqx+4eli3vGjbb/kYRhAgInEAIB"
            + "IDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQqsXZl/We8BDTJL1jFiHU6wSCBNAWHCjqYDNc8idRUux8IaqcOJVNnG/w"
            + "vjF+7anQQPSfjeEUViFzTYANXYFjOWxQ8WnGpAWhMvcwlPWrktsS7fONtQ/oQVkvfg+1bK41/88Yul0aHH2qo6FmPJZBjor7"
            + "hsw3xljJllvlTTYhM1SiWa1FJXOUo50vHCKS63Ik1lIGlyCtkkz1J/DXBXN/CLIfyS5Nq9DZ826Ofp94hN8Cn/ZpzhmlkiRN"
            + "z0sx5I/nN2xbgG+ylRTO39XkN/VpPAOSFsxnb7/EKmhrTsC8jxXEJlhaeKno/xvvelGFdVhre7RFWmHmav5t4AUffgDvdr/u"
            + "Wa92oJPBQGVGne/b5E8WSg35BQGueyrYjVSX/o3p7YKHBwQz62fYABT8dTNy2MWDHbZVZ8fIIECbUn2+Ml5Cjv3oAJVpcVlr"
            + "w2pEo2Nc3Qslm+LntbyEw7Zfq6/XUTy2d5ILO2eCW6YcyK2yKDmka7z+C8URb0BKsRdhyfvM2hbiSkG8DWys/pEhZLNLWQAs"
            + "XIiYJrtFPHZxNZcNaw0GMZKY+DC/qqEPYxlQY4jcjvVZHsnOf3S5o41WgHI4pXSxOHDLHJp1hXMGxYymdfVTnnbaDyFukXYr"
            + "J2fQ4pkUUzEklHyVJvl7vOoMBmV7WGCfedEGphAH+QUfdSeLnxErqHtyXmCgHkZ7YPHqjsECSx+KxwZIyPrqgT2IPyzaU0Yo"
            + "uxvZxuhy8Sv8dlK3zraEeNKTQk/AoOzqvkIGdT+pym0gwKdL0FgNNSxvOv4qtvIpiNnfygvcDwRLc934AzEWXtrauRwQnNB9"
            + "3cQKnpkQwPwgHcgU/JXyjF8ItJCEgHd2p+hGL0yaPiqeXGWWw5IE4YfQ4kAxU/7Z3oxXF4Ku5lSjwK5sKI36q7IadpQeNDVm"
            + "f5OkwsHph9OEdknLbNAAGE+3F10AywdT2p1ThOZFpYY5qisoFHx64JfAVBkUBkNGU9FaM5Q4UcmSmjJynlCPBp1BQjddKB2B"
            + "v0EfQTYKEnQoVQdvaqb8zYUo49XXUC6DD+En8tzhVZzv6M3FhoQO4i9Lqys+ggZ2nyZSO00JN2UYzCrc579r3jALIYmHd+tS"
            + "Vv1fvt5OmrQ3U1JJqebtskY3k1hAA1VsPGWysxju6wcyurjFYQNBcTuHmpcZfbG3rxrW2Jg5AeP/waBWjU8WH7UxzU8XTURn"
            + "h4EYZem1rscfnVYVmMfFRfFqQe56Tbltcw9uTZCUZZ5FIDLfPpf0L6HSd71w2LD9GRrG82tTTxYPAAE2uOo82IT3q8m2wvFC"
            + "QcUynwH6QgQbx5GNsY4Xsrq37KXa6Ze2ZiAjoAjHnhnaDhH7+ePQUiJdkJocsJoDxz9GtPJgnbNF58ctQ+cAvpPne3mW7WLu"
            + "udz3Dl7yrU73azxanAsZaX4/FwMPC7W2pfY8GzCxBQGAivMSWIipfmD/gdSJl6sBuMNbL2KErSBa07YPbIRVU35GQwjj6gdQ"
            + "XtaBzc1WUDzexEQEew/Q2q7Uc4/WvCT3LcdL2fCbSpxztKBfzoQ0YkrqZ/RJLXXDYyeG+2PSAxgRekuN+1PVlcg3gzu6LTGP"
            + "y1HddkOTd+MA++DwttGm0FUMVIKuNYoZxxsARHaOBpojPpQadjxqAoOW5vOMIv2PZCX0LQGuI0aWJjFEMB8GCSqGSIb3DQEJ"
            + "FDESHhAAYQBkAHMAZQByAHYAZQByMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTcyMjExOTE3MTUwggQBBgkqhkiG9w0BBwag"
            + "ggPyMIID7gIBADCCA+cGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUCbJPbu5q/IrTYO4yy8Sf"
            + "xuYXY3UCAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBBUCrYc1vByD9pVcKTVD9BqgIIDcK1PiCE+th5GyTO9"
            + "/MYk74DyfJB9oOTHfUEg6STQwgVnMmb6+4jK6YEqsZhFa35ZDeTPoC5unw6vZo+75186HghKJIZmjNstc9xfGfZYK+fQGcYj"
            + "ZVpvkHVJmm7HEhX/MAiesckc+KBFPsh+JNC2APvUdWwwJIYqpekenOPMsQe7slkMFbnXaBKb1s8Njyo/mF/fRb0NQf10iOvp"
            + "vWoJm+8nyrIuzv/R3e964zW/lTCqeL4zzTVVbqkOEiHQ0SIh5DcxDj+dh94zFmTHTZzC2xFy0Fr8G5qvkZjbp5U+JyD3DY8a"
            + "SYIbZuP7jqqLVYYD0iOwdx8ia9eC/V6FEJ1nFyQ0J/XVguCviKPa4bD1PvB1zO9MnXEgd25paJeyTKiioGMVeIFHlZRMJQoK"
            + "VHu5w8ONuDCZk+R11a6uwfDju/nlr7fxXueMJK+kpJcQ9QiUWKuQJFWWJSIpAa73jQJPpzw3WjoKTdq9bfi7KUjKC98YUdnf"
            + "ANUdjk5WxfHhbSLxQgUgZn4vgVjMgtZ4cYD2t8DW8ikevkSy0CyFAby5lXQXW3Rt2PLi+9p8UZn3xiIrzi3/Al1KmZMJxAF6"
            + "VzuisieIL3AlhQrPdqOdcHBcLiZcRasXrF/E1L8wJJSWBSmC8Z56G6atiE86iAr98jyixZYgob9CZQY3YOmoWGRwYAdYHNub"
            + "n/2Ptb3Hxs40zl+f3U3UOcH8gSHeRj0LLLiCiHipqisXxbWYX0b0r+wDmORgAVgcluLwcxOX/T1t9OTgrLgaeCpF0UVFGB9E"
            + "AVRz0GoTgkYWmNYHjMCMKFSDiPVszkNFcvum3geJuzvX9hW1ILgfc67hFFp5GrKbY/y7OhaqQ56TJvH6SOw0oCWmae+juOLg"
            + "QMw7NMeZAASxmaeaJ3sXskXpJj/Mcq7mIfslqpXUfIE/2h4nCbjDns6zQ7DQJaWQDYk9zXoBr9JElwnSWzkKoG4uIQF03ywj"
            + "GrgbxXx+iDvIuXfa2/JXXNEK6v2ylOa0NHR87nL6hXhmUB/rTPPxuAc+dA+bmfsyz9dFLqskmgpiB+H7p4V3/Rp2uIs3Cnkd"
            + "JDE+F5bSuR3QQlYBBD06OUn7/0IhGiqc3vpKJoE4Bos9PMGR4bYZ5klHxVJAbN5uPbVLXaI41Ns7PNCTDbENXkPo9LKlmzU2"
            + "jlHTjTkwTTAxMA0GCWCGSAFlAwQCAQUABCAV+YaG+Weq/qpkYov6A/YN4Ysxr2FAqAV0SrJYIIrlswQU3gI2reHNgcRskvGV"
            + "O+7WTm9uThgCAicQ";

    private final HttpsServer server;
    private final Map<String, String> zones = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private AdServerStandIn(HttpsServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static AdServerStandIn start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        AdServerStandIn standIn = new AdServerStandIn(server);
        server.createContext("/", standIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** https://127.0.0.1:PORT + path */
    public String url(String path) {
        return "https://127.0.0.1:" + getPort() + path;
    }

    /** The zone-info answer for a zone id (JSON: zone_type, limit, reset, adsources[...]). */
    public void putZone(String zoneId, String zoneJson) {
        zones.put(zoneId, zoneJson);
    }

    /** Every request received, as "METHOD path?query", oldest first. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        exchange.getRequestBody().readAllBytes();
        if (path.startsWith(ZONE_PATH)) {
            String zone = zones.get(queryParams(query).getOrDefault("zoneid", ""));
            if (zone == null) {
                respond(exchange, 404, "{\"error\":\"unknown zone\"}");
            } else {
                respond(exchange, 200, zone);
            }
        } else if (path.startsWith(IMP_PATH)) {
            respond(exchange, 200, "{}");
        } else {
            respond(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> queryParams(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), PASSWORD);
        return keyStore;
    }

    private static SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** A client socket factory that trusts this server's certificate (and nothing else). */
    public static SSLSocketFactory trustingSocketFactory() throws Exception {
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("adserver", keyStore().getCertificate("adserver"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        AdServerStandIn standIn = start(port);
        if (args.length > 1) {
            JSONObject zones = new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
            for (String zoneId : zones.keySet()) {
                standIn.putZone(zoneId, zones.getJSONObject(zoneId).toString());
            }
        }
        System.out.println("ad server stand-in on " + standIn.url(ZONE_PATH));
    }
}
