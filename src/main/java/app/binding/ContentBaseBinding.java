/*
 * Declares the view fields and the view-model slot for the content_base layout, and supplies its
 * inflate entry points. A subclass constructor hands in the six view references once, and they
 * stay fixed. Subclasses supply setViewModel, and mViewModel is protected storage they can read
 * and write.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;
import onboarding.course.model.ContentViewModel;

public abstract class ContentBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView secondImageView;
    @NonNull
    public final Guideline guide;
    // variables
    protected ContentViewModel mViewModel;

    /**
     * _localFieldCount is passed to ViewDataBinding and sets how many observable fields this
     * binding can track.
     */
    protected ContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , TextView firstText
        , TextView secondText
        , ConstraintLayout container
        , ImageView secondImageView
        , Guideline guide
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.container = container;
        this.secondImageView = secondImageView;
        this.guide = guide;
    }

    //setters
    public abstract void setViewModel(@Nullable ContentViewModel vm);

    @NonNull
    public static ContentBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses whatever component DataBindingUtil currently holds as its default, which is null
        // when none has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContentBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates content_base and creates the matching binding. The concrete
        // subclass instance returned comes from the data binding library's layout-to-binding
        // lookup, not from this class.
        return ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.content_base, root, attachToRoot, component);
    }
}
