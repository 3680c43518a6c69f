/*
 * The request methods all go through send, which builds a fresh ScannerApi for the current address
 * and turns its ErrorInfo into a return code; downloadImage calls api() itself to stream one image
 * to a file. Paths handed to addPdfImage pile up in pdfPages until finishPdf writes them as one
 * PDF, and resetPdf clears both the pages and the path. Two tasks on a main-looper Handler repeat
 * the keep-alive and disconnect the device after an idle spell. setDevice has to run first, since
 * the context, the host address and the disconnect target all come from it.
 */
package com.velralio.pfu.mobile.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.aldenix.ConnectorInfo;
import app.aldenix.ErrorInfo;
import app.aldenix.HttpException;
import app.aldenix.ProfileList;
import app.aldenix.ScanSettings;
import app.aldenix.ScannerApi;
import app.aldenix.StreamsPayload;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The ix2500 side of PFUSSDevice: turns each step of a device action queue into a request of the
 * scanner's HTTP API (ScannerApi), downloads scanned images, builds the PDF of a session and runs
 * the keep-alive and auto-disconnect timers. Every request method returns 0 when the request was
 * started (its outcome arrives as a broadcast that TriggerManager hands back to the device) or an
 * SSDeviceError code when it could not be sent.
 *
 * The scanner is addressed by the IP address its discovery reply gave (HostInfo). The API port is
 * the scheme's default unless the system property "velralio.scanner.port" names another one, and
 * "velralio.scanner.https" = "false" switches ScannerApi to plain HTTP.
 */
public class IrisDeviceControl {
    private static final String TAG = "IrisDeviceControl";
    /** Session length asked for when a session is created, in minutes (the API allows 1-480). */
    private static final int SESSION_TIMEOUT_MINUTES = 30;
    /**
     * Delay between keep-alive requests and before the first one: 30,000 ms is 30 seconds.
     */
    private static final long KEEP_ALIVE_INTERVAL_MS = 30_000L;
    /**
     * Idle time before autoDisconnectTask fires: 10 × 60,000 ms = 600,000 ms, ten minutes.
     */
    private static final long AUTO_DISCONNECT_MS = 10 * 60_000L;

    /** Result of one image download: code 0 and the saved file, 1 network error, 2 file error. */
    public static class ScanImageResult {
        /**
         * 0 on success; 1 when the ScannerApi could not be built or getImages threw HttpException;
         * 2 when the folder or the file write failed.
         */
        public int code;
        /**
         * Absolute path of the written file; null for codes 1 and 2.
         */
        public String path;

        ScanImageResult(int code, String path) {
            this.code = code;
            this.path = path;
        }
    }

    /** Path of the PDF finished by finishPdf; null until then and after resetPdf. */
    String pdfPath;

    /**
     * Replaced by setDevice and setContext; each ScannerApi built by api() gets the current value.
     */
    private Context context;
    private PFUSSDevice device;
    /**
     * Taken from the device in setDevice and read by scannerAddress on every request.
     */
    private HostInfo hostInfo;
    /**
     * Bound to the main looper, so both timer tasks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Front and back image paths in the order addPdfImage received them; they pile up across calls
     * until resetPdf, and finishPdf reads them without clearing.
     */
    private final ArrayList<String> pdfPages = new ArrayList<>();
    /**
     * Session and local ids that the repeating keep-alive sends; set by startKeepAlive and kept
     * after stopKeepAlive.
     */
    private String keepAliveSessionId;
    private String keepAliveLocalId;

