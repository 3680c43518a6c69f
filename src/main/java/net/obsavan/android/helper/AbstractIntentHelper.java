/*
 * Base for helpers that hold a Context, plus a listener told when loading starts and finishes.
 */
package net.obsavan.android.helper;

import android.content.Context;

public abstract class AbstractIntentHelper {
	protected Context context;
	
	public AbstractIntentHelper(Context context) {
		this.context = context;
	}
	
	public interface OnLoadingListener {
	    public void onLoadingStart();
	    public void onLoadingFinish();
	}
}
