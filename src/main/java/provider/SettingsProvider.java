package provider;

import android.content.Context;

import app.repository.provider.StorageSettingRepositoryProvider;

import net.obsavan.android.data.repository.StorageSettingRepository;

/**
 * The input screen's settings of the signed-in user.
 */
public final class SettingsProvider {
    private SettingsProvider() {
    }

    public static Settings get(Context context, int userId) {
        return new Settings(StorageSettingRepositoryProvider.get(context));
    }

    public static final class Settings {
        private final StorageSettingRepository repository;

        Settings(StorageSettingRepository repository) {
            this.repository = repository;
        }

        /** The first tab is styled as selected when no later tab holds the last saved entry. */
        public boolean shouldHighlightFirstTab() {
            return repository.getLastSavedInputTab() <= 0;
        }
    }
}
