package res;

/** Attribute ids read under this holder's name; each set from R. */
public final class Attrs {
    public static int selected_tab_text_color = R.attr.selected_tab_text_color;
}
