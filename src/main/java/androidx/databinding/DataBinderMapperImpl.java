/*
 * Maps between layouts and the binding classes that wrap them. getLayoutId turns a root view's tag
 * into a layout id through two parallel tables. getDataBinder turns a layout id into a new
 * binding, built on the given root view with the given component. Both methods answer with 0 or
 * null for anything they do not list. The overload for several root views and the BR id lookup
 * always return null.
 */
package androidx.databinding;

import android.view.View;

import net.obsavan.android.R;

/**
 * The app's data binder mapper, which DataBindingUtil loads by this name: the binding class each
 * data-binding layout makes, found by layout id or by the "layout/<name>_0" tag of its root.
 */
class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Entry i is the layout whose file name is NAMES[i]. Both arrays must keep the same length and
     * order, so a layout is added to both at the same index. If the order drifts, a tag resolves
     * to the wrong layout. If NAMES runs longer, a match past the end of LAYOUTS throws an
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] LAYOUTS = {
            R.layout.app_bar_content,
            R.layout.base_fragment,
            R.layout.base_icon,
            R.layout.button_base,
            R.layout.caption2,
            R.layout.card,
            R.layout.card_text2,
            R.layout.chart_fragment,
            R.layout.chart_list,
            R.layout.chart_panel,
            R.layout.coordinator2,
            R.layout.dual_button,
            R.layout.frame_list,
            R.layout.image_text,
            R.layout.layout_change_period,
            R.layout.layout_row_grid,
            R.layout.linear_item,
            R.layout.list_items,
            R.layout.listitem,
            R.layout.native_ad_item,
            R.layout.profile_form,
            R.layout.profile_header,
            R.layout.recycler,
            R.layout.refresh_list3,
            R.layout.settings,
            R.layout.settings_item,
            R.layout.single_text4,
            R.layout.summary2,
            R.layout.text_item,
            R.layout.text_item_item,
            R.layout.text_rows,
            R.layout.text_triple,
            R.layout.title,
            R.layout.title_list,
            R.layout.toolbar,
            R.layout.toolbar_layout2,
            R.layout.toolbarlist,
            R.layout.two_text3,
            R.layout.twotextlayout,
            R.layout.swipe_list,
            R.layout.view_contents_loading,
            R.layout.list_fragment,
            R.layout.item_text2,
            R.layout.text_image_value,
            R.layout.sheet,
            R.layout.scroll_detect,
            R.layout.receipt_setting,
            R.layout.list_screen,
            R.layout.place_select,
            R.layout.form_fragment,
            R.layout.list_item,
            R.layout.chart_layout,
            R.layout.two_line,
            R.layout.dualtext,
            R.layout.guidelineitem,
            R.layout.pointaccountdetail,
            R.layout.history_fragment,
            R.layout.history_item,
            R.layout.money_spent_setting_row,
            R.layout.money_spent_setting,
            R.layout.detail_text,
            R.layout.group_view,
            R.layout.group,
            R.layout.group_item,
            R.layout.content_base,
            R.layout.list_item_content,
            R.layout.group_fragment,
            R.layout.color_card_item,
            R.layout.detail,
            R.layout.editor,
            R.layout.list_often_used_item,
            R.layout.screen_detail,
            R.layout.receiptitem,
            R.layout.detail_base,
            R.layout.view_transition_for_free_user,
            R.layout.activity_analyze_compare_user,
            R.layout.item_premium_status_payment,
    };

    /**
     * Layout file names without their extension. getLayoutId wraps each one as "layout/" + name +
     * "_0" to match the tag on a layout's root view, so for example "card" matches the tag
     * "layout/card_0".
     */
    private static final String[] NAMES = {
            "app_bar_content",
            "base_fragment",
            "base_icon",
            "button_base",
            "caption2",
            "card",
            "card_text2",
            "chart_fragment",
            "chart_list",
            "chart_panel",
            "coordinator2",
            "dual_button",
            "frame_list",
            "image_text",
            "layout_change_period",
            "layout_row_grid",
            "linear_item",
            "list_items",
            "listitem",
            "native_ad_item",
            "profile_form",
            "profile_header",
            "recycler",
            "refresh_list3",
            "settings",
            "settings_item",
            "single_text4",
            "summary2",
            "text_item",
            "text_item_item",
            "text_rows",
            "text_triple",
            "title",
            "title_list",
            "toolbar",
            "toolbar_layout2",
            "toolbarlist",
            "two_text3",
            "twotextlayout",
            "swipe_list",
            "view_contents_loading",
            "list_fragment",
            "item_text2",
            "text_image_value",
            "sheet",
            "scroll_detect",
            "receipt_setting",
            "list_screen",
            "place_select",
            "form_fragment",
            "list_item",
            "chart_layout",
            "two_line",
            "dualtext",
            "guidelineitem",
            "pointaccountdetail",
            "history_fragment",
            "history_item",
            "money_spent_setting_row",
            "money_spent_setting",
            "detail_text",
            "group_view",
            "group",
            "group_item",
            "content_base",
            "list_item_content",
            "group_fragment",
            "color_card_item",
            "detail",
            "editor",
            "list_often_used_item",
            "screen_detail",
            "receiptitem",
            "detail_base",
            "view_transition_for_free_user",
            "activity_analyze_compare_user",
            "item_premium_status_payment",
    };

    /**
     * Compares layoutId against each listed layout in turn and builds a binding for the first
     * match. A new binding object is created on every call, and nothing is cached. The view is the
     * layout's root, and the component is passed straight to the binding's constructor.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Resource ids of different layouts differ, so at most one test matches and the order of
        // these lines does not change the result.
        if (layoutId == R.layout.app_bar_content) return new app.binding.AppBarContentBinding(component, view);
        if (layoutId == R.layout.base_fragment) return new app.binding.ContainerBindingImpl(component, view);
        if (layoutId == R.layout.base_icon) return new app.binding.SpacerRowBinding(component, view);
        if (layoutId == R.layout.button_base) return new app.binding.ActionButtonBinding(component, view);
        if (layoutId == R.layout.caption2) return new app.binding.CaptionBinding2(component, view);
        if (layoutId == R.layout.card) return new app.binding.CardBindingImpl(component, view);
        if (layoutId == R.layout.card_text2) return new app.binding.CardTextBinding2(component, view);
        if (layoutId == R.layout.chart_fragment) return new app.binding.ChartScreenBindingImpl(component, view);
        if (layoutId == R.layout.chart_list) return new app.binding.ChartBinding3(component, view);
        if (layoutId == R.layout.chart_panel) return new app.binding.PieChartBinding(component, view);
        if (layoutId == R.layout.coordinator2) return new app.binding.CoordinatorBinding2(component, view);
        if (layoutId == R.layout.dual_button) return new app.binding.ScrollButtonsBinding(component, view);
        if (layoutId == R.layout.frame_list) return new app.binding.FrameListBindingImpl(component, view);
        if (layoutId == R.layout.image_text) return new app.binding.ImageTextBindingImpl(component, view);
        if (layoutId == R.layout.layout_change_period) return new app.binding.IconRowBinding(component, view);
        if (layoutId == R.layout.layout_row_grid) return new app.binding.RowGridBindingImpl(component, view);
        if (layoutId == R.layout.linear_item) return new app.binding.LinearItemBinding(component, view);
        if (layoutId == R.layout.list_items) return new app.binding.ListItemsBinding(component, view);
        if (layoutId == R.layout.listitem) return new app.binding.CardInfoBinding(component, view);
        if (layoutId == R.layout.native_ad_item) return new app.binding.NativeAdBinding(component, view);
        // The binding class names do not follow the layout names, so each line here is the only
        // link between a layout and its binding. Changing a layout's binding class means changing
        // its line.
        if (layoutId == R.layout.profile_form) return new app.binding.DetailBindingImpl(component, view);
        if (layoutId == R.layout.profile_header) return new app.binding.PlaybackBindingImpl(component, view);
        if (layoutId == R.layout.recycler) return new app.binding.RecyclerListBinding2(component, view);
        if (layoutId == R.layout.refresh_list3) return new app.binding.RefreshListBinding3(component, view);
        if (layoutId == R.layout.settings) return new app.binding.SettingsBindingImpl(component, view);
        if (layoutId == R.layout.settings_item) return new app.binding.SettingsItemBinding(component, view);
        if (layoutId == R.layout.single_text4) return new app.binding.SingleTextBinding4(component, view);
        if (layoutId == R.layout.summary2) return new app.binding.SummaryBinding2(component, view);
        if (layoutId == R.layout.text_item) return new app.binding.LabelBinding(component, view);
        if (layoutId == R.layout.text_item_item) return new app.binding.TextBindingImpl(component, view);
        if (layoutId == R.layout.text_rows) return new app.binding.TextRowsBinding(component, view);
        if (layoutId == R.layout.text_triple) return new app.binding.TwoLineTextBinding(component, view);
        if (layoutId == R.layout.title) return new app.binding.FrameTextBinding2(component, view);
        if (layoutId == R.layout.title_list) return new app.binding.TitleListBinding(component, view);
        if (layoutId == R.layout.toolbar) return new app.binding.ReceiptSummaryBinding(component, view);
        if (layoutId == R.layout.toolbar_layout2) return new app.binding.ToolbarLayoutBinding2(component, view);
        if (layoutId == R.layout.toolbarlist) return new app.binding.ToolbarListBinding3(component, view);
        if (layoutId == R.layout.two_text3) return new app.binding.TwoTextBinding3(component, view);
        if (layoutId == R.layout.twotextlayout) return new app.binding.CaptionBinding3(component, view);
        // Each binding class takes the same two arguments, the component and the root view, and so
        // every line has the same shape.
        if (layoutId == R.layout.swipe_list) return new app.binding.HomeContentBinding(component, view);
        if (layoutId == R.layout.view_contents_loading) return new app.binding.SingleRelativeBinding(component, view);
        if (layoutId == R.layout.list_fragment) return new app.binding.RefreshListBindingImpl(component, view);
        if (layoutId == R.layout.item_text2) return new app.binding.ItemDetailBinding2(component, view);
        if (layoutId == R.layout.text_image_value) return new app.binding.ItemLabelBindingImpl(component, view);
        if (layoutId == R.layout.sheet) return new app.binding.TextItemBinding3(component, view);
        if (layoutId == R.layout.scroll_detect) return new app.binding.ScrollDetectBinding2(component, view);
        if (layoutId == R.layout.receipt_setting) return new app.binding.ReceiptSettingBinding2(component, view);
        if (layoutId == R.layout.list_screen) return new app.binding.ListFragmentBindingImpl(component, view);
        if (layoutId == R.layout.place_select) return new app.binding.PlaceSelectItemBinding(component, view);
        if (layoutId == R.layout.form_fragment) return new app.binding.SettingsFormBinding(component, view);
        if (layoutId == R.layout.list_item) return new app.binding.RoundAvatarBindingImpl(component, view);
        if (layoutId == R.layout.chart_layout) return new app.binding.ChartPeriodBinding(component, view);
        if (layoutId == R.layout.two_line) return new app.binding.TwoLineBindingImpl(component, view);
        if (layoutId == R.layout.dualtext) return new app.binding.DualTextBindingImpl(component, view);
        if (layoutId == R.layout.guidelineitem) return new app.binding.PageItemBinding(component, view);
        if (layoutId == R.layout.pointaccountdetail) return new app.binding.PointAccountDetailBinding2(component, view);
        if (layoutId == R.layout.history_fragment) return new app.binding.HistoryItemBinding(component, view);
        if (layoutId == R.layout.history_item) return new app.binding.HistoryItemBinding3(component, view);
        if (layoutId == R.layout.money_spent_setting_row) return new app.binding.MoneySpentSettingBinding4(component, view);
        if (layoutId == R.layout.money_spent_setting) return new app.binding.MoneySpentSettingBinding2(component, view);
        if (layoutId == R.layout.detail_text) return new app.binding.SummaryBindingImpl(component, view);
        if (layoutId == R.layout.group_view) return new app.binding.GroupViewBinding(component, view);
        if (layoutId == R.layout.group) return new app.binding.GroupViewBindingImpl(component, view);
        if (layoutId == R.layout.group_item) return new app.binding.GroupItemBinding2(component, view);
        if (layoutId == R.layout.content_base) return new app.binding.TintedLabelBinding(component, view);
        if (layoutId == R.layout.list_item_content) return new app.binding.ItemBindingImpl(component, view);
        if (layoutId == R.layout.group_fragment) return new app.binding.DetailItemBinding(component, view);
        if (layoutId == R.layout.color_card_item) return new app.binding.CardDetailBinding(component, view);
        if (layoutId == R.layout.detail) return new app.binding.ItemDetailBinding(component, view);
        if (layoutId == R.layout.editor) return new app.binding.DetailFormBinding(component, view);
        if (layoutId == R.layout.list_often_used_item) return new app.binding.SettingTransitions(component, view);
        if (layoutId == R.layout.screen_detail) return new app.binding.ScreenDetailBinding(component, view);
        if (layoutId == R.layout.receiptitem) return new app.binding.ReceiptItemBindingImpl(component, view);
        if (layoutId == R.layout.detail_base) return new app.binding.LineChartDetailBinding(component, view);
        if (layoutId == R.layout.view_transition_for_free_user) return new app.binding.FreeUserTransitionBinding(component, view);
        if (layoutId == R.layout.activity_analyze_compare_user) return new app.binding.DetailsBindingImpl(component, view);
        // A layout listed in LAYOUTS and NAMES but missing from this chain would still resolve by
        // tag in getLayoutId, yet it would get null here.
        if (layoutId == R.layout.item_premium_status_payment) return new app.binding.SummaryBinding3Impl(component, view);
        // Any id not listed above, including 0 as returned by getLayoutId for an unknown tag, gets
        // no binding.
        return null;
    }

    /**
     * This overload receives the several top-level views of a layout with a merge root, and it
     * returns null for every layout id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of the app has a <merge> root.
        return null;
    }

    /**
     * Turns a root view's tag back into its layout id by a linear search of NAMES. For example,
     * "layout/card_0" matches NAMES[5] and yields R.layout.card. Tags from other folders such as
     * "layout-land/", and tags with other suffixes, match nothing.
     */
    @Override
    public int getLayoutId(String tag) {
        // Builds one string per entry on each call, so the cost grows with the table for every
        // lookup.
        for (int i = 0; i < NAMES.length; i++) {
            // The call is made on the built string, so a null tag simply fails to match instead of
            // throwing.
            if (("layout/" + NAMES[i] + "_0").equals(tag)) return LAYOUTS[i];
        }
        // 0 is never a valid resource id, and it is returned for a null or unknown tag.
        return 0;
    }

    /**
     * Returns null for every BR id; no id is turned into a name.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // The bindings map no BR ids.
        return null;
    }
}
