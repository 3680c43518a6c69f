/*
 * STAND-IN, not part of the app: a network document scanner of the model the app drives over HTTP
 * ("ScanSnap iX2500"), run on this machine (127.0.0.1) so that the app's own scan flow can be
 * exercised without the device. It is not the device's firmware; it answers only what the app's
 * scanner SDK (com.velralio DeviceFinder, PFUSSDevice) and its HTTP client (app.aldenix.ScannerApi)
 * send:
 * - discovery: UDP search packets on port 52217 get the 148-byte host-info reply DeviceFinder parses,
 *   sent from 127.0.0.1 to the searching port on 127.0.0.1;
 * - the v2 HTTP API (plain HTTP on a free port of 127.0.0.1): session, hardware status, connector,
 *   lock/unlock, profiles, task, scan control, image info and image download. A scan yields one
 *   front page: a small generated JPEG.
 * The app finds it through its own settings: the phone's Wi-Fi address (the SDK sends its search
 * to that network's broadcast address), and the system properties "velralio.scanner.port" (HTTP
 * port) and "velralio.scanner.https" = "false", which the SDK's IrisDeviceControl reads.
 * setBusy(true) makes it answer the occupy (lock) request as a scanner that another host holds.
 */
package standin.scanner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class ScannerStandIn {
    /** Port the SDK's DeviceFinder sends its search packets to. */
    public static final int DISCOVERY_PORT = 52217;
    private static final int KEY_CODE_SE = 1396790834;
    private static final String PRODUCT = "ScanSnap iX2500 ";

    private final String hostName;
    private final InetAddress searchAddress;
    private DatagramSocket udp;
    private DatagramSocket replies;
    private ServerSocket http;
    private volatile boolean running;
    private volatile boolean busy;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public ScannerStandIn(String hostName) {
        this(hostName, null);
    }

    /** searchAddress: the one address the search is taken on (the broadcast address of the phone's network); null: all. */
    public ScannerStandIn(String hostName, InetAddress searchAddress) {
        this.hostName = hostName;
        this.searchAddress = searchAddress;
    }

    public void start() throws IOException {
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(searchAddress, DISCOVERY_PORT));
        udp.setSoTimeout(200);
        // replies leave from 127.0.0.1, so the app takes that as the scanner's address
        replies = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        http = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        Thread discovery = new Thread(this::discoveryLoop, "scanner-stand-in-udp");
        discovery.setDaemon(true);
        discovery.start();
        Thread api = new Thread(this::httpLoop, "scanner-stand-in-http");
        api.setDaemon(true);
        api.start();
    }

    public void stop() {
        running = false;
        udp.close();
        replies.close();
        try {
            http.close();
        } catch (IOException ignored) {
        }
    }

    public boolean isRunning() {
        return running;
    }

    public int getHttpPort() {
        return http.getLocalPort();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** "METHOD path" of every HTTP request received, in order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---- discovery ----

    private void discoveryLoop() {
        byte[] buffer = new byte[256];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                return;
            }
            if (packet.getLength() < 8) {
                continue;
            }
            int keyCode = ByteBuffer.wrap(buffer).order(ByteOrder.BIG_ENDIAN).getInt();
            if (keyCode == KEY_CODE_SE) {
                continue;
            }
            byte[] reply = hostInfoReply(keyCode);
            try {
                replies.send(new DatagramPacket(reply, reply.length, replies.getLocalAddress(), packet.getPort()));
            } catch (IOException ignored) {
            }
        }
    }

    /** The search reply: header, I/F version 0x0100, host type 0x30, address, ports, MAC, names, flags. */
    private byte[] hostInfoReply(int keyCode) {
        ByteBuffer bb = ByteBuffer.allocate(148).order(ByteOrder.BIG_ENDIAN);
        bb.putInt(keyCode);
        bb.putShort((short) 0);          // notification code: search reply
        bb.putShort((short) 0);          // packet data size
        bb.putShort((short) 0x0100);     // I/F version
        bb.putShort((short) 0x0030);     // host type: scanner
        bb.putInt(0);                    // no password
        bb.put(new byte[] {127, 0, 0, 1});
        bb.putInt(getHttpPort());        // login port
        bb.putInt(DISCOVERY_PORT);       // packet port
        bb.put(new byte[] {0x02, 0x00, 0x5E, 0x10, 0x25, 0x00, 0, 0});
        bb.put((byte) 0);                // action mode
        bb.put((byte) 0);                // scanner status
        bb.putShort((short) 0);          // occupied status
        bb.put(fixed(hostName, 64));
        bb.put(fixed(PRODUCT, 16));
        bb.put(new byte[4]);
        bb.put(new byte[8]);
        bb.put(fixed("0000000001", 12)); // serial number
        bb.putShort((short) (busy ? 1 : 0));
        bb.put((byte) 0);                // profile flags
        bb.put((byte) 0x50);             // device flags: firmware up to date, fully supported
        return bb.array();
    }

    private static byte[] fixed(String text, int length) {
        byte[] out = new byte[length];
        byte[] in = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(in, 0, out, 0, Math.min(in.length, length));
        return out;
    }

    // ---- HTTP API ----

    private void httpLoop() {
        while (running) {
            try (Socket socket = http.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        int contentLength = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                contentLength = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[contentLength];
        int read = 0;
        while (read < contentLength) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String text = new String(body, StandardCharsets.UTF_8);
        requests.add(method + " " + path);
        OutputStream out = socket.getOutputStream();
        if (path.equals("/api/v2/scan-control/images")) {
            respond(out, 200, "image/jpeg", pageImage());
            return;
        }
        int status = 200;
        String json = "{}";
        if (path.equals("/api/v2/session/") && text.contains("\"create\"")) {
            json = "{\"session_id\":\"stand-in-session-1\"}";
        } else if (path.equals("/api/v2/init-function/device/") && text.contains("\"lock\"") && busy) {
            status = 500;
            json = "{\"error_code\":2,\"error_description\":\"occupied by another host\"}";
        } else if (path.equals("/api/v2/device-info/hardware-status")) {
            json = "{\"hardware_status\":{\"data_type00\":[0,0,0,0]}}";
        } else if (path.equals("/api/v2/scan-control/") && text.contains("\"begin\"")) {
            json = "{\"detected\":\"success\"}";
        } else if (path.equals("/api/v2/scan-control/images/info")) {
            json = "{\"metadata\":[{\"address\":{\"source\":\"adf\",\"uri\":\"/api/v2/scan-control/images\"},"
                    + "\"other_info\":{\"data_size\":" + pageImage().length + ",\"multifeed\":0,"
                    + "\"end_of_scan\":\"true\",\"feeder\":\"adf\",\"image_quality_mode\":\"normal\","
                    + "\"imp_counter\":1,\"detected\":\"\"},"
                    + "\"edge_image_process\":{\"image_info\":{\"path\":\"front\",\"type\":1,\"color\":1,"
                    + "\"width\":240,\"height\":360,\"dpi_x\":150,\"dpi_y\":150,\"is_front\":1}}}]}";
        }
        respond(out, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Internal Server Error") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private byte[] pageImage;

    /** A receipt-shaped page: white paper with a few dark text lines, 240 x 360, as JPEG. */
    private synchronized byte[] pageImage() throws IOException {
        if (pageImage == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage image = new BufferedImage(240, 360, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 240, 360);
            g.setColor(Color.DARK_GRAY);
            for (int y = 30; y < 330; y += 24) {
                g.fillRect(20, y, 120 + (y % 80), 8);
            }
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", bytes);
            pageImage = bytes.toByteArray();
        }
        return pageImage;
    }
}
