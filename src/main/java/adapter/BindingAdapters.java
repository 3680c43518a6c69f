package adapter;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.obsavan.android.view.ColorCircleImageView;

/** What the bindings do to their views beyond setting text (each under the name its bindings call). */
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

    public static void setImage(ImageView view, String url) {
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

    public static void setCircleColor(ColorCircleImageView view, int color) {
        view.setCircleColor(color);
    }

    /** An unfilled circle is left clear, so only its border shows. */
    public static void setCircleFilled(ColorCircleImageView view, boolean filled) {
        view.setCircleAlpha(filled ? 255 : 0);
    }

    /** A drawable resource as the view's background; 0 clears it. */
    public static void setBackgroundRes(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    /** The view's height set to the dimension resource. */
    public static void setSpacing(View view, int dimenRes) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = view.getResources().getDimensionPixelSize(dimenRes);
        view.setLayoutParams(params);
    }

    public static void setTint(ImageView view, PorterDuff.Mode mode, int color) {
        setImageTint(view, mode, color);
    }

    public static void setColorFilter(ImageView view, PorterDuff.Mode mode, int color) {
        setImageTint(view, mode, color);
    }

    public static void setImageResource(ImageView view, int resId) {
        setIconRes(view, resId);
    }

    /** The drawable of that name (a category icon name) as the view's image; an unknown name clears it. */
    public static void setImageByName(ImageView view, String name) {
        int resId = TextUtils.isEmpty(name) ? 0
                : view.getResources().getIdentifier(name, "drawable", view.getContext().getPackageName());
        setIconRes(view, resId);
    }

    /** Shows entry index of the string array arrayRes; 0 or an index outside the array clears the text. */
    public static void setTextFromArray(TextView view, int arrayRes, int index) {
        if (arrayRes == 0) {
            view.setText(null);
            return;
        }
        String[] labels = view.getResources().getStringArray(arrayRes);
        view.setText(index >= 0 && index < labels.length ? labels[index] : null);
    }

    /** An icon by drawable name, or an image URL (one with a scheme) loaded as loadImage does; null clears it. */
    public static void loadIcon(ImageView view, String icon) {
        if (icon != null && icon.contains("://")) {
            loadImage(view, icon);
        } else {
            setImageByName(view, icon);
        }
    }

    public static void setCircleAlpha(ColorCircleImageView view, int alpha) {
        view.setCircleAlpha(alpha);
    }

    /** One tint colour for the image (its tint list, apart from any colour filter); 0 clears it. */
    public static void setTintColor(ImageView view, int color) {
        view.setImageTintList(tint.TintColors.toColorStateList(color));
    }

    public static void setIconResource(ImageView view, int resId) {
        setIconRes(view, resId);
    }

    public static void setBackgroundResource(View view, int resId) {
        setBackgroundRes(view, resId);
    }

    /** The text that stands for the image (its content description) when the image does not load. */
    public static void setFallbackText(ImageView view, String text) {
        view.setContentDescription(text);
    }
}
