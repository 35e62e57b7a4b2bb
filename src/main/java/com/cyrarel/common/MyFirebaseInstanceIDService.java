/*
 * Saves each refreshed Firebase instance ID token through the app preference helper under the key
 * deviceId, and prints the token to standard output.
 */
package com.cyrarel.common;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.cyrarel.common.utils.AppPreference;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {

		AppPreference.getPrefsHelper().savePref("deviceId", FirebaseInstanceId.getInstance().getToken());

		System.out.println("BaseActivityRefreshed token: " + FirebaseInstanceId.getInstance().getToken());
	}

}
