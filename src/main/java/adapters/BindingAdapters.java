package adapters;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** What the page item binding does to its icon beyond setting text. */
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
}
