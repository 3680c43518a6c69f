/*
 * Declares what a mediator implements: init hands it the activity, IDs, a handler, adaptee list
 * and queue, a listener and the owning GNSAdMediator; start, pause, stop and destroy drive its
 * lifecycle, and adaptees report back through adapterDidReceiveAd and didFailToLoadAdwithError.
 */
package jp.co.privonia.gnadsdk.internal.mediation;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.privonia.gnadsdk.common.GNSException;

public interface GNSIMediator {
	public void adapterDidReceiveAd(GNSAdaptee adaptee);

	public void destroy();

	public void init(Activity activity, String appId, String zoneId,
			Handler handler, ArrayList<GNSAdaptee> availableAdapteeList,
			LinkedList<GNSAdaptee> adapteeQueue,
			GNSAdaptee.GNSAdapteeListener adapteeListener,
			GNSAdMediator mediator);

	public void pause();

	public void resetZoneInfo();

	public void setZoneInfo(GNSZoneInfo zoneInfo);

	public void start();

	public void stop();

	void didFailToLoadAdwithError(GNSException exception);

	public void setPlayableGettingFlag(boolean flag);

	public boolean getPlayableGettingFlag();

	public void setNeedNotify(boolean needNotify);

	public boolean getNeedNotify();

}
