/*
 * Creates a new platform ResourcesLoader on every call to loader().
 */
package app.theme2;

import android.content.res.loader.ResourcesLoader;

public abstract class ResourcesLoaderFactory {
    public static android.content.res.loader.ResourcesLoader loader() {
        return new ResourcesLoader();
    }
}
