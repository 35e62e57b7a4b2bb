/*
 * Turns every incoming Firebase message into a system notification. onMessageReceived logs the
 * data map and hands the message to showNotification. showNotification picks a title and body from
 * the data keys, builds a notification that opens BaseActivity in a fresh task when tapped, and
 * posts it. No state is carried from one message to the next.
 */
package com.cyrarel.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyrarel.R;
import com.cyrarel.common.activities.BaseActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";
	String image = "", message_text = "", merchant_name = "", merchant_message = "";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		super.onMessageReceived(remoteMessage);

		// Only the data payload is read here and below, so a title or body sent outside the data
		// map is not shown.
		Log.e("Push Data 2", remoteMessage.getData().toString());

		showNotification(remoteMessage,false);


	}

	private int getNotificationIcon() {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.mipmap.ic_launcher : R.mipmap.ic_launcher;
	}

	/**
	 * Returns an integer in the inclusive range min to max. With min 1 and max 100, Math.random()
	 * times 100 floors to 0..99, and adding 1 gives 1..100.
	 */
	public int getRandomNumber(int min,int max) {
		return (int) Math.floor(Math.random() * (max - min + 1)) + min;
	}

	private void showNotification(RemoteMessage remoteMessage,boolean descriptionKeys) {

		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent intent = new Intent(this, BaseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		// A request code drawn from 1 to 100 keeps pending intents of different notifications
		// apart unless two draws collide. FLAG_ONE_SHOT lets each one fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, getRandomNumber(1,100), intent,
				PendingIntent.FLAG_ONE_SHOT);


		String title;
		String description;

		// onMessageReceived passes false, so there the body comes from notes when that key is
		// present and from message otherwise. A missing key leaves the text null.
		if(descriptionKeys){
			title=remoteMessage.getData().get("title");
			description=remoteMessage.getData().get("description");
		}
		else{
			if(remoteMessage.getData().get("notes")==null){
				title=remoteMessage.getData().get("title");
				description=remoteMessage.getData().get("message");
			}
			else{
				title=remoteMessage.getData().get("title");
				description=remoteMessage.getData().get("notes");
			}
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(getNotificationIcon())
				.setSound(sound)
				.setContentTitle(title)
				.setContentText(description)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.setColor(getResources().getColor(R.color.colorPrimaryDark));

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification ID is a fixed value, so each new message replaces the one already
		// posted instead of stacking beside it.
		notificationManager.notify(R.mipmap.ic_launcher, mBuilder.build());
	}



}