    private final Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            // The timer sends with request id -1 and no account id; the return code is ignored, so
            // a failed request does not end the loop.
            keepAliveUpdate(-1, keepAliveSessionId, keepAliveLocalId, null);
            // Reposting itself keeps the loop going every 30 seconds until stopKeepAlive removes
            // the pending post.
            handler.postDelayed(this, KEEP_ALIVE_INTERVAL_MS);
        }
    };

    private final Runnable autoDisconnectTask = new Runnable() {
        @Override
        public void run() {
            // Covers the timer firing before setDevice has given a device.
            if (device != null) {
                device.disconnect();
            }
        }
    };

    /**
     * Supplies the context for ScannerApi, the device that auto-disconnect acts on and the host
     * address; the address is device.hostInfo as it stands at this call.
     */
    void setDevice(Context context, PFUSSDevice device) {
        this.context = context;
        this.device = device;
        this.hostInfo = device.hostInfo;
    }

    void setContext(Context context) {
        this.context = context;
    }

    HostInfo getHostInfo() {
        return hostInfo;
    }

    /**
     * Returns the discovered IP, with ":port" appended only when both the IP and the property are
     * non-empty; with the property set to 8080 the result is "<ip>:8080". With no host info it
     * returns null.
     */
    private String scannerAddress() {
        String address = hostInfo == null ? null : hostInfo.getIPAddress();
        String port = System.getProperty("velralio.scanner.port");
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(port)) {
            address = address + ":" + port;
        }
        return address;
    }

    private ScannerApi api() throws HttpException {
        // An unset or empty property leaves ScannerApi.useHttps as it was. The flag is static, so
        // a value set here holds for every later ScannerApi, and Boolean.parseBoolean turns
        // anything but "true" in any case into false.
        String https = System.getProperty("velralio.scanner.https");
        if (!TextUtils.isEmpty(https)) {
            ScannerApi.useHttps = Boolean.parseBoolean(https);
        }
        // A new ScannerApi is built for each request, so a changed address or context is picked up
        // at once.
        return new ScannerApi(scannerAddress(), context);
    }

    /**
     * One ScannerApi call returning its ErrorInfo, so send can wrap every request the same way.
     */
    private interface Call {
        ErrorInfo run(ScannerApi api);
    }

    /**
     * The name only appears in log lines.
     */
    private int send(String name, Call call) {
        try {
            ErrorInfo error = call.run(api());
            // A null ErrorInfo and code 0 both count as a started request; any other code is
            // logged and returned as SSDEVICEERR_PARAMERR, so callers never see the scanner's own
            // code.
            if (error == null || error.getCode() == 0) {
                return 0;
            }
            Log.d(TAG, name + " not sent: " + error.getMessage());
            return SSDeviceError.SSDEVICEERR_PARAMERR;
        } catch (HttpException e) {
            Log.d(TAG, name + " not sent: no scanner address");
            return 65535;
        }
    }

    int createSession(final int reqId, final String localId, final String accountId, final int accessMode,
                      final int scanMethod, final String password, final String scannerCode) {
        // The session length is always SESSION_TIMEOUT_MINUTES; callers cannot choose it.
        return send("createSession", api -> api.createSession(reqId, localId, accountId, SESSION_TIMEOUT_MINUTES,
                accessMode, scanMethod, password, scannerCode));
    }

    int getDeviceInfo(final int reqId, final String sessionId, final String eep, final String eepIndex,
                      final String eepSize, final String inquiry, final String firmVersion, final String system) {
        return send("getDeviceInfo", api -> api.getDeviceInfo(reqId, sessionId, eep, eepIndex, eepSize, inquiry, firmVersion, system));
    }

    int getHardwareStatus(final int reqId, final String sessionId, final String localId, final String accountId,
                          final String operationCode, final String dataTypeCode) {
        return send("getHardwareStatus", api -> api.getHardwareStatus(reqId, sessionId, localId, accountId, operationCode, dataTypeCode));
    }

    int occupiedLock(final int reqId, final String sessionId, final int lockType, final String localId, final String accountId) {
        return send("occupiedLock", api -> api.lockDevice(reqId, sessionId, lockType, localId, accountId));
    }

    int occupiedUnlock(final int reqId, final String sessionId, final String localId, final String accountId, final int lockType) {
        return send("occupiedUnlock", api -> api.unlockDevice(reqId, sessionId, lockType, localId, accountId));
    }

    int getNetworkConfig(final int reqId, final String sessionId, final String system, final String network,
                         final String server, final String security) {
        return send("getNetworkConfig", api -> api.setNetworkConfig(reqId, sessionId, system, network, server, security));
    }

    int createConnector(final int reqId, final String sessionId, final ConnectorInfo connectorInfo,
                        final ArrayList sendTo, final int selected) {
        return send("createConnector", api -> api.registerConnector(reqId, sessionId, connectorInfo, sendTo, selected));
    }

    int keepAliveUpdate(final int reqId, final String sessionId, final String localId, final String accountId) {
        // Always passes "session" as the last argument; keepAliveTask calls this with request id
        // -1.
        return send("keepAlive", api -> api.keepAlive(reqId, sessionId, localId, accountId, "session"));
    }

    int sendTask(final int reqId, final String sessionId, final String localId, final String accountId,
                 final StreamsPayload streamsPayload, final ScanSettings scanSettings) {
        return send("sendTask", api -> api.registerTask(reqId, sessionId, localId, accountId, streamsPayload, scanSettings));
    }

    int startCapturing(final int reqId, final String sessionId, final String localId, final String accountId,
                       final String keepImage, final String continued, final String option,
                       final int applicationType, final int scanMode, final String profileId) {
        return send("startCapturing", api -> api.beginScan(reqId, sessionId, localId, accountId, keepImage, continued,
                option, scanMode, applicationType, profileId));
    }

    int cancelCapturing(final int reqId, final String sessionId, final String localId, final String accountId,
                        final String keepOriginal) {
        return send("cancelCapturing", api -> api.cancelSession(reqId, sessionId, localId, accountId, keepOriginal));
    }

    /** Asks the scanner to stop the running capture; the outcome is not waited for. */
    void stopCapturing(String sessionId, String localId) {
        // Uses request id -1, no account id and keepOriginal "false"; the returned code is
        // dropped.
        cancelCapturing(-1, sessionId, localId, null, "false");
    }

    int getImagesInfo(final String sessionId, final String localId, final String accountId, final String mode,
                      final int imageBlockNum, final int imagePartNum) {
        // Unlike the other requests, no request id is passed.
        return send("getImagesInfo", api -> api.getImageInfo(sessionId, localId, accountId, mode, imageBlockNum, imagePartNum));
    }

    int releaseImageBlocks(final int reqId, final String sessionId, final String localId, final String accountId,
                           final int imageBlockNum, final int imagePartNum, final int lastImageBlockNum) {
        return send("releaseImageBlocks", api -> api.deleteImages(reqId, sessionId, localId, accountId, imageBlockNum,
                imagePartNum, lastImageBlockNum));
    }

    /** Sends the profile list as the JSON file part of a profile change. */
    int setProfiles(final int reqId, final String sessionId, final String localId, final String accountId,
                    final int displayFunction, final int profKind, final String profId, final ProfileList profiles) {
        // The JSON is turned into UTF-8 bytes before send runs, and the stream is uploaded under
        // the file name "profiles.json".
        final InputStream body = new ByteArrayInputStream(profiles.toJson().toString().getBytes(StandardCharsets.UTF_8));
        return send("setProfiles", api -> api.changeProfile(reqId, sessionId, localId, accountId, displayFunction, profKind,
                profId, body, "profiles.json"));
    }

    int notifyCapturing(final int reqId, final String sessionId, final String localId, final String accountId,
                        final int errorCode, final int scanCounter) {
        return send("notifyCapturing", api -> api.notifySession(reqId, sessionId, localId, accountId, errorCode, scanCounter));
    }

    int endCapturing(final int reqId, final String sessionId, final String localId, final String accountId) {
        return send("endCapturing", api -> api.endSession(reqId, sessionId, localId, accountId));
    }

    int deleteSessionId(final int reqId, final String sessionId) {
        return send("deleteSession", api -> api.deleteSession(reqId, sessionId));
    }

    /**
     * The task sent before each capture. The scan settings travel in the profile set with
     * setProfiles, so the task carries no stream of its own.
     */
    StreamsPayload buildStreamsPayload(ProfileList.Profile profile, boolean multiFeedEnabled, boolean paperProtectionEnabled,
                                       boolean continued, boolean saveMultifeedImage) {
        return new StreamsPayload(null, null, null);
    }

    /**
     * False for a null or empty path. An existing directory is accepted as is; otherwise mkdirs
     * must create it, so a path naming an existing file yields false.
     */
    boolean prepareSaveFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Downloads one image block into folder as "<timestamp>_<session index>_<block><extension>".
     * Blocks on the network, so it runs on a worker thread.
     */
    ScanImageResult downloadImage(String sessionId, String localId, int imageBlockNum, String folder, int sessionIndex,
                                  String sessionTimestamp, String extension, String pdfTitle) {
        // The download stream is opened before the folder is checked.
        InputStream in;
        try {
            in = api().getImages(sessionId, localId, null, imageBlockNum, 0);
        } catch (HttpException e) {
            return new ScanImageResult(1, null);
        }
        if (!prepareSaveFolder(folder)) {
            return new ScanImageResult(2, null);
        }
        // For timestamp T, session index 3, block 7 and extension ".jpg" the name is "T_3_7.jpg";
        // the extension has to carry its own dot.
        File file = new File(folder, sessionTimestamp + "_" + sessionIndex + "_" + imageBlockNum + extension);
        // try-with-resources closes both streams on success and on failure.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read or write failure gives code 2, the same as an unusable folder.
            return new ScanImageResult(2, null);
        }
        return new ScanImageResult(0, file.getAbsolutePath());
    }

    /** Adds the page's images to the PDF of the session; 0 when at least one was added. */
    int addPdfImage(String saveFolderPath, int sessionIndex, String sessionTimestamp, SSDevicePageInfo pageInfo) {
        // A missing page adds nothing and reports 1.
        if (pageInfo == null) {
            return 1;
        }
        // Empty or null paths are skipped, so a one-sided page adds one entry and a duplex page
        // two, front first.
        if (!TextUtils.isEmpty(pageInfo.getFilePathFront())) {
            pdfPages.add(pageInfo.getFilePathFront());
        }
        if (!TextUtils.isEmpty(pageInfo.getFilePathBack())) {
            pdfPages.add(pageInfo.getFilePathBack());
        }
        // The PDF path is fixed by the first call that holds any page, and later calls keep it:
        // saveFolderPath "/s", timestamp T and index 2 give "/s/T_2.pdf".
        if (pdfPath == null && !pdfPages.isEmpty()) {
            pdfPath = saveFolderPath + File.separator + sessionTimestamp + "_" + sessionIndex + ".pdf";
        }
        // Reports 0 whenever the collected list is non-empty, pages from earlier calls included,
        // so a call whose page had no files still returns 0 once any page is held.
        return pdfPages.isEmpty() ? 1 : 0;
    }

    /** Writes the collected pages to pdfPath, one image a page; pdfPath is cleared on failure. */
    void finishPdf(String title) {
        // No path or no pages leaves pdfPath null, so callers can test it for a finished PDF.
        if (pdfPath == null || pdfPages.isEmpty()) {
            pdfPath = null;
            return;
        }
        PdfDocument document = new PdfDocument();
        try {
            int number = 1;
            for (String path : pdfPages) {
                // A file that BitmapFactory cannot decode is skipped without error, and page
                // numbers stay consecutive because number only advances for drawn pages.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    continue;
                }
                // Each page is sized to the bitmap in pixels, which PdfDocument takes as
                // PostScript points, and the image is drawn at the origin without scaling.
                PdfDocument.Page page = document.startPage(
                        new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), number++).create());
                Canvas canvas = page.getCanvas();
                canvas.drawBitmap(bitmap, 0f, 0f, null);
                document.finishPage(page);
            }
            // Writes over any file already at pdfPath.
            try (OutputStream out = new FileOutputStream(pdfPath)) {
                document.writeTo(out);
            }
        } catch (IOException e) {
            Log.d(TAG, "PDF not written: " + title);
            pdfPath = null;
        } finally {
            // Closing releases the document's resources whether or not the write succeeded.
            document.close();
        }
    }

    /**
     * Clears the collected pages and the path; without it, addPdfImage keeps the old path and
     * finishPdf includes the old pages.
     */
    void resetPdf() {
        pdfPages.clear();
        pdfPath = null;
    }

    /**
     * Removing any pending tick first keeps a single loop running when this is called again; the
     * first keep-alive goes out after 30 seconds, not at once.
     */
    int startKeepAlive(String sessionId, String localId) {
        keepAliveSessionId = sessionId;
        keepAliveLocalId = localId;
        handler.removeCallbacks(keepAliveTask);
        handler.postDelayed(keepAliveTask, KEEP_ALIVE_INTERVAL_MS);
        return 0;
    }

    /**
     * Removes only the pending tick; a request already sent is not undone, and the stored ids
     * remain.
     */
    int stopKeepAlive() {
        handler.removeCallbacks(keepAliveTask);
        return 0;
    }

    /**
     * Restarts the ten-minute countdown from now, dropping any earlier one.
     */
    int startAutoDisconnectTimer() {
        handler.removeCallbacks(autoDisconnectTask);
        handler.postDelayed(autoDisconnectTask, AUTO_DISCONNECT_MS);
        return 0;
    }

    int stopAutoDisconnectTimer() {
        handler.removeCallbacks(autoDisconnectTask);
        return 0;
    }

    /**
     * Pushes the deadline back only while a countdown is pending, so activity never starts a timer
     * that was stopped or has already fired.
     */
    void resetAutoDisconnectTimer() {
        if (handler.hasCallbacks(autoDisconnectTask)) {
            startAutoDisconnectTimer();
        }
    }

    /** No status polling runs here: the scanner's status comes with the replies to requests. */
    void stopStatusPolling() {
    }
}
