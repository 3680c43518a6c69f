/*
 * Abstract data-binding base for a receipt setting layout with a setting view, four buttons, a
 * help icon and a container. The bind overloads hand the view to ViewDataBinding.bind with this
 * layout's id and cast the result to this type. The one-argument form uses the default binding
 * component.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds;
import net.obsavan.android.view.ReceiptSettingView;

public abstract class ReceiptSettingBinding extends ViewDataBinding {
    public final Button addButton;
    public final Button cancelButton;
    public final LinearLayout container;
    public final Button deleteButton;
    public final ImageView helpIcon;
    public final Button saveButton;
    public final ReceiptSettingView settingView;

    /**
     * Arguments arrive in the order setting view, save, cancel, help icon, add, delete, container,
     * which is not the field declaration order. Several are Buttons, so a swap compiles without
     * error.
     */
    protected ReceiptSettingBinding(Object obj, View view, int i, ReceiptSettingView receiptSettingView, Button button, Button button2, ImageView imageView, Button button3, Button button4, LinearLayout linearLayout) {
        super(obj, view, i);
        this.settingView = receiptSettingView;
        this.saveButton = button;
        this.cancelButton = button2;
        this.helpIcon = imageView;
        this.addButton = button3;
        this.deleteButton = button4;
        this.container = linearLayout;
    }

    public static ReceiptSettingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ReceiptSettingBinding bind(View view, Object obj) {
        return (ReceiptSettingBinding) ViewDataBinding.bind(obj, view, AppResourceIds.ResourceIdsPrimary.receipt_setting);
    }
}
