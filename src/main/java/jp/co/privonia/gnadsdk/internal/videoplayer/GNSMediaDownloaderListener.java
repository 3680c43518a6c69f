/*
 * Outcomes GNSMediaDownloader posts to its UI handler; onNotPreload means the video exceeds the
 * cache size.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import jp.co.privonia.gnadsdk.common.GNSException;

public interface GNSMediaDownloaderListener {
	public void onDownloadSuccess();
	public void onDownloadFailed(GNSException e);
	public void onNotPreload();
}
