/*
 * Stand-in for the receipt library's OCR engine (not served by Maven, not in the tree). Written from
 * its one caller, net.obsavan.android.data.receipt.ReceiptAnalyzer: it reads nothing, so every image
 * comes back unrecognised (null) and the app shows its "could not analyse" path.
 */
package jp.co.torvora.receipt;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.torvora.receipt.data.ReceiptInfo;

public class ReceiptReader {

    /** One receipt image; null when nothing could be read. */
    public ReceiptInfo read(Bitmap image, double threshold) {
        return null;
    }

    /** The pages of one long receipt, joined; null when nothing could be read. */
    public ReceiptInfo readPages(List<Bitmap> pages, double threshold) {
        return null;
    }
}
