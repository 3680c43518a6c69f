/*
 * Deletes duplicate places for every stored user in the background, then saves a setting flag. For
 * each user it asks the DAO for grouping keys, loads the place ids under each key and deletes all
 * but the last id. The flag is saved only after every user's groups have been processed.
 */
package net.obsavan.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import dao.PlaceDao;

import app.repository.provider.SettingRepositoryHolder;
import app.repository.provider.UserRepositoryProvider;
import repository.PlaceDaoProvider;

import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.model.UserModel;

public class DeleteDuplicationPlacesIntentService extends IntentService {

    public DeleteDuplicationPlacesIntentService() {
        super(DeleteDuplicationPlacesIntentService.class.getSimpleName());
        // With redelivery off, an intent cut short by the process dying is not restarted.
        setIntentRedelivery(false);
    }

    public static Intent newIntent(final Context context) {
        return new Intent(context, DeleteDuplicationPlacesIntentService.class);
    }

    private void deleteDuplicatePlacesForUser(UserModel user) {
        PlaceDao dao = PlaceDaoProvider.get(getApplicationContext(), ((ZaimApplication)getApplicationContext()).getCurrentUserId());
        List<String> groupingKeyList = dao.getGroupingKeys(user.getRemoteId());

        for (String groupingKey : groupingKeyList) {
            deleteDuplicatePlaces(dao, user.getRemoteId(), groupingKey);
        }
    }

    private void deleteDuplicatePlaces(PlaceDao dao, int userRemoteId, String groupingKey) {
        List<Long> placeIds = dao.getPlaceIds(userRemoteId, groupingKey);

        // A group of zero or one id has no duplicates.
        if (placeIds.size() < 2) {
            return;
        }

        // keep only the last place of the group
        int lastIndex = placeIds.size() - 1;
        // For ids [5, 8, 9], lastIndex is 2, so 5 and 8 are deleted and 9 stays; the survivor
        // depends on the order getPlaceIds returns.
        for (int i = 0; i < lastIndex; i++) {
            dao.deletePlace(placeIds.get(i));
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        for (UserModel user : UserRepositoryProvider.getUserRepository(this).findAllSync()) {
            deleteDuplicatePlacesForUser(user);
        }

        SettingRepositoryHolder.getRepository(this).saveDeletedDuplicationPlacesFlag();
    }
}
