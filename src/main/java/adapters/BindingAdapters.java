package adapters;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** What the page item and category row bindings do to their icons beyond setting text. */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    /** Loads the image at url into the view; an empty url clears it. */
    public static void loadImage(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(view).clear(view);
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(url).into(view);
    }

    /** Tints the image with color in mode; a null mode clears the tint. */
    public static void setTint(ImageView view, PorterDuff.Mode mode, int color) {
        if (mode == null) {
            view.clearColorFilter();
        } else {
            view.setColorFilter(color, mode);
        }
    }

    /** A drawable resource as the view's image; 0 clears it. */
    public static void setImageResource(ImageView view, int resId) {
        if (resId == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(resId);
        }
    }

    /** The drawable of that name (a category icon name) as the view's image; an unknown name clears it. */
    public static void setImageByName(ImageView view, String name) {
        int resId = TextUtils.isEmpty(name) ? 0
                : view.getResources().getIdentifier(name, "drawable", view.getContext().getPackageName());
        setImageResource(view, resId);
    }

    public static void setColorFilter(ImageView view, PorterDuff.Mode mode, int color) {
        setTint(view, mode, color);
    }
}
