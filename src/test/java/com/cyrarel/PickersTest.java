/*
 * Tests the want and sell forms' picker rows: the date and then time dialogs, the place picker,
 * the currency list fragment and the image source dialog. The fields a and v hold the activity and
 * the form's view. They are set by wantForm or directly in a test, and submit, pickDate and pick
 * all read them, so one of these must run first. Results come back through Robolectric's shadow
 * activity: the tests read the started intent and answer it with receiveResult. Submitted posts
 * are read back through PostingTest.feeds.
 */
package com.cyrarel;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyrarel.common.activities.BaseActivity;
import com.cyrarel.common.activities.WantTicketActivity;
import com.cyrarel.common.fragments.*;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.*;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.cyrarel.PostingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The form's date, location, currency and image rows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest extends AppTestBase {

    private BaseActivity a;
    private View v;

    /**
     * Starts the app, signs in and opens the want form through the Post Listing tab. It leaves the
     * activity and form view in the fields for the other helpers.
     */
    private WantTicketFragment wantForm() {
        a = startApp();
        login("u2", "Bob");
        WantTicketFragment f = (WantTicketFragment) openForm(a, R.id.want_ticket);
        v = f.getView();
        return f;
    }


    /**
     * Fills only title and description, so the test must already have set location and date or the
     * form stops with a toast. It waits 1500 ms for the post to be stored and takes the first
     * feed, assuming this test stored only one.
     */
    private JsonObject submit() {
        type(v, R.id.title, "Need one");
        type(v, R.id.description, "Any seat");
        v.findViewById(R.id.submit).performClick();
        idleFor(1500);
        return feeds().get(0);
    }

    /**
     * Both dialogs are set to 5 Jan 2017 (month 0 is January), then the time. For example hour 14
     * and minute 30 give "02:30 PM", and hour 12 and minute 5 give "12:05 PM". Confirming the date
     * dialog is what opens the time dialog, so the idle between them is needed before the latest
     * dialog is read.
     */
    private void pickDate(int hour, int minute) {
        v.findViewById(R.id.date_layout).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2017, 0, 5);
        date.getButton(BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Chooses the picker's item and answers it (no data: a photo in the camera's file); the thumbnail's colour. */
    private int pick(int item, Intent data) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Choosing the list item starts the camera or gallery activity for a result, and this is
        // the intent it was started with.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // With no data, the camera case is simulated: a red PNG is written to the URI the app
        // passed in EXTRA_OUTPUT, as a camera app would.
        if (data == null) {
            File photo = png(new File(a.getCacheDir(), "photo.png"), Color.RED);
            try (OutputStream out = a.getContentResolver().openOutputStream((Uri) picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(Files.readAllBytes(photo.toPath()));
            }
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
        ImageView camera = (ImageView) v.findViewById(R.id.camera);
        // The thumbnail is set asynchronously, so the loop polls up to 200 times, sleeping 10 ms
        // and idling 50 ms each round, until a drawable appears.
        for (int i = 0; i < 200 && camera.getDrawable() == null; i++) {
            Thread.sleep(10);
            idleFor(50);
        }
        // Once an image is shown, the placeholder layout is hidden.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.camera_layout).getVisibility());
        // The pixel at (0, 0) tells which source image was loaded, because each test PNG is a
        // single colour.
        return ((BitmapDrawable) camera.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void datePickersSetDateTextAndExpiry() {
        WantTicketFragment f = wantForm();
        pickDate(12, 5);
        assertEquals("Thu, 05-Jan-2017 12:05 PM", text(v, R.id.date));
        // A second pick replaces the first date text rather than adding to it.
        pickDate(14, 30);
        assertEquals("Thu, 05-Jan-2017 02:30 PM", text(v, R.id.date));
        // A location is set so that submit gets past the location check.
        f.setPlaces(place(a));
        // validUpto is the epoch millis of the chosen date and time in the default time zone, the
        // same zone GregorianCalendar uses here.
        assertEquals(new GregorianCalendar(2017, 0, 5, 14, 30).getTimeInMillis(), submit().get("validUpto").getAsLong());
    }

    @Test
    public void placePickerResultSetsLocation() {
        WantTicketFragment f = wantForm();
        v.findViewById(R.id.select_location).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, started.intent.getAction());
        // The place picker is started with request code 1, and placeResult answers it with "Arena"
        // at 1.5, 2.5.
        assertEquals(1, started.requestCode);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, placeResult());
        assertEquals("Arena", text(v, R.id.select_location_text));
        // A date is set so that submit gets past the expiry check and reaches the post.
        f.setDateToText(2017, 0, 5, 14, 30);
        has(submit(), "post_location", "Arena", "lat", "1.5", "lng", "2.5");
    }

    @Test
    public void currencyRowPicksFromSortedListAndCancelGoesBack() {
        a = startApp();
        login("u1", "Ann");
        v = openForm(a, R.id.sell_ticket).getView();
        v.findViewById(R.id.currency_layout).performClick();
        idle();
        RecyclerView list = (RecyclerView) top(a).getView().findViewById(R.id.recycler_view);
        // Measuring and laying out the list at 480x800 makes the RecyclerView create row holders.
        // Without this, findViewHolderForAdapterPosition would give null. OR-ing EXACTLY with the
        // size builds the measure spec.
        list.measure(View.MeasureSpec.EXACTLY | 480, View.MeasureSpec.EXACTLY | 800);
        list.layout(0, 0, 480, 800);
        // The list is expected in currency-code order, so position 2 must hold the third code
        // after sorting all available currencies.
        Currency third = Currency.getAvailableCurrencies().stream()
                .sorted(Comparator.comparing(Currency::getCurrencyCode)).skip(2).findFirst().get();
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(third.getCurrencyCode(), text(row, R.id.currency_code));
        row.performClick();
        // Picking a row pops the list and returns to the sell form.
        idleFor(500);
        assertTrue(top(a) instanceof SellTicketFragment);
        // The sell form shows "display name (code) " with a trailing space.
        assertEquals(third.getDisplayName() + " (" + third.getCurrencyCode() + ") ", text(v, R.id.curreny_text));

        v.findViewById(R.id.currency_layout).performClick();
        idle();
        assertTrue(top(a) instanceof SelectCurrenyCode);
        // The list's back button returns to the form without picking.
        top(a).getView().findViewById(R.id.back).performClick();
        idle();
        assertTrue(top(a) instanceof SellTicketFragment);
    }

    @Test
    public void imageRowTakesCameraPhotoAfterPermissionAlertThenGalleryImage() throws Exception {
        wantForm();
        // With storage read denied, tapping the image row first shows an explanation alert. Its
        // positive button asks for permissions with request code 3.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        v.findViewById(R.id.camera_main).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // new int[2] holds two zeros, which equal PERMISSION_GRANTED, so the app treats both
        // requested permissions as granted and goes on to the source dialog.
        a.onRequestPermissionsResult(3, shadowOf(a).getLastRequestedPermission().requestedPermissions, new int[2]);
        // Item 0 is the camera, answered with no data, so pick writes the red photo into the
        // camera's output file.
        assertEquals(Color.RED, pick(0, null));

        // Storage is now granted, so the tap goes straight to the source dialog. Item 1 is the
        // gallery, answered with the URI of a blue image.
        v.findViewById(R.id.camera_main).performClick();
        File image = png(new File(a.getFilesDir(), "g.png"), Color.BLUE);
        assertEquals(Color.BLUE, pick(1, new Intent().setData(Uri.fromFile(image))));
    }

    /** The want form as a screen of its own carries out its location, currency and back rows itself. */
    @Test
    public void wantTicketScreenPicksLocationAndCurrencyAndBackCloses() {
        // Here the form is its own activity, so picker results and the currency fragment belong to
        // it and not to BaseActivity.
        WantTicketActivity w = Robolectric.buildActivity(WantTicketActivity.class).setup().get();
        View form = w.getWindow().getDecorView();
        w.findViewById(R.id.select_location).performClick();
        ShadowActivity.IntentForResult started = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        shadowOf(w).receiveResult(started.intent, Activity.RESULT_OK, placeResult());
        assertEquals("Arena", text(form, R.id.select_location_text));

        w.findViewById(R.id.currency_layout).performClick();
        idle();
        // In this activity the currency list fragment sits in android.R.id.content.
        RecyclerView list = (RecyclerView) w.getFragmentManager().findFragmentById(android.R.id.content)
                .getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.EXACTLY | 480, View.MeasureSpec.EXACTLY | 800);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Position 0 is the lowest currency code, and this screen shows that currency's symbol
        // instead of its name and code.
        Currency first = Currency.getAvailableCurrencies().stream().min(Comparator.comparing(Currency::getCurrencyCode)).get();
        assertEquals(first.getSymbol(), text(form, R.id.curreny_text));
        // Picking a currency takes the list fragment off the back stack again, leaving no entries.
        assertEquals(0, w.getFragmentManager().getBackStackEntryCount());

        w.findViewById(R.id.back).performClick();
        // On this screen the back row finishes the activity.
        assertTrue(w.isFinishing());
    }
}
