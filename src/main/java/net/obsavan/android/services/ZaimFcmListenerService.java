/*
 * Turns incoming push messages into user notifications, background syncs and logouts.
 * onMessageReceived parses the data map with PushDataParser and may add a mode derived from the
 * message text. It then refreshes the application's current user id from the settings repository,
 * builds a UserSession, looks up the target user and dispatches on the type to one handler per
 * type. A push is acted on only when the user exists locally and the session either has several
 * users or the user is the current one. onNewToken starts the token-registration service instead.
 */
package net.obsavan.android.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.obsavan.android.R;
import net.obsavan.android.ZaimApplication;
import net.obsavan.android.data.repository.UserSession;
import app.repository.provider.SettingRepositoryHolder;
import app.repository.provider.UserRepositoryProvider;
import net.obsavan.android.data.repository.local.UserSessionFactory;
import net.obsavan.android.data.model.UserModel;
import net.obsavan.android.helper.SyncHelper;
import alert.PushDataParser;
import net.obsavan.android.helper.NotificationHelper;
import net.obsavan.android.receiver.LogoutBroadcast;
import net.obsavan.android.receiver.PushReceivedBroadcast;

public class ZaimFcmListenerService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Guard against a null message; nothing is parsed or shown in that case.
		if (null == remoteMessage) {
			return;
		}

		// The code writes into this map below by adding a mode entry, and the type handlers read
		// it afterwards, so a derived mode reaches handleType1's getMode call.
		Map<String, String> data = remoteMessage.getData();

		PushDataParser parser = new PushDataParser();
		int userRemoteId      = parser.getUserId(data);
		int type              = parser.getType(data);
		int categoryRemoteId  = parser.getCategoryRemoteId(data);
		String message        = parser.getMessage(data);

		/**
		 * タイプ1でカテゴリーもない場合はMessageに「出金」等のキーワードが含まれているかチェック
		 */
		if (type == 1 && categoryRemoteId == -1) {
			// A null message becomes empty so the contains checks run without a null dereference
			// and simply match nothing.
			if (message== null) {
				message = "";
			}

			// Keywords are tested in this order and the first match sets mode 1, 2, 3 or 4; with
			// no match the map keeps whatever mode it already carried.
			if (message.contains("出金")) {
				data.put("mode", Integer.toString(1));
			} else if (message.contains("入金")) {
				data.put("mode", Integer.toString(2));
			} else if (message.contains("お支払い額")) {
				data.put("mode", Integer.toString(3));
			} else if (message.contains("振替")) {
				data.put("mode", Integer.toString(4));
			}
		}

		// This check runs after the keyword step, so a push without a user id or type is dropped
		// even though a mode may already have been written into data.
		if (userRemoteId == -1 || type == -1) {
			return;
		}

		// Runs before the session is built so UserSessionFactory gets the current user id as
		// stored in settings, not a stale value held by the application.
		updateCurrentUserId();
		UserSession aUserSession =
				UserSessionFactory.create(getApplicationContext(), ((ZaimApplication) getApplicationContext()).getCurrentUserId());
		UserModel aUser = aUserSession.findUser(userRemoteId);

		if (isNotifiable(aUserSession, aUser)) {
			// Both conditions must hold; for example, the multiple-user flag set with only one
			// user in the list gives false.
			boolean isMultipleUser = aUserSession.hasMultipleUsers()
					&& 1 < aUserSession.getUsers().size();

			// Types 1 to 5 each have a handler and any other type is ignored; handleType5 has an
			// empty body.
			switch (type) {
				case 1: handleType1(aUserSession, aUser, data, isMultipleUser); break;
				case 2: handleType2(aUser, data, isMultipleUser); break;
				case 3: handleType3(aUserSession, aUser, data, isMultipleUser); break;
				case 4: handleType4(aUser, userRemoteId); break;
				case 5: handleType5(userRemoteId); break;
				default: break;
			}
		}
	}

	@Override
	public void onNewToken(String refreshedToken) {
		// Background service starts are restricted from API 26, so the registration intent is
		// started as a foreground service there and as a plain service on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(FcmRegistrationIntentService.fetchTokenIntent(this));
		} else {
			startService(FcmRegistrationIntentService.fetchTokenIntent(this));
		}
	}

	/**
	 * Copies the stored current-user id into the application object only when the two differ.
	 */
	private void updateCurrentUserId() {
		ZaimApplication zaimApp = (ZaimApplication)getApplication();
		int currentUserRemoteId = SettingRepositoryHolder.getRepository(this).getCurrentUserId();
		if (zaimApp.getCurrentUserId() != currentUserRemoteId) {
			zaimApp.setCurrentUserId(currentUserRemoteId);
		}
	}

	/**
	 * Returns false when the session has no current user; otherwise compares remote ids. Callers
	 * must pass a non-null user.
	 */
	private boolean isCurrentUser(UserSession aUserSession, UserModel user) {
		UserModel currentUser = aUserSession.getCurrentUser();

		return currentUser != null
				&& user.getRemoteId() == currentUser.getRemoteId();
	}

	/**
	 * The null check comes first, so isCurrentUser never receives a null user. With multiple users
	 * any found user qualifies, otherwise only the current one does.
	 */
	private boolean isNotifiable(UserSession aUserSession, UserModel user) {
		return  user != null && (aUserSession.hasMultipleUsers() || isCurrentUser(aUserSession, user));
	}

	private void handleType5(int userRemoteId) {
	}

	/**
	 * Notifies with the parsed mode, which may be the keyword-derived one. It then runs a forced
	 * local sync for that user and finally sends PushReceivedBroadcast only when the user is the
	 * current one.
	 */
	private void handleType1(UserSession aUserSession, UserModel user, Map<String, String> data, boolean isMultipleUser) {
		PushDataParser parser = new PushDataParser();
		String message = parser.getMessage(data);
		if (message == null) {
			return;
		}

		// The title falls back to the type 1 string resource when the data has none.
		String title = parser.getTitle(data, getResources().getString(R.string.notification_type_1_title));
		int categoryRemoteId = parser.getCategoryRemoteId(data);

		NotificationHelper aNotificationHelper = new NotificationHelper(getApplicationContext());
		aNotificationHelper.sendTypedUserNotification(user, parser.getMode(data), title, message, isMultipleUser);

		Bundle aExtraBundle = new Bundle();
		aExtraBundle.putBoolean("force", true);
		aExtraBundle.putBoolean("down_load_only", false);

		SyncHelper aSyncHelper = new SyncHelper(this, user.getRemoteId());
		aSyncHelper.performLocalSync(aExtraBundle);

		if (!isCurrentUser(aUserSession, user)) {
			return;
		}

		Intent aIntent = PushReceivedBroadcast.newIntent();
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(aIntent);
	}

	/**
	 * Notifies only when mode, the type 2 account value and the category id are all present,
	 * meaning none is -1; otherwise the push is dropped without notice.
	 */
	private void handleType2(UserModel user, Map<String, String> data, boolean isMultipleUser) {
		PushDataParser parser = new PushDataParser();
		String message = parser.getMessage(data);
		if (message == null) {
			return;
		}

		String title = parser.getTitle(data, getResources().getString(R.string.notification_type_2_3_title));
		int mode = parser.getMode(data);
		int modeId = parser.getAccountValueByType(2, data);
		int categoryId = parser.getCategoryRemoteId(data);

		if (mode != -1 && modeId != -1 && categoryId != -1) {
			NotificationHelper aNotificationHelper = new NotificationHelper(getApplicationContext());
			aNotificationHelper.sendTypedUserNotification(user, mode, title, message, isMultipleUser);
		}
	}

	/**
	 * Requires mode and the type 3 account value, and a value of 10 sets isIncome. With a null or
	 * empty message, no notification is shown and only the current user with isIncome set triggers
	 * a manual sync. With text, a status notification carries the income flag.
	 */
	private void handleType3(UserSession aUserSession, UserModel user, Map<String, String> data, boolean isMultipleUser) {
		PushDataParser parser = new PushDataParser();	
		String title = parser.getTitle(data, getResources().getString(R.string.notification_type_2_3_title));
		String message = parser.getMessage(data);
		int mode = parser.getMode(data);
		int modeId = parser.getAccountValueByType(3, data);

		if (mode == -1 || modeId == -1) {
			return;
		}

		boolean isIncome = modeId == 10;

		if (message == null || message.isEmpty()) {
			if (!isCurrentUser(aUserSession, user)) {
				return;
			}

			if (isIncome) {
				SyncHelper.requestManualSync(getApplicationContext(), false);
			}
			return;
		}

		NotificationHelper aNotificationHelper = new NotificationHelper(getApplicationContext());
		aNotificationHelper.sendUserStatusNotification(user, title, message, isIncome, isMultipleUser);
	}

	/**
	 * Deletes the user's local sync data, broadcasts a logout for that remote id, then shows a
	 * system notification. The name in the message comes from the UserModel loaded before the
	 * deletion.
	 */
	private void handleType4(UserModel user, int userRemoteId) {
		Context aContext = getApplicationContext();
		UserRepositoryProvider.getUserRepository(aContext).deleteLocalSync(userRemoteId);

		Intent logoutIntent = LogoutBroadcast.newIntent(userRemoteId);
		LocalBroadcastManager.getInstance(aContext).sendBroadcast(logoutIntent);

		String title = getString(R.string.notification_type_4_title);
		// The format resource receives one argument, the user's name.
		String message = String.format(getString(R.string.notification_type_4_message_format), user.getName());

		NotificationHelper aNotificationHelper = new NotificationHelper(aContext);
		aNotificationHelper.showSystemNotification(title, message);
	}
}
