package jp.co.privonia.gnadsdk.fullscreeninterstitial;

import jp.co.privonia.gnadsdk.common.GNSException;

/**
 * フルスクリーンインタースティシャルのイベントを取得するリスナ。
 */
public interface GNSFullscreenInterstitialAdListener {
    /**
     * インタースティシャルのロードまたは表示に失敗した際に呼び出される。
     * 
     * @param exception 発生したエラー
     */
    void didFailToLoadWithError(GNSException exception);

    /**
     * フルスクリーンインタースティシャルの受信が成功した際に呼び出される。
     */
    void fullscreenInterstitialAdDidReceiveAd();

    /**
     * フルスクリーンインタースティシャルの表示が開始された場合に呼び出される。
     * 
     * @param networkName 表示した広告ネットワーク名
     */
    void fullscreenInterstitialAdWillPresentScreen(String networkName);

    /**
     * フルスクリーンインタースティシャルの表示が終了した場合に呼び出される。
     * 
     * @param networkName 表示した広告ネットワーク名
     */
    void fullscreenInterstitialAdDidClose(String networkName);

}
