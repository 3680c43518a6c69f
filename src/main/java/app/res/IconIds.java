package app.res;

/** Icon ids the online accounts list reads (the expand/collapse toggle), set from R. */
public final class IconIds {
    public static int toggleExpanded = R.drawable.ic_online_state_expanded;
    public static int toggleCollapsed = R.drawable.ic_online_state_collapsed;
}
