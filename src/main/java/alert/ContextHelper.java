package alert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages from a context: in a Custom Tab through the given helper, or, without a helper,
 * in whatever app handles the URL.
 */
public class ContextHelper {

    private final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }

    /** Opens the URL in whatever app handles it. */
    public void openUrl(String url) {
        openUrl(null, url);
    }

    public void openUrl(CustomTabsHelper customTabsHelper, String url) {
        if (customTabsHelper != null) {
            customTabsHelper.openUrl(url);
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
