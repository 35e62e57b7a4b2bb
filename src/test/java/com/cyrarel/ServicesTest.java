/*
 * Tests work done outside the screens: the last known location saved at start, notifications built
 * from push messages, and the device id saved on token refresh. Location and push data are seeded
 * through Robolectric's shadow managers before the app or service is driven. Results are read back
 * from AppPreference or from the shadow notification manager.
 */
package com.cyrarel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cyrarel.common.MyFirebaseInstanceIDService;
import com.cyrarel.common.MyFirebaseMessagingService;
import com.cyrarel.common.activities.BaseActivity;
import com.cyrarel.common.utils.AppPreference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Last location at start, push notifications and the token refresh.
 */
public class ServicesTest extends AppTestBase {

    @Test
    public void startSavesLastKnownLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.405);
        location.setTime(System.currentTimeMillis());
        // A GPS last-known fix is seeded before the start, so the app can read it as it starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        startApp();
        // The coordinates are stored as text, e.g. 52.52 becomes "52.52".
        assertEquals("52.52", AppPreference.getPrefsHelper().getPref("lat", ""));
        assertEquals("13.405", AppPreference.getPrefsHelper().getPref("lng", ""));
    }

    @Test
    public void startWithoutLocationKeepsPrefs() {
        // With no last-known fix, a saved latitude stays as it was and the longitude stays unset,
        // reading as the "" default.
        AppPreference.getPrefsHelper().savePref("lat", "1.5");
        startApp();
        assertEquals("1.5", AppPreference.getPrefsHelper().getPref("lat", ""));
        assertEquals("", AppPreference.getPrefsHelper().getPref("lng", ""));
    }

    private Notification receive(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id R.mipmap.ic_launcher, so receive returns null if
        // it was posted under any other id.
        return shadowOf(manager).getNotification(R.mipmap.ic_launcher);
    }

    @Test
    public void pushMessageShowsNotificationOpeningTheApp() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New ticket");
        data.put("message", "A ticket you want is for sale");
        Notification notification = receive(data);
        assertNotNull(notification);
        assertEquals("New ticket", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A ticket you want is for sale", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens BaseActivity.
        assertEquals(BaseActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushNotesWinOverMessage() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Reminder");
        data.put("message", "ignored");
        data.put("notes", "Your event starts soon");
        // When "notes" is present its text is shown, and "message" is not used.
        assertEquals("Your event starts soon", receive(data).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tokenRefreshSavesDeviceId() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The saved deviceId equals the current instance-id token. The next check makes sure it
        // was written at all and is not only the default.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppPreference.getPrefsHelper().getPref("deviceId", ""));
        assertNotNull(AppPreference.getPrefsHelper().getPref("deviceId", null));
    }
}
