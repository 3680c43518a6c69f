/*
 * Gives typed access to a banner layout whose ConstraintLayout root holds two TextViews. inflate
 * builds the tree from ResourceIdsPrimary.itemBanner and hands it to bind. bind finds both
 * TextViews and fails if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ItemBannerBinding implements ViewBinding {
	private final ConstraintLayout rootView;

	public final TextView titleText;
	public final TextView subtitleText;

	private ItemBannerBinding(ConstraintLayout rootView, TextView titleText, TextView subtitleText) {
		this.rootView = rootView;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
	}

	@Override
	public ConstraintLayout getRoot() {
		return rootView;
	}

	public static ItemBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflating with attach false lets parent supply layout params without adding the view.
		// The view is added before bind runs, so a bind failure still leaves it attached.
		View root = inflater.inflate(ResourceIdsPrimary.itemBanner, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ItemBannerBinding bind(View root) {
		int viewId = ResourceIds.bannerTitleText;
		TextView titleText = (TextView) ViewBindings.findChildViewById(root, viewId);
		if (titleText != null) {
			viewId = ResourceIds.bannerSubtitleText;
			TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, viewId);
			if (subtitleText != null) {
				return new ItemBannerBinding((ConstraintLayout) root, titleText, subtitleText);
			}
		}
		// viewId still holds the id of the lookup that returned null, so the message names that
		// view.
		String missingId = root.getResources().getResourceName(viewId);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
