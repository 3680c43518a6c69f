/*
 * Declares the data-binding class for the receipt item layout. It holds eleven public view fields,
 * a protected ReceiptItemUiModel slot, and an abstract bindItem that a concrete subclass must
 * implement to accept a model. Both inflate overloads resolve ResourceIdsPrimary.receiptItem
 * through ViewDataBinding.inflateInternal. The shorter overload supplies DataBindingUtil's default
 * component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;
import net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel;
import net.obsavan.android.view.ColorCircleImageView;

public abstract class ReceiptItemBindingBase extends ViewDataBinding {
	public final TextView descriptionText;
	public final ColorCircleImageView colorCircle;
	public final TextView quantityText;
	public final View divider;
	public final TextView itemNameText;
	public final ImageView iconImage;
	public final TextView categoryNameText;
	public final Guideline startGuide;
	public final TextView labelText;
	public final View separator;
	public final Guideline endGuide;

	protected ReceiptItemUiModel item;

	/**
	 * num goes to ViewDataBinding as the count of observed local fields. Parameter names differ
	 * from field names: title goes to categoryNameText, amount to descriptionText, date to
	 * itemNameText, note to labelText and count to quantityText. Subclasses must therefore pass
	 * views by position as this list shows.
	 */
	protected ReceiptItemBindingBase(Object component, View rootView, int num, TextView title, View divider, ImageView icon, View separator,
			TextView amount, ColorCircleImageView colorCircle, TextView date, TextView note, Guideline startGuide, TextView count,
			Guideline endGuide) {
		super(component, rootView, num);
		this.categoryNameText = title;
		this.divider = divider;
		this.iconImage = icon;
		this.separator = separator;
		this.descriptionText = amount;
		this.colorCircle = colorCircle;
		this.itemNameText = date;
		this.labelText = note;
		this.startGuide = startGuide;
		this.quantityText = count;
		this.endGuide = endGuide;
	}

	public static ReceiptItemBindingBase inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
		return inflate(inflater, container, attach, DataBindingUtil.getDefaultComponent());
	}

	public static ReceiptItemBindingBase inflate(LayoutInflater inflater, ViewGroup container, boolean attach,
			Object component) {
		return ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.receiptItem, container, attach, component);
	}

	public abstract void bindItem(ReceiptItemUiModel viewModel);
}
