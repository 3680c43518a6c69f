/*
 * Declares the data-binding base for a tab fragment layout and exposes its many views as public
 * final fields. The concrete subclass returned by ViewDataBinding.inflateInternal passes every
 * view into the protected constructor. That constructor hands the component, root and
 * observed-field count to ViewDataBinding, then stores each view. The static methods are the entry
 * points: inflate picks the default component and defers to inflateWithComponent.
 * inflateWithComponent inflates R.layout.fragment_tab and casts the result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.R;

public abstract class FragmentTabBinding extends ViewDataBinding {

    /**
     * Every field is public and final, so callers read the views directly. A reference cannot be
     * re-pointed after construction, so a different view tree needs a new binding.
     */
    public final RelativeLayout layoutTitle;

    public final ImageButton buttonBack;

    public final ImageView iconBack;

    public final TextView textTitle;

    public final RelativeLayout layoutSearch;

    public final ImageButton buttonSearchClear;

    public final ImageView iconSearchClear;

    public final LinearLayout layoutSwitchGroup;

    public final ImageView iconSwitch;

    public final RelativeLayout layoutErrorMax;

    public final ImageView iconErrorMax;

    /**
     * This is one of two SwitchCompat fields; switchNews is the other. Both are the AppCompat
     * widget rather than the platform Switch, so calls must go through SwitchCompat's API.
     */
    public final SwitchCompat switchGroup;

    public final TextView textErrorMax;

    public final FrameLayout frameFragment;

    public final RelativeLayout layoutItem;

    public final ImageButton menuGroup;

    public final ImageView iconMenuGroup;

    public final TextView textMoneyGroup;

    public final TextView textNameGroup;

    /**
     * This field is typed as a plain View, like viewSeparatorBottom, viewSearchUnderline and
     * viewSeparatorReport. Only View methods are available on it without a cast.
     */
    public final View viewSeparator;

    public final ImageView iconGroup;

    public final TextView textAddGroup;

    public final ConstraintLayout layoutAddGroup;

    public final View viewSeparatorBottom;

    public final TextView textNameAddGroup;

    public final TextView textGuideGroup;

    public final RelativeLayout layoutSubItemAddGroup;

    public final ImageButton buttonAddGroup;

    public final ImageView iconAddGroup;

    public final TextView textNameAddSubGroup;

    public final RelativeLayout layoutInputText;

    public final ImageButton buttonInputText;

    public final ImageView iconInputText;

    /**
     * This is one of two EditText fields; editSearchLine is the other. The binding declares no
     * text variable, so input has to be read from the widget itself.
     */
    public final EditText editSearch;

    public final TextView textSearchOptions;

    public final View viewSearchUnderline;

    public final RelativeLayout layoutEnterLine;

    public final ImageButton buttonEnter;

    public final ImageView iconEnter;

    public final EditText editSearchLine;

    public final FrameLayout layoutBottomNews;

    public final RelativeLayout layoutBottomNewsContent;

    public final ImageView iconBottomNews;

    public final TextView textMenuBottomNews;

    public final RelativeLayout layoutNewsCount;

    public final ImageView iconNewsCount;

    public final SwitchCompat switchNews;

    public final TextView textNewsCount;

    public final RelativeLayout layoutNewsActionContent;

    public final ImageButton buttonNewsAction;

    public final ImageView iconNewsAction;

    public final TextView textNewsAction;

    /**
     * This is the only ScrollView field. The report views declared after it are still exposed one
     * by one, so callers never need to search inside the scroll view.
     */
    public final ScrollView layoutBottomReport;

    public final TextView textReportTitle;

    public final ImageView iconReportPerson;

    public final TextView textReportGuide;

    public final ConstraintLayout layoutCategoryReport;

    public final View viewSeparatorReport;

    public final ImageView iconReportMenu;

    public final TextView textReportGroup;

    public final TextView textReportAmount;

    public final RelativeLayout layoutButtonReport;

    public final ImageButton buttonReport;

    public final ImageView iconReport;

    public final TextView textReport;

    public final TextView textRecordCountReport;

    public final LinearLayout layoutListReport;

    public final LinearLayout layoutCommunityReport;

    /**
     * The constructor takes the views in field declaration order. Many parameters share a type,
     * such as the ImageButton and ImageView in each button pair. Two swapped arguments therefore
     * still compile and leave a field pointing at the wrong view.
     */
    protected FragmentTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout layoutTitle, ImageButton buttonBack, ImageView iconBack, TextView textTitle,
        RelativeLayout layoutSearch, ImageButton buttonSearchClear, ImageView iconSearchClear,
        LinearLayout layoutSwitchGroup, ImageView iconSwitch, RelativeLayout layoutErrorMax,
        ImageView iconErrorMax, SwitchCompat switchGroup, TextView textErrorMax,
        FrameLayout frameFragment, RelativeLayout layoutItem, ImageButton menuGroup,
        ImageView iconMenuGroup, TextView textMoneyGroup, TextView textNameGroup,
        View viewSeparator, ImageView iconGroup, TextView textAddGroup,
        ConstraintLayout layoutAddGroup, View viewSeparatorBottom, TextView textNameAddGroup,
        TextView textGuideGroup, RelativeLayout layoutSubItemAddGroup, ImageButton buttonAddGroup,
        ImageView iconAddGroup, TextView textNameAddSubGroup,
        RelativeLayout layoutInputText, ImageButton buttonInputText,
        ImageView iconInputText, EditText editSearch, TextView textSearchOptions,
        View viewSearchUnderline, RelativeLayout layoutEnterLine, ImageButton buttonEnter,
        ImageView iconEnter, EditText editSearchLine, FrameLayout layoutBottomNews,
        RelativeLayout layoutBottomNewsContent, ImageView iconBottomNews,
        TextView textMenuBottomNews, RelativeLayout layoutNewsCount, ImageView iconNewsCount,
        SwitchCompat switchNews, TextView textNewsCount, RelativeLayout layoutNewsActionContent,
        ImageButton buttonNewsAction, ImageView iconNewsAction, TextView textNewsAction,
        ScrollView layoutBottomReport, TextView textReportTitle, ImageView iconReportPerson,
        TextView textReportGuide, ConstraintLayout layoutCategoryReport, View viewSeparatorReport,
        ImageView iconReportMenu, TextView textReportGroup, TextView textReportAmount,
        RelativeLayout layoutButtonReport, ImageButton buttonReport, ImageView iconReport,
        TextView textReport, TextView textRecordCountReport,
        LinearLayout layoutListReport, LinearLayout layoutCommunityReport) {
        // The component, root and observed-field count go to ViewDataBinding. The count sizes its
        // table of observed local fields, which this abstract class does not use itself.
        super(_bindingComponent, _root, _localFieldCount);
        // The assignments follow the parameter order one to one. Adding a view means adding a
        // field, a parameter and an assignment in matching positions, plus the matching argument
        // in the subclass.
        this.layoutTitle = layoutTitle;
        this.buttonBack = buttonBack;
        this.iconBack = iconBack;
        this.textTitle = textTitle;
        this.layoutSearch = layoutSearch;
        this.buttonSearchClear = buttonSearchClear;
        this.iconSearchClear = iconSearchClear;
        this.layoutSwitchGroup = layoutSwitchGroup;
        this.iconSwitch = iconSwitch;
        this.layoutErrorMax = layoutErrorMax;
        this.iconErrorMax = iconErrorMax;
        this.switchGroup = switchGroup;
        this.textErrorMax = textErrorMax;
        this.frameFragment = frameFragment;
        this.layoutItem = layoutItem;
        this.menuGroup = menuGroup;
        this.iconMenuGroup = iconMenuGroup;
        this.textMoneyGroup = textMoneyGroup;
        this.textNameGroup = textNameGroup;
        this.viewSeparator = viewSeparator;
        this.iconGroup = iconGroup;
        this.textAddGroup = textAddGroup;
        this.layoutAddGroup = layoutAddGroup;
        this.viewSeparatorBottom = viewSeparatorBottom;
        this.textNameAddGroup = textNameAddGroup;
        this.textGuideGroup = textGuideGroup;
        this.layoutSubItemAddGroup = layoutSubItemAddGroup;
        this.buttonAddGroup = buttonAddGroup;
        this.iconAddGroup = iconAddGroup;
        this.textNameAddSubGroup = textNameAddSubGroup;
        this.layoutInputText = layoutInputText;
        this.buttonInputText = buttonInputText;
        this.iconInputText = iconInputText;
        this.editSearch = editSearch;
        this.textSearchOptions = textSearchOptions;
        this.viewSearchUnderline = viewSearchUnderline;
        this.layoutEnterLine = layoutEnterLine;
        this.buttonEnter = buttonEnter;
        this.iconEnter = iconEnter;
        this.editSearchLine = editSearchLine;
        this.layoutBottomNews = layoutBottomNews;
        this.layoutBottomNewsContent = layoutBottomNewsContent;
        this.iconBottomNews = iconBottomNews;
        this.textMenuBottomNews = textMenuBottomNews;
        this.layoutNewsCount = layoutNewsCount;
        this.iconNewsCount = iconNewsCount;
        this.switchNews = switchNews;
        this.textNewsCount = textNewsCount;
        this.layoutNewsActionContent = layoutNewsActionContent;
        this.buttonNewsAction = buttonNewsAction;
        this.iconNewsAction = iconNewsAction;
        this.textNewsAction = textNewsAction;
        this.layoutBottomReport = layoutBottomReport;
        this.textReportTitle = textReportTitle;
        this.iconReportPerson = iconReportPerson;
        this.textReportGuide = textReportGuide;
        this.layoutCategoryReport = layoutCategoryReport;
        this.viewSeparatorReport = viewSeparatorReport;
        this.iconReportMenu = iconReportMenu;
        this.textReportGroup = textReportGroup;
        this.textReportAmount = textReportAmount;
        this.layoutButtonReport = layoutButtonReport;
        this.buttonReport = buttonReport;
        this.iconReport = iconReport;
        this.textReport = textReport;
        this.textRecordCountReport = textRecordCountReport;
        this.layoutListReport = layoutListReport;
        this.layoutCommunityReport = layoutCommunityReport;
    }

    /**
     * DataBindingUtil.getDefaultComponent returns the component the app has registered, or null if
     * none has been set. inflateWithComponent accepts either.
     */
    @NonNull
    public static FragmentTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Unlike the view-binding classes, attaching is left to the library, because attachToParent
     * goes straight to inflateInternal instead of through addView. The cast assumes fragment_tab
     * maps to a subclass of this type and throws ClassCastException otherwise.
     */
    @NonNull
    public static FragmentTabBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return (FragmentTabBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tab, parent, attachToParent, component);
    }

}
