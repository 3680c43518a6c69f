package jp.co.privonia.gnadsdk.banner;

/**
 * Callback interface of banner rendering events.
 *
 */
public interface BannerRenderCallback {

	/**
	 * Called when a banner has been rendered.
	 */
	void onBannerRendered(GNBanner banner);

}
