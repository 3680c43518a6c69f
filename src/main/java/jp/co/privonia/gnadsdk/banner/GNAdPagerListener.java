package jp.co.privonia.gnadsdk.banner;

/**
 * Listener interface of ad pager events.
 *
 */
interface GNAdPagerListener {

  /**
   * Called after mraid check is complete.
   */
  void onMraidCheckComplete();

}
