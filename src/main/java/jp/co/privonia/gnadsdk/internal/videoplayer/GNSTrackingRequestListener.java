/*
 * Results GNSTrackingRequest posts to its UI handler, one success per URL.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import jp.co.privonia.gnadsdk.common.GNSException;

public interface GNSTrackingRequestListener {
	public void onLoadSuccess();

	public void onLoadFailed(GNSException e);

}
