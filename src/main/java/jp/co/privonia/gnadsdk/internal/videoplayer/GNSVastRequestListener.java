/*
 * Callback contract for GNSVastRequest, invoked on the main thread once per completed load.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import jp.co.privonia.gnadsdk.common.GNSException;

public interface GNSVastRequestListener {
    /**
     * Vast通信の成功時に呼び出されます。<br>
     */
    void onLoadSuccess();

    /**
     * Vast通信の失敗時に呼び出されます。<br>
     *
     * @param error Vast失敗時のエラー情報
     */
    void onLoadFailed(GNSException error);
}
