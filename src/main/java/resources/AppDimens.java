package resources;

/** Dimension resource ids the premium plan page reads through this holder (set from the app's R). */
public final class AppDimens {
    public static int selectionImageHeightTop = R.dimen.selection_image_height_top;
    public static int selectionImageHeightBottom = R.dimen.selection_image_height_bottom;
}
