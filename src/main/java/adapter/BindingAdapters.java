package adapter;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** What the place and account row bindings do to their views beyond setting text. */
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

    public static void setImageUrl(ImageView view, String url) {
        loadImage(view, url);
    }

    /** A drawable resource as the view's image; 0 clears it. */
    public static void setIconRes(ImageView view, int resId) {
        if (resId == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(resId);
        }
    }

    public static void setImageTint(ImageView view, PorterDuff.Mode mode, int color) {
        if (mode == null) {
            view.clearColorFilter();
        } else {
            view.setColorFilter(color, mode);
        }
    }

}
