/*
 * Abstract base for a data-bound layout that shows a title and a value TextView and holds two
 * variables: a point account detail model and a formatting view model. Subclasses implement the
 * two setters, and the getters just read the protected fields. Both inflate overloads go through
 * ViewDataBinding.inflateInternal with this layout's id, and the shorter one uses the default
 * binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.obsavan.android.data.model.PointAccountDetailModel;
import net.obsavan.android.viewmodel.PointFormatViewModel;

import app.res.AppResourceIds.ResourceIdsPrimary;

// Binding class for point account detail layout
public abstract class PointAccountDetailBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView valueText;
    
    // Data fields
    protected PointAccountDetailModel pointAccountDetail;
    protected PointFormatViewModel viewModel;
    
    protected PointAccountDetailBinding(Object bindingComponent, View root, int localFieldCount,
            TextView titleText, TextView valueText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.valueText = valueText;
    }
    
    /**
     * The getters return the protected fields, so they reflect a value only if the subclass setter
     * stores it there.
     */
    public abstract void setPointAccountDetail(PointAccountDetailModel pointAccountDetail);
    public abstract void setViewModel(PointFormatViewModel viewModel);

    public PointAccountDetailModel getPointAccountDetail() {
        return pointAccountDetail;
    }

    public PointFormatViewModel getViewModel() {
        return viewModel;
    }
    
    public static PointAccountDetailBinding inflate(LayoutInflater inflater, ViewGroup root, 
            boolean attachToRoot) {
        // getDefaultComponent returns whatever component was installed app-wide through
        // DataBindingUtil.setDefaultComponent, or null if none was.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    public static PointAccountDetailBinding inflate(LayoutInflater inflater, ViewGroup root, 
            boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates the layout id and returns the generated binding for it, typed
        // to whatever the caller expects.
        return ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.pointAccountDetail, root, attachToRoot, bindingComponent);
    }
}
