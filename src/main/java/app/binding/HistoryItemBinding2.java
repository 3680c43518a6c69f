/*
 * Abstract data-binding holder for a history list item. It keeps thirteen view references, among
 * them a native ad view and two guidelines, and a HistoryModel slot. Its two inflate overloads
 * route to ViewDataBinding.inflateInternal for the history item layout and cast the result to this
 * type. Unlike the ViewBinding classes beside it, attachToRoot goes straight to the data-binding
 * library, which attaches the view itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.NativeAdView;

import net.obsavan.android.presentation.view.viewmodel.HistoryModel;
import net.obsavan.android.view.ColorCircleImageView;

import app.res.AppResourceIds.ResourceIdsPrimary;

public abstract class HistoryItemBinding2 extends ViewDataBinding {

    public final TextView amountText;
    public final TextView categoryText;
    public final ColorCircleImageView colorCircle;
    /**
     * Never assigned in this class, so it stays null unless a subclass sets it.
     */
    protected HistoryModel historyModel;
    public final TextView dateText;
    public final View dividerView;
    public final Guideline startGuideline;
    public final ImageView iconImage;
    public final Guideline endGuideline;
    public final NativeAdView nativeAdView;
    public final ConstraintLayout itemLayout;
    public final CardView cardView;
    public final TextView titleText;
    public final Space spacer;

    /**
     * Arguments are positional and five are TextView, so a caller must keep this exact order or
     * the fields hold the wrong views.
     */
    protected HistoryItemBinding2(Object bindingComponent, View view, int localFieldCount, TextView amountText, ImageView iconImage, TextView dateText, TextView titleText, TextView categoryText, ColorCircleImageView colorCircle, View dividerView, Guideline startGuideline, Space spacer, CardView cardView, ConstraintLayout itemLayout, Guideline endGuideline, final NativeAdView nativeAdView
    ) {
        // localFieldCount tells ViewDataBinding how many observable local fields to track for this
        // binding.
        super(bindingComponent, view, localFieldCount);
        this.amountText = amountText;
        this.iconImage = iconImage;
        this.dateText = dateText;
        this.titleText = titleText;
        this.categoryText = categoryText;
        this.colorCircle = colorCircle;
        this.dividerView = dividerView;
        this.startGuideline = startGuideline;
        this.spacer = spacer;
        this.cardView = cardView;
        this.itemLayout = itemLayout;
        this.endGuideline = endGuideline;
        this.nativeAdView = nativeAdView;
    }

    public static HistoryItemBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the component registered with DataBindingUtil.setDefaultComponent, or null if none
        // was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HistoryItemBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if the binding the library creates for this layout is
        // not a HistoryItemBinding2.
        return (HistoryItemBinding2) ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.layoutHistoryItem, root, attachToRoot, component);
    }

}
