/*
 * Tests posting from the Post Listing tab. openForm switches to tab 2 and opens the sell or want
 * form. checkInOrder presses submit repeatedly and expects one validation toast per empty field,
 * in a fixed order, filling that field before the next press. The static helpers also serve
 * PickersTest: type fills fields, placeResult and place stand in for a place pick, png writes test
 * images, feeds reads stored posts back, and has compares their fields. Each test ends by reading
 * the stored post and checking that the form was cleared and the loading view dismissed.
 */
package com.cyrarel;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.cyrarel.common.activities.BaseActivity;
import com.cyrarel.common.fragments.SellTicketFragment;
import com.cyrarel.common.fragments.WantTicketFragment;
import com.cyrarel.common.models.CurrencyNew;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.*;
import com.google.gson.JsonObject;
import com.loader.LoadingView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Post Listing page (tab 2) opens the forms; each form checks its fields in order and posts
 * through BaseActivity.submit.
 */
public class PostingTest extends AppTestBase {

    /** Tab 2, then the given button; returns the fragment on top. */
    static Fragment openForm(BaseActivity a, int button) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Idling lets the tab switch replace the page before the form button is looked up.
        idle();
        a.findViewById(button).performClick();
        idle();
        // The form replaces whatever is in main_container, so the top fragment there is the opened
        // form.
        return a.getFragmentManager().findFragmentById(R.id.main_container);
    }

    static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }


    /**
     * Builds the extras that PlacePicker.getPlace reads: name "Arena", latitude 1.5 and longitude
     * 2.5. The post's post_location, lat and lng are later checked against these values.
     */
    static Intent placeResult() {
        return new Intent().putExtra(PlacePicker.EXTRA_NAME, "Arena")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 1.5).putExtra(PlacePicker.EXTRA_LONGITUDE, 2.5);
    }

    static Place place(Context c) {
        return PlacePicker.getPlace(placeResult(), c);
    }

    /** An 8x6 PNG of one colour. */
    static File png(File file, int color) throws Exception {
        // Quality 100 is ignored for PNG, which is lossless, so the file's pixels are exactly the
        // given colour.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The stored feeds, each with its key added as "key". */
    static List<JsonObject> feeds() {
        // The list is filled inside the listener, so it only holds data once idle() has delivered
        // the callback. If the read fails or is not delivered, the caller gets an empty list.
        final List<JsonObject> list = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("feeds").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                for (DataSnapshot c : s.getChildren()) {
                    // Children come in key order, and push keys are time-ordered, so index 0 is
                    // the oldest post.
                    list.add(c.getValue(JsonObject.class));
                    // The key is added to the copy so that tests can find files stored under the
                    // post's key.
                    list.get(list.size() - 1).addProperty("key", c.getKey());
                }
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        idle();
        return list;
    }

    /** Asserts the post's values, given as key, value pairs. */
    static void has(JsonObject p, String... kv) {
        // Values are compared as strings, so numbers are passed as text, e.g. "1.5". The key is
        // the failure message. An odd number of arguments runs past the end, and a missing key
        // fails on null.
        for (int i = 0; i < kv.length; i += 2) assertEquals(kv[i], kv[i + 1], p.get(kv[i]).getAsString());
    }

    private static boolean loading(BaseActivity a) {
        // The loading view is a support fragment, so it is found through the support fragment
        // manager and not the framework one.
        return a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoadingView);
    }

    /** Each submit gives the next toast of the sell form's order; then the field it asks for is filled. */
    private static void checkInOrder(View v, Runnable... fills) {
        // The sell form's check order. The want form stops after the first four, so at most eight
        // fills may be passed.
        String[] toasts = {"Please enter title", "Please enter description", "Please select the location",
                "Please select expiry date", "Please select the currency code", "Please enter face amount",
                "Please enter amount", "Please select delivery options"};
        for (int i = 0; i < fills.length; i++) {
            v.findViewById(R.id.submit).performClick();
            // Each press must raise the toast for the first still-empty field. Filling a field out
            // of order makes a later press fail.
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            fills[i].run();
        }
    }

    @Test
    public void sellFormChecksEveryFieldThenPostsWithHashtagsAndUploadedImage() throws Exception {
        BaseActivity a = startApp();
        login("u1", "Ann");
        SellTicketFragment f = (SellTicketFragment) openForm(a, R.id.sell_ticket);
        View v = f.getView();
        checkInOrder(v,
                () -> type(v, R.id.title, "Gig"),
                () -> type(v, R.id.description, "Front row #rock #live!"),
                () -> f.setPlaces(place(a)),
                () -> f.setDateToText(2017, 0, 5, 14, 30),
                () -> f.setCurrenyCode(new CurrencyNew(Currency.getInstance("EUR"))),
                () -> type(v, R.id.face_amount, "50"),
                () -> type(v, R.id.amount, "40"),
                () -> v.findViewById(R.id.meet_layout).performClick());
        // The tags field is filled, but the sell post's tags are checked below as the
        // description's hashtags, so this text does not appear in them.
        type(v, R.id.tagsEditText, "vip, floor");
        File image = png(new File(a.getCacheDir(), "p.png"), Color.RED);
        f.displayPickedImage(image);
        v.findViewById(R.id.submit).performClick();
        idle();
        // The loading view is checked right after the click, before the upload and write have been
        // let run.
        assertTrue(loading(a));
        idleFor(1500);

        JsonObject p = feeds().get(0);
        has(p, "type", "0", "userId", "u1", "title", "Gig", "description", "Front row #rock #live!",
                "post_location", "Arena", "lat", "1.5", "lng", "2.5", "faceAmount", "50", "price", "40",
                "deliveryOption", "1", "validUpto", "" + new GregorianCalendar(2017, 0, 5, 14, 30).getTimeInMillis());
        has(p.getAsJsonObject("currency"), "currencyCode", "EUR");
        // Hashtags are taken from the description without the "#", and the trailing "!" stays part
        // of "live!".
        assertEquals("[\"rock\",\"live!\"]", p.get("tags").toString());
        assertTrue(p.get("createDate").getAsLong() > 0);
        // The picked image is copied to feedsImages/<post key> in the files directory, and
        // postImages holds that file's URI.
        File stored = new File(a.getFilesDir(), "feedsImages/" + p.get("key").getAsString());
        assertEquals("[\"" + Uri.fromFile(stored) + "\"]", p.get("postImages").toString());
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(stored.toPath()));
        // After posting, title, date and currency text are all cleared, so their concatenation is
        // empty.
        assertEquals("", text(v, R.id.title) + text(v, R.id.date) + text(v, R.id.curreny_text));
        assertFalse(loading(a));
    }

    @Test
    public void wantFormChecksItsFieldsRefusesUnverifiedAndPostsTypedTags() {
        BaseActivity a = startApp();
        token("u2"); // Firebase sign-in failed
        WantTicketFragment f = (WantTicketFragment) openForm(a, R.id.want_ticket);
        View v = f.getView();
        checkInOrder(v,
                () -> type(v, R.id.title, "Need one"),
                () -> type(v, R.id.description, "Any seat"),
                () -> f.setPlaces(place(a)),
                () -> f.setDateToText(2017, 0, 5, 14, 30));
        type(v, R.id.tagsEditText, "vip, floor");
        type(v, R.id.face_amount, "50");
        type(v, R.id.amount, "40");
        v.findViewById(R.id.post_layout).performClick();
        v.findViewById(R.id.submit).performClick();
        // Without a signed-in user, submit starts an activity for a result with request code 3
        // instead of posting.
        assertEquals(3, shadowOf(a).getNextStartedActivityForResult().requestCode);
        login("u2", "Bob");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        user.setEmailVerified(false);
        v.findViewById(R.id.submit).performClick();
        idleFor(1000);
        // An unverified account gets an alert, one verification email and no stored post.
        assertEquals("Account not verified",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(1, user.getVerificationEmailsSent());
        assertTrue(feeds().isEmpty());

        user.setEmailVerified(true);
        v.findViewById(R.id.submit).performClick();
        idleFor(1000);
        JsonObject p = feeds().get(0);
        // Type 1 marks a want post. After a click on post_layout the delivery option is 0, while
        // the sell test's meet row gave 1.
        has(p, "type", "1", "userId", "u2", "faceAmount", "50", "price", "40", "deliveryOption", "0");
        // With no hashtags in the description, the tags come from the typed field, split at the
        // comma and trimmed.
        assertEquals("[\"vip\",\"floor\"]", p.get("tags").toString());
        assertFalse(p.has("postImages"));
        assertEquals("", text(v, R.id.title));
        assertFalse(loading(a));
    }

    @Test
    public void failedImageUploadSaysSoClosesTheLoadingAndClearsTheForm() throws Exception {
        BaseActivity a = startApp();
        login("u2", "Bob");
        WantTicketFragment f = (WantTicketFragment) openForm(a, R.id.want_ticket);
        View v = f.getView();
        type(v, R.id.title, "Need one");
        type(v, R.id.description, "Any seat");
        f.setPlaces(place(a));
        f.setDateToText(2017, 0, 5, 14, 30);
        File image = png(new File(a.getCacheDir(), "gone.png"), Color.RED);
        f.displayPickedImage(image);
        // The file is deleted after being shown, so the upload that submit starts has nothing to
        // read and fails.
        assertTrue(image.delete());
        v.findViewById(R.id.submit).performClick();
        idleFor(1500);
        assertEquals("Image upload failed.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(v, R.id.title));
        assertFalse(loading(a));
    }
}
