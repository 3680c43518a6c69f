package app.aldenix;

import java.io.Serializable;

/**
 * Which scanner-side functions a registered task may use ("enable"/"disable", null for the
 * scanner's default). PFUSSDevice builds one with every function enabled for each send task.
 */
public class ScanSettings implements Serializable {
    private final String scan;
    private final String imageProcess;
    private final String send;
    private final String notify;
    private final String ocr;
    private final String barcode;
    private final String keepImage;

    public ScanSettings(String scan, String imageProcess, String send, String notify, String ocr, String barcode,
                        String keepImage) {
        this.scan = scan;
        this.imageProcess = imageProcess;
        this.send = send;
        this.notify = notify;
        this.ocr = ocr;
        this.barcode = barcode;
        this.keepImage = keepImage;
    }
}
