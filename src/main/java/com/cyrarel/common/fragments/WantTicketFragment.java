/*
 * A form for posting a "want" ticket feed: the user enters a title, a description, tags, location,
 * price, currency, a delivery option, an expiry date and an optional picture, and these are handed
 * to the hosting activity as one feed. The fragment keeps the entered values in fields (file path,
 * delivery option, coordinates, currency, expiry millis, tags), and the host pushes chosen values
 * back in through setPlaces, setCurrenyCode, setDateToText and setImage. Picture picking runs
 * through a PickImageDialog that calls back via handleIntent, holdRecordingFile and
 * displayPickedImage. Submitting validates the form and passes the data from Parse.makeFeedsData
 * to CommonListener.submit. clearFields resets the form for reuse.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;
import com.squareup.picasso.Picasso;
import com.cyrarel.R;
import com.cyrarel.app.CyraRel;
import com.cyrarel.common.dialogFragments.DatePickerFragment;
import com.cyrarel.common.dialogFragments.PickImageDialog;
import com.cyrarel.common.interfaces.CommonListener;
import com.cyrarel.common.interfaces.PickImageDialogInterface;
import com.cyrarel.common.models.CurrencyNew;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.models.Parse;
import com.cyrarel.common.utils.AndroidPermissions;
import com.cyrarel.common.utils.EditTextRegular;
import com.cyrarel.common.utils.HashTagHelper;
import com.cyrarel.common.utils.TextViewBold;
import com.cyrarel.common.utils.TextViewRegular;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mabbas007.tagsedittext.TagsEditText;

import static android.content.ContentValues.TAG;

public class WantTicketFragment extends Fragment implements TagsEditText.TagsEditListener, View.OnClickListener, PickImageDialogInterface {

    private ImageView meet_image, camera, either_image, post_image;
    private TextViewRegular date, curreny_text;
    private EditTextRegular title, amount, face_amount;
    private TextView description;
    private HashTagHelper mEditTextHashTagHelper;
    /**
     * Replaced by a fresh list on every tag change; a description containing "#" overrides it at
     * submit.
     */
    List<String> tagsArray;
    private TagsEditText mTagsEditText;
    private TextViewBold select_location;
    private View mainview;
    private CommonListener commonListener;
    /**
     * file is the absolute path of the picked picture, "" meaning none; delivery_options is ""
     * until one of post, meet or either is tapped.
     */
    private String file = "", delivery_options = "";
    /**
     * Capture targets handed over by holdRecordingFile and restored into a recreated
     * PickImageDialog in the result handlers.
     */
    private File mImageFile;
    private Uri mImageFileUri;
    private PickImageDialog mPickImageDialog;
    private File mProfileFile = null;
    CurrencyNew currency;
    /**
     * Stay at 0.0 until setPlaces supplies a place, and are submitted as they stand.
     */
    Double location_lat = 0.0, location_lng = 0.0;

    /**
     * Epoch milliseconds of the chosen expiry, 0 until setDateToText runs.
     */
    long expiredDate;

    public WantTicketFragment() {

    }

    // The Activity form: the framework calls it on every API level, onAttach(Context) only from 23.
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The cast assumes an AppCompatActivity host also implements CommonListener; any other
        // host leaves commonListener null.
        if (context instanceof AppCompatActivity)
            commonListener = (CommonListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.want_add_layout, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept so that click handlers and clearFields can find views after onViewCreated returns.
        mainview = view;
        tagsArray = new ArrayList<>();
        initialize(view);

    }

    /**
     * Shows the picker at once below Marshmallow, where permissions are granted at install; from
     * API 23 it first checks read access and otherwise shows the permission alert, and the picker
     * then opens from onRequestPermissionsResult. Callers must have created mPickImageDialog
     * first, as the camera_main click does.
     */
    private void checkGalleryPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AndroidPermissions.getInstance().checkSDCardReadPermission(getActivity())) {
                AndroidPermissions.getInstance().displayCameraAndGalleryPermissionAlert(getActivity());
            } else {
                mPickImageDialog.showDialog();
            }
        } else {
            mPickImageDialog.showDialog();
        }
    }

    private void initialize(View view) {

        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.orangedark));
        }

        // Installs the layout's toolbar as the activity's action bar, so the host must be an
        // AppCompatActivity or the cast throws.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.select_location).setOnClickListener(this);

        meet_image = (ImageView) view.findViewById(R.id.meet_image);
        camera = (ImageView) view.findViewById(R.id.camera);
        either_image = (ImageView) view.findViewById(R.id.either_image);
        post_image = (ImageView) view.findViewById(R.id.post_image);

        date = (TextViewRegular) view.findViewById(R.id.date);
        curreny_text = (TextViewRegular) view.findViewById(R.id.curreny_text);

        title = (EditTextRegular) view.findViewById(R.id.title);
        amount = (EditTextRegular) view.findViewById(R.id.amount);
        face_amount = (EditTextRegular) view.findViewById(R.id.face_amount);
        description = (TextView) view.findViewById(R.id.description);
        mEditTextHashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.orange), null);
        mEditTextHashTagHelper.handle(description);

        select_location = (TextViewBold) view.findViewById(R.id.select_location_text);

        mTagsEditText = (TagsEditText) view.findViewById(R.id.tagsEditText);
        mTagsEditText.setHint("Tags will help you to want your tickets");
        mTagsEditText.setTextColor(getResources().getColor(R.color.blackOlive));
        mTagsEditText.setTagsListener(this);
        mTagsEditText.setTagsWithSpacesEnabled(true);
        // Suggestions from the tags array appear after the first typed character because of the
        // threshold of 1.
        mTagsEditText.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.tags)));
        mTagsEditText.setThreshold(1);
        mTagsEditText.setCloseDrawableRight(R.drawable.tag_close);

        view.findViewById(R.id.post_layout).setOnClickListener(this);
        view.findViewById(R.id.either_layout).setOnClickListener(this);
        view.findViewById(R.id.meet_layout).setOnClickListener(this);
        view.findViewById(R.id.date_layout).setOnClickListener(this);
        view.findViewById(R.id.currency_layout).setOnClickListener(this);
        view.findViewById(R.id.camera_main).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);

        // The submit control is forced visible here whatever the layout says.
        view.findViewById(R.id.submit).setVisibility(View.VISIBLE);


    }

    /**
     * Copies the tags into a new list rather than keeping the collection passed in.
     */
    @Override
    public void onTagsChanged(Collection<String> tags) {
        tagsArray = new ArrayList<>();
        tagsArray.addAll(tags);
        Log.d(TAG, "Tags changed: " + Arrays.toString(tagsArray.toArray()));
        Log.d(TAG, Arrays.toString(tags.toArray()));

    }

    @Override
    public void onEditingFinished() {
        Log.d(TAG, "OnEditing finished");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                commonListener.pressCancel();
                break;
            // The three delivery cases are exclusive: each selects its own text, deselects the
            // other two and swaps all three icons, so exactly one option shows as chosen after any
            // tap.
            case R.id.post_layout:
                delivery_options = "post";
                mainview.findViewById(R.id.meet_text).setSelected(false);
                mainview.findViewById(R.id.either_text).setSelected(false);
                mainview.findViewById(R.id.post_text).setSelected(true);

                post_image.setImageResource(R.drawable.message_wanted);
                meet_image.setImageResource(R.drawable.delivery_09);
                either_image.setImageResource(R.drawable.delivery_11);
                break;
            case R.id.meet_layout:
                delivery_options = "meet";
                mainview.findViewById(R.id.meet_text).setSelected(true);
                mainview.findViewById(R.id.post_text).setSelected(false);
                mainview.findViewById(R.id.either_text).setSelected(false);

                post_image.setImageResource(R.drawable.delivery_select_07);
                meet_image.setImageResource(R.drawable.pick_wanted);
                either_image.setImageResource(R.drawable.delivery_11);

                break;
            case R.id.either_layout:
                delivery_options = "either";
                mainview.findViewById(R.id.meet_text).setSelected(false);
                mainview.findViewById(R.id.either_text).setSelected(true);
                mainview.findViewById(R.id.post_text).setSelected(false);

                post_image.setImageResource(R.drawable.delivery_select_07);
                meet_image.setImageResource(R.drawable.delivery_09);
                either_image.setImageResource(R.drawable.meet_wanted);

                break;
            // The date text and expiredDate are filled only by setDateToText, not by this click.
            case R.id.date_layout:
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datepicker");
                break;
            case R.id.currency_layout:
                // The currency text and field change only when setCurrenyCode is called; this just
                // asks the host to start the choice.
                commonListener.selectCurrency(6);
                break;

            // The dialog is created lazily on first use and reused after that, with this fragment
            // as its delegate for the callbacks below.
            case R.id.camera_main:
                if (mPickImageDialog == null) {
                    mPickImageDialog = new PickImageDialog(getActivity());
                    mPickImageDialog.delegate = this;
                }
                checkGalleryPermission();
                break;

            // As with currency, the location text and coordinates change only through setPlaces.
            case R.id.select_location:
                commonListener.selectLocation(6);
                break;

            case R.id.submit:
                validateData();


        }
    }

    /**
     * Only title, description, location and expiry are required; they are checked in this order
     * and the first empty one shows a toast and stops. Price, face amount, currency and delivery
     * option are passed as they stand, even if empty.
     */
    private void validateData() {

        if (title.getText().toString().isEmpty()) {
            CyraRel.showAToast("Please enter title");
        } else if (description.getText().toString().isEmpty()) {
            CyraRel.showAToast("Please enter description");
        } else if (select_location.getText().toString().isEmpty()) {
            CyraRel.showAToast("Please select the location");
        } else if (date.getText().toString().isEmpty()) {
            CyraRel.showAToast("Please select expiry date");
        } else {
            // Hashtags written in the description replace the tags entered separately
            if (description.getText().toString().contains("#")) {
                tagsArray.clear();
                tagsArray.addAll(getHashTagData(description.getText().toString()));
            }

            // An empty path gives an empty list, so a feed without a picture carries no file
            // entry.
            List<String> fileString = new ArrayList<>();
            if (!file.equalsIgnoreCase(""))
                fileString.add(file);

            // The WANT ordinal is passed twice, once as the feed type inside the data and once as
            // a separate submit argument.
            commonListener.submit(Parse.makeFeedsData(fileString, title.getText().toString(), description.getText().toString(),
                    tagsArray, select_location.getText().toString(), location_lat, location_lng, currency,
                    face_amount.getText().toString(), amount.getText().toString(), date.getText().toString(),
                    expiredDate, delivery_options, Feeds.FeedType.WANT.ordinal()), Feeds.FeedType.WANT.ordinal());
        }
    }

    /**
     * Collects every run of non-space characters after a "#". For "Two seats #concert #front-row."
     * it returns "concert" and "front-row.", keeping trailing punctuation and dropping the "#".
     */
    private List<String> getHashTagData(String data) {
        Pattern MY_PATTERN = Pattern.compile("#(\\S+)");
        Matcher mat = MY_PATTERN.matcher(data);
        List<String> strs = new ArrayList<String>();
        while (mat.find()) {
            strs.add(mat.group(1));
        }
        return strs;
    }

    /**
     * monthOfYear is zero-based, so 1 is added before parsing. Minutes are not zero-padded, so 5
     * becomes "5", which the numeric HH:mm pattern still reads as 05. On a parse failure the stack
     * trace is printed and both the text and expiredDate keep their old values.
     */
    public void setDateToText(int year, int monthOfYear, int dayOfMonth, int hours, int minutes) {
        try {

            String dates = ((monthOfYear + 1) + " " + dayOfMonth + ", " + year + " " + hours + ":" + minutes);
            SimpleDateFormat spf = new SimpleDateFormat("MM dd, yyyy HH:mm");
            Date newDate = spf.parse(dates);

            spf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

            String date_string = spf.format(newDate);

            // The parsed date uses the device's default time zone, so expiredDate is local time
            // converted to epoch millis.
            expiredDate = newDate.getTime();

            // The visible text uses a 12-hour clock with a day name and an abbreviated month,
            // while expiredDate carries the exact moment.
            spf = new SimpleDateFormat("EEE, dd-MMM-yyyy hh:mm a");
            date_string = spf.format(newDate);
            date.setText(date_string);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the place name and keeps its coordinates, which are submitted with the feed.
     */
    public void setPlaces(Place place) {

        select_location.setText(place.getName());
        location_lat = place.getLatLng().latitude;
        location_lng = place.getLatLng().longitude;
    }

    /**
     * Only the symbol is shown; the whole CurrencyNew object is kept for the submit call.
     */
    public void setCurrenyCode(CurrencyNew currency) {
        this.currency = currency;
        curreny_text.setText(currency.getSymbol());

    }

    public void setImage(int requestCode, Intent data) {
        // Only request code 11, the gallery, is handled; any other code is ignored.
        switch (requestCode) {
            case 11:
                // Resolves the gallery URI to a file path through the first row's DATA column.
                // That path is what gets submitted; with no row or no path the picture is ignored.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                if (cursor == null) break;
                String picturePath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(filePath[0])) : null;
                cursor.close();
                if (picturePath == null) break;
                // The full-size image is decoded straight from the path and shown in the camera
                // view.
                Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);

                file = picturePath;
                Log.w("path of image ", "" + picturePath);

                camera.setImageBitmap(thumbnail);
                // Hiding camera_layout reveals the picture; clearFields makes it visible again.
                mainview.findViewById(R.id.camera_layout).setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Called by the dialog before it launches a capture, so the target Uri and File survive until
     * the result arrives.
     */
    @Override
    public void holdRecordingFile(Uri fileUri, File file) {
        mImageFileUri = fileUri;
        mImageFile = file;
    }

    /**
     * Launches from the fragment, so the result comes back through this fragment's
     * onActivityResult.
     */
    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * The parameter shadows the field; this.file receives the path that validateData submits, and
     * Picasso loads the File itself, fitted and centre-cropped into the camera view.
     */
    @Override
    public void displayPickedImage(File file) {
        mProfileFile = file;
        this.file = mProfileFile.getAbsolutePath();
        System.out.println("WantTicket displayPickedImage "+ mProfileFile.getAbsolutePath());
        System.out.println("WantTicket displayPickedImage "+ mProfileFile.getPath());

        Picasso.with(getActivity()).load(file).fit().centerCrop().into(camera);
        mainview.findViewById(R.id.camera_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * Only request code 3 is handled, and the picker opens only when the first result is a grant;
     * denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPickImageDialog.showDialog();
                }
                break;
        }
    }

    /**
     * If the dialog is missing when a result arrives, a new one is built and given the Uri and
     * File kept from holdRecordingFile, so it can still find a capture target. Any result other
     * than RESULT_OK counts as cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("WantTicket requestCode "+ requestCode + " resultCode "+ resultCode);
        if (mPickImageDialog == null) {
            mPickImageDialog = new PickImageDialog(getActivity());
            mPickImageDialog.delegate = this;
            mPickImageDialog.resetFiles(mImageFileUri, mImageFile);
        }

        if (resultCode == Activity.RESULT_OK) {
            mPickImageDialog.onActivityResult(requestCode, data);
        } else {
            mPickImageDialog.onResultCancelled();
        }
    }

    /**
     * Same steps as onActivityResult without the super call or logging, for results the host
     * forwards to this fragment directly.
     */
    public void ActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPickImageDialog == null) {
            mPickImageDialog = new PickImageDialog(getActivity());
            mPickImageDialog.delegate = this;
            mPickImageDialog.resetFiles(mImageFileUri, mImageFile);
        }

        if (resultCode == Activity.RESULT_OK) {
            mPickImageDialog.onActivityResult(requestCode, data);
        } else {
            mPickImageDialog.onResultCancelled();
        }
    }

    /**
     * Restores text fields, tags, delivery choice, icons and picture to the state after
     * initialize. The currency object, coordinates and expiredDate keep their values until
     * replaced.
     */
    public void clearFields() {
        file = "";
        title.setText("");
        description.setText("");
        select_location.setText("");
        curreny_text.setText("");
        face_amount.setText("");
        amount.setText("");
        date.setText("");
        delivery_options = "";
        tagsArray.clear();
        // tagsArray is cleared above and the tag input emptied here.
        mTagsEditText.setText("");

        mainview.findViewById(R.id.meet_text).setSelected(false);
        mainview.findViewById(R.id.either_text).setSelected(false);
        mainview.findViewById(R.id.post_text).setSelected(false);

        post_image.setImageResource(R.drawable.delivery_select_07);
        meet_image.setImageResource(R.drawable.delivery_09);
        either_image.setImageResource(R.drawable.delivery_11);
        // Removing the drawable and showing camera_layout again puts back the empty-picture prompt
        // that setImage and displayPickedImage hide.
        camera.setImageDrawable(null);
        mainview.findViewById(R.id.camera_layout).setVisibility(View.VISIBLE);
    }
}
