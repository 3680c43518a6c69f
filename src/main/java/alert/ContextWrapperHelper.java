package alert;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources resolve in the current default locale, so strings read through
 * it match the language the rest of the app shows even when the caller's configuration lags behind.
 */
public final class ContextWrapperHelper {

    private ContextWrapperHelper() {
    }

    public static Context wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        return context.createConfigurationContext(configuration);
    }
}
