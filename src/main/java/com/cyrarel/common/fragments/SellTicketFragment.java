/*
 * Runs the form for listing a ticket for sale. It binds the input views, routes every click
 * through one onClick switch, and asks the host activity, through CommonListener, to pick a photo,
 * location or currency. The public setters setDateToText, setPlaces, setCurrenyCode and setImage,
 * and the PickImageDialog callbacks, write the picked values back into this fragment's fields. On
 * submit, validateData checks the required fields in a fixed order, then sends the collected
 * values to the listener through Parse.makeFeedsData. clearFields resets the form for another
 * entry.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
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

public class SellTicketFragment extends Fragment implements TagsEditText.TagsEditListener, View.OnClickListener ,PickImageDialogInterface{
    /**
     * camera shows the chosen picture. The three delivery icons are swapped between plain and
     * selected drawables by the delivery-option clicks.
     */
    private ImageView camera, meet_image,post_image,either_image;
    private TextView description;
    private CommonListener commonListener;
    private TextViewRegular date,curreny_text;
    /**
     * Holds the current tags; onTagsChanged replaces it on every edit, and validateData may clear
     * and refill it from hashtags.
     */
    List<String> tagsArray;
    private EditTextRegular title, amount,face_amount;
    private TextViewBold select_location;
    /**
     * Absolute path of the chosen picture, or empty; an empty path means no image is sent, because
     * validateData adds only a non-empty path.
     */
    private String file = "";
    private HashTagHelper mEditTextHashTagHelper;
    private PickImageDialog mPickImageDialog;
    private View mainview;
    /**
     * Last file delivered by displayPickedImage.
     */
    private File mProfileFile;
    /**
     * mImageFile and mImageFileUri keep what the dialog reported through holdRecordingFile, so a
     * rebuilt dialog can be given them again in onActivityResult.
     */
    private File mImageFile;
    private TagsEditText mTagsEditText;
    private Uri mImageFileUri;


    /**
     * One of "post", "meet" or "either" once a delivery layout is clicked; empty blocks
     * submission.
     */
    private String delivery_options = "";
    /**
     * Stay 0.0 until setPlaces copies them from the picked place.
     */
    Double location_lat = 0.0, location_lng = 0.0;

    /**
     * Epoch milliseconds of the chosen expiry, set by setDateToText; 0 until a date parses.
     */
    long expiredTime;
    /**
     * Null until setCurrenyCode runs; validateData checks only the currency text, not this field.
     */
    CurrencyNew currency;

    // The Activity form: the framework calls it on every API level, onAttach(Context) only from 23.
    @Override
    public void onAttach(Activity context) {
        // The first line of a lifecycle override; the framework expects super.onAttach to be
        // called here.
        super.onAttach(context);
        // The listener is set only for an AppCompatActivity host, which must also implement
        // CommonListener or the cast throws; for other hosts it stays null, so the listener-based
        // clicks need such a host.
        if (context instanceof AppCompatActivity) {
            commonListener = (CommonListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sell_add_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list on each view creation, so onTagsChanged, validateData and clearFields
        // always have a list to work on.
        tagsArray=new ArrayList<>();
        // Kept for later lookups of the delivery labels and camera_layout outside initialize.
        mainview = view;
        initialize(view);
    }

    private void initialize(View view) {
        // Status bar coloring exists only from Lollipop (API 21); older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bluedark));
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        view.findViewById(R.id.back).setOnClickListener(this);

        view.findViewById(R.id.select_location).setOnClickListener(this);

        meet_image=(ImageView)view.findViewById(R.id.meet_image);
        camera = (ImageView) view.findViewById(R.id.camera);
        either_image=(ImageView)view.findViewById(R.id.either_image);
        post_image=(ImageView)view.findViewById(R.id.post_image);

        date = (TextViewRegular) view.findViewById(R.id.date);
        curreny_text = (TextViewRegular) view.findViewById(R.id.curreny_text);
        title = (EditTextRegular) view.findViewById(R.id.title);
        amount = (EditTextRegular) view.findViewById(R.id.amount);
        face_amount = (EditTextRegular) view.findViewById(R.id.face_amount);
        description = (TextView) view.findViewById(R.id.description);
        // Colors hashtags in the description as the user types; validateData later parses the same
        // text with getHashTagData.
        mEditTextHashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.blue), null);
        mEditTextHashTagHelper.handle(description);
        select_location = (TextViewBold) view.findViewById(R.id.select_location_text);
        mTagsEditText = (TagsEditText) view.findViewById(R.id.tagsEditText);
        mTagsEditText.setHint("Tags will help you to sell your tickets");
        mTagsEditText.setTextColor(getResources().getColor(R.color.blackOlive));
        mTagsEditText.setTagsListener(this);
        // Tags may contain spaces, and suggestions from R.array.tags appear after one typed
        // character (threshold 1).
        mTagsEditText.setTagsWithSpacesEnabled(true);
        mTagsEditText.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.tags)));
        mTagsEditText.setThreshold(1);
        mTagsEditText.setCloseDrawableRight(R.drawable.tag_close);


        view.findViewById(R.id.post_layout).setOnClickListener(this);
        view.findViewById(R.id.either_layout).setOnClickListener(this);
        view.findViewById(R.id.meet_layout).setOnClickListener(this);
        view.findViewById(R.id.date_layout).setOnClickListener(this);
        view.findViewById(R.id.currency_layout).setOnClickListener(this);
        view.findViewById(R.id.camera_main).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);
        view.findViewById(R.id.submit).setVisibility(View.VISIBLE);
    }


    @Override
    public void onTagsChanged(Collection<String> tags) {
        // A new list per change holds exactly the current tags, so tags removed in the editor drop
        // out too.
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
    public void onClick(View view) {
        // Each case handles one view id. The value 5 is passed as-is to the listener's takePhotos,
        // selectLocation and selectCurrency.
        switch (view.getId()) {
            case R.id.camera_layout:
                commonListener.takePhotos(5);
                break;
            case R.id.date_layout:
                new DatePickerFragment().show(getFragmentManager(), "datepicker");
                break;
            case R.id.select_location:
                commonListener.selectLocation(5);
                break;
            case R.id.currency_layout:
                commonListener.selectCurrency(5);
                break;

            case R.id.camera_main:
                // The dialog is built once and reused; setting the delegate routes its callbacks
                // back into this fragment.
                if(mPickImageDialog==null) {
                    mPickImageDialog = new PickImageDialog(getActivity());
                    mPickImageDialog.delegate = this;
                }
                checkGalleryPermission();
                break;
            case R.id.submit:
                validateData();
                break;
            case R.id.back:
                commonListener.pressCancel();
                break;

            // Each delivery case sets delivery_options, selects its own label, deselects the other
            // two and swaps the three icons to match.
            case R.id.post_layout:
                delivery_options="post";
                mainview.findViewById(R.id.meet_text).setSelected(false);
                mainview.findViewById(R.id.either_text).setSelected(false);
                mainview.findViewById(R.id.post_text).setSelected(true);
                post_image.setImageResource(R.drawable.delivery_07);
                meet_image.setImageResource(R.drawable.delivery_09);
                either_image.setImageResource(R.drawable.delivery_11);
                break;

            case R.id.meet_layout:
                delivery_options="meet";
                mainview.findViewById(R.id.meet_text).setSelected(true);
                mainview.findViewById(R.id.post_text).setSelected(false);
                mainview.findViewById(R.id.either_text).setSelected(false);
                post_image.setImageResource(R.drawable.delivery_select_07);
                meet_image.setImageResource(R.drawable.delivery_select_09);
                either_image.setImageResource(R.drawable.delivery_11);
                break;
            case R.id.either_layout:
                delivery_options="either";
                mainview.findViewById(R.id.meet_text).setSelected(false);
                mainview.findViewById(R.id.either_text).setSelected(true);
                mainview.findViewById(R.id.post_text).setSelected(false);
                post_image.setImageResource(R.drawable.delivery_select_07);
                meet_image.setImageResource(R.drawable.delivery_09);
                either_image.setImageResource(R.drawable.delivery_select_11);
                break;
        }
    }
    private void checkGalleryPermission() {
        // Before Marshmallow (API 23) no runtime grant is needed; from then on, without read
        // access the alert is shown and the dialog stays closed.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (!AndroidPermissions.getInstance().checkSDCardReadPermission(getActivity())) {
                AndroidPermissions.getInstance().displayCameraAndGalleryPermissionAlert(getActivity());
            }else{
                mPickImageDialog.showDialog();
            }
        }else{
            mPickImageDialog.showDialog();
        }
    }

    /**
     * The first empty field in the order title, description, location, date, currency, face
     * amount, amount, delivery shows its toast and stops. For example, a filled title with an
     * empty description shows only "Please enter description".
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
        } else if (curreny_text.getText().toString().isEmpty()) {
            CyraRel.showAToast("Please select the currency code");
        }else if (face_amount.getText().toString().isEmpty()) {
            CyraRel.showAToast("Please enter face amount");
        } else if (amount.getText().toString().isEmpty()) {
            CyraRel.showAToast("Please enter amount");
        } else if (delivery_options.equals("")) {
            CyraRel.showAToast("Please select delivery options");
        }  else {
            // hashtags in the description replace the entered tags
            if(description.getText().toString().contains("#")){
                tagsArray.clear();
                tagsArray.addAll(getHashTagData(description.getText().toString()));
            }
            // Holds at most one path, the single chosen picture.
            List<String> fileString = new ArrayList<>();
            if (!file.equalsIgnoreCase("")){
                fileString.add(file);
            }

            // The SELL ordinal is passed twice, once inside the feed data and once as the submit
            // type.
            commonListener.submit(Parse.makeFeedsData(fileString, title.getText().toString(), description.getText().toString(),
                    tagsArray, select_location.getText().toString(), location_lat,
                    location_lng,currency,face_amount.getText().toString(), amount.getText().toString(), date.getText().toString(), expiredTime,delivery_options, Feeds.FeedType.SELL.ordinal()),Feeds.FeedType.SELL.ordinal());
        }
    }

    private List<String> getHashTagData(String s) {
        // Captures the run of non-whitespace after each '#': "#a,b c" gives "a,b", "##x" gives
        // "#x", and a lone "#" followed by a space gives nothing.
        Pattern MY_PATTERN = Pattern.compile("#(\\S+)");
        Matcher mat = MY_PATTERN.matcher(s);
        List<String> strs=new ArrayList<>();
        while (mat.find()) {
            strs.add(mat.group(1));
        }
        return strs;
    }

    /**
     * Resets the shared state that validateData reads (file, delivery_options, tagsArray) along
     * with the visible fields and icons.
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
        delivery_options="";
        tagsArray.clear();
        mTagsEditText.setText("");
        mainview.findViewById(R.id.meet_text).setSelected(false);
        mainview.findViewById(R.id.either_text).setSelected(false);
        mainview.findViewById(R.id.post_text).setSelected(false);
        post_image.setImageResource(R.drawable.delivery_select_07);
        meet_image.setImageResource(R.drawable.delivery_09);
        either_image.setImageResource(R.drawable.delivery_11);
        // Removes the picture and shows camera_layout again, undoing what setImage and
        // displayPickedImage hide.
        camera.setImageDrawable(null);
        mainview.findViewById(R.id.camera_layout).setVisibility(View.VISIBLE);
    }

    public void setDateToText(int year, int month, int day,int hour,int minutes) {

        try {
            // month is taken as zero-based, hence +1. Month 0, day 5, hour 9, minute 7 give "1 5,
            // <year> 9:7", which the "MM dd, yyyy HH:mm" pattern still parses, since parsing
            // accepts fewer digits.
            String dates = (month+1) + " " + day + ", " + year+" "+hour+":"+minutes;
            SimpleDateFormat spf = new SimpleDateFormat("MM dd, yyyy HH:mm");
            Date newDate = spf.parse(dates);
            // Parsed in the device's default time zone.
            expiredTime = newDate.getTime();
            spf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            spf.format(newDate);

            spf = new SimpleDateFormat("EEE, dd-MMM-yyyy hh:mm a");
            // The shown text uses a different layout from the parsed form; validateData checks
            // only that it is non-empty.
            date.setText(spf.format(newDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaces(Place place) {
        // The place name fills the text that validateData checks, and the coordinates are stored
        // for submission.
        select_location.setText(place.getName());
        location_lat = place.getLatLng().latitude;
        location_lng = place.getLatLng().longitude;
    }

    public void setCurrenyCode(CurrencyNew selectedcurrency) {
        currency = selectedcurrency;
        // From KitKat (API 19) the display name is shown; older devices show the symbol, both
        // followed by the code in parentheses.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            curreny_text.setText(currency.getDisplayName() + " (" + currency.getCurrencyCode() + ") ");
        }else{
            curreny_text.setText(currency.getSymbol() + " (" + currency.getCurrencyCode() + ") ");
        }

    }

    /**
     * Only request code 11, the gallery, is handled. The picked content URI is resolved to a file
     * path through the MediaStore DATA column, and that path becomes the image that is uploaded. A
     * provider with no row or no path gives no file, and the picture is ignored.
     */
    public void setImage(int requestCode, Intent data) {
        switch (requestCode) {
            case 11:
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                if (c == null) break;
                // An empty cursor gives a null path, which the next check turns into no change.
                String picturePath = c.moveToFirst() ? c.getString(c.getColumnIndex(filePath[0])) : null;
                c.close();
                if (picturePath == null) break;
                // If decoding fails, decodeFile returns null, which clears the image while the
                // path is still stored.
                Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
                file=picturePath;
                Log.w("path of image ", picturePath + "");
                camera.setImageBitmap(thumbnail);
                // INVISIBLE rather than GONE keeps the layout's space so the picture's position
                // does not shift.
                mainview.findViewById(R.id.camera_layout).setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    public void holdRecordingFile(Uri fileUri, File file) {
        // Stored so that onActivityResult can pass them to a rebuilt dialog through resetFiles.
        mImageFileUri = fileUri;
        mImageFile = file;
    }

    @Override
    public void handleIntent(Intent intent,int requestCode) {
        // Starting from the fragment delivers the result to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void displayPickedImage(File files) {
        mProfileFile = files;
        // Replaces any earlier path, so only the last picked picture is submitted.
        file = mProfileFile.getAbsolutePath();
        System.out.println("WantTicket displayPickedImage");
        // Picasso loads the file asynchronously, scaled to the view's size and center-cropped.
        Picasso.with(getActivity()).load(files).fit().centerCrop().into(camera);
        mainview.findViewById(R.id.camera_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@Nullable String permissions[],@Nullable int[] grantResults) {
        switch (requestCode) {
                case 3:
                    // Only code 3 is handled. The length check covers an empty result array, and
                    // only a granted first permission opens the picker.
                    if(grantResults!=null && grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                        mPickImageDialog.showDialog();
                    }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("Sell requestCode "+requestCode+" resultCode "+resultCode);
        // A dialog missing at this point is rebuilt and given the file last reported through
        // holdRecordingFile, so the result can still be matched to it.
        if(mPickImageDialog==null) {
            mPickImageDialog = new PickImageDialog(getActivity());
            mPickImageDialog.delegate = this;
            mPickImageDialog.resetFiles(mImageFileUri,mImageFile);
        }
        // Any result other than RESULT_OK goes to onResultCancelled.
        if (resultCode == Activity.RESULT_OK) {
            mPickImageDialog.onActivityResult(requestCode, data);
        }else{
            mPickImageDialog.onResultCancelled();
        }
    }
    /**
     * Same handling as onActivityResult, without the super call or logging, for outside code that
     * forwards a result to this fragment.
     */
    public void ActivityResult(int requestCode, int resultCode, Intent data) {
        if(mPickImageDialog==null) {
            mPickImageDialog = new PickImageDialog(getActivity());
            mPickImageDialog.delegate = this;
            mPickImageDialog.resetFiles(mImageFileUri,mImageFile);
        }
        if (resultCode == Activity.RESULT_OK) {
            mPickImageDialog.onActivityResult(requestCode, data);
        }else{
            mPickImageDialog.onResultCancelled();
        }
    }
}
