/*
 * Callbacks from GNSImageRequestTask, delivered on its background thread after the image result.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import jp.co.privonia.gnadsdk.common.GNSException;

public interface GNSImageRequestTaskListener {

	public void onDownloadSuccess();
	public void onDownloadFailed(GNSException e);
}
