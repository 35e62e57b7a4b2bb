/*
 * Collects the fields of a wanted-ticket post: an image, title, description, tags, location,
 * expiry date, currency and a delivery option. onClick dispatches each tapped view, and several
 * choices leave the form and come back. The place picker returns through onActivityResult with
 * request code 1, and the date picker calls setDateToText. The currency list overlays the form and
 * answers through selectedCurrency, and image picking runs through PickImageDialog, which calls
 * back handleIntent, holdRecordingFile and displayPickedImage. Chosen values live in fields and
 * view labels, which validateData checks in a fixed order when submit is tapped.
 */
package com.cyrarel.common.activities;

import android.app.Activity;
import android.app.DialogFragment;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.cyrarel.R;
import com.cyrarel.app.CyraRel;
import com.cyrarel.common.dialogFragments.DatePickerFragment;
import com.cyrarel.common.dialogFragments.PickImageDialog;
import com.cyrarel.common.fragments.SelectCurrenyCode;
import com.cyrarel.common.interfaces.CommonListener;
import com.cyrarel.common.interfaces.PickImageDialogInterface;
import com.cyrarel.common.models.CurrencyNew;
import com.cyrarel.common.utils.AndroidPermissions;
import com.cyrarel.common.utils.EditTextRegular;
import com.cyrarel.common.utils.TextViewBold;
import com.cyrarel.common.utils.TextViewRegular;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

public class WantTicketActivity extends AppCompatActivity implements TagsEditText.TagsEditListener, View.OnClickListener, PickImageDialogInterface, CommonListener {

	private static final String TAG = "ContentValues";

	private ImageView meet_image, camera, either_image, post_image;
	private TextViewRegular date, curreny_text;
	private TextViewBold select_location;
	private PickImageDialog mPickImageDialog;
	private EditTextRegular title, amount, description;
	private TagsEditText mTagsEditText;
	/**
	 * Filesystem path of the chosen picture. It stays empty until setImage resolves one, and
	 * validateData refuses to go on while it is empty.
	 */
	private String file = "";
	private CommonListener commonListener;
	/**
	 * Holds post, meet or either once a delivery tile is tapped. An empty string means no option
	 * has been chosen yet.
	 */
	private String delivery_options = "";
	/**
	 * mImageFile and mImageFileUri hold the capture target the dialog handed over through
	 * holdRecordingFile. A dialog rebuilt in onActivityResult gets them back through resetFiles.
	 */
	private File mImageFile;
	private File mProfileFile;
	private Uri mImageFileUri;
	/**
	 * Coordinates of the chosen place. Both stay 0.0 until setPlaces runs.
	 */
	Double location_lat = 0.0;
	Double location_lng = 0.0;
	private View mainview;
	/**
	 * Null until the first tag change, then replaced with a fresh copy of the whole tag set on
	 * every change.
	 */
	List<String> tagsArray;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_add_layout);
		initialize();
	}


	/**
	 * Must only run once mPickImageDialog exists, which the camera_layout tap ensures. Below
	 * Android 6.0 the dialog opens at once. From 6.0 on it opens only if SD card read permission
	 * is held; otherwise the permission alert is shown, and onRequestPermissionsResult opens the
	 * dialog when request code 3 comes back granted.
	 */
	private void checkGalleryPermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only ask for these permissions on runtime when running Android 6.0 or higher
			if (!AndroidPermissions.getInstance().checkSDCardReadPermission(this)) {

				AndroidPermissions.getInstance().displayCameraAndGalleryPermissionAlert(this);

			} else {

				mPickImageDialog.showDialog();
			}
		} else {

			mPickImageDialog.showDialog();
		}

	}

	private void initialize() {

		// setStatusBarColor only exists from Lollipop on, so older versions keep the default bar
		// color.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(R.color.orangedark));
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar is non-null here because setSupportActionBar has just installed the
		// toolbar.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// This screen carries out its own back, location and currency actions.
		commonListener = this;
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.select_location).setOnClickListener(this);

		meet_image = (ImageView) findViewById(R.id.meet_image);
		camera = (ImageView) findViewById(R.id.camera);
		either_image = (ImageView) findViewById(R.id.either_image);
		post_image = (ImageView) findViewById(R.id.post_image);
		date = (TextViewRegular) findViewById(R.id.date);
		curreny_text = (TextViewRegular) findViewById(R.id.curreny_text);
		title = (EditTextRegular) findViewById(R.id.title);
		amount = (EditTextRegular) findViewById(R.id.amount);
		description = (EditTextRegular) findViewById(R.id.description);
		select_location = (TextViewBold) findViewById(R.id.select_location_text);
		mTagsEditText = (TagsEditText) findViewById(R.id.tagsEditText);
		mTagsEditText.setHint("Tags will help you to want your tickets");
		mTagsEditText.setTextColor(getResources().getColor(R.color.blackOlive));
		mTagsEditText.setTagsListener(this);
		mTagsEditText.setTagsWithSpacesEnabled(true);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.tags));
		mTagsEditText.setAdapter(adapter);
		// A threshold of 1 shows suggestions from the tags array after a single typed character.
		mTagsEditText.setThreshold(1);
		mTagsEditText.setCloseDrawableRight(R.drawable.tag_close);

		findViewById(R.id.post_layout).setOnClickListener(this);
		findViewById(R.id.either_layout).setOnClickListener(this);
		findViewById(R.id.meet_layout).setOnClickListener(this);
		findViewById(R.id.date_layout).setOnClickListener(this);
		findViewById(R.id.currency_layout).setOnClickListener(this);
		findViewById(R.id.camera_layout).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.submit).setVisibility(View.VISIBLE);
	}


	@Override
	public void onTagsChanged(Collection<String> tags) {
		// A new list is built on each change, so tagsArray always mirrors the current set rather
		// than a running total.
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
		switch (view.getId()) {
			case R.id.post_layout:
				// Each delivery tile sets the option string, marks only its own label as selected,
				// and swaps all three icons so only one tile shows the chosen state.
				delivery_options = "post";
				findViewById(R.id.meet_text).setSelected(false);
				findViewById(R.id.either_text).setSelected(false);
				findViewById(R.id.post_text).setSelected(true);
				post_image.setImageResource(R.drawable.message_wanted);
				meet_image.setImageResource(R.drawable.delivery_09);
				either_image.setImageResource(R.drawable.delivery_11);
				break;
			case R.id.meet_layout:
				delivery_options = "meet";
				findViewById(R.id.meet_text).setSelected(true);
				findViewById(R.id.post_text).setSelected(false);
				findViewById(R.id.either_text).setSelected(false);
				post_image.setImageResource(R.drawable.delivery_select_07);
				meet_image.setImageResource(R.drawable.pick_wanted);
				either_image.setImageResource(R.drawable.delivery_11);
				break;
			case R.id.either_layout:
				delivery_options = "either";
				findViewById(R.id.meet_text).setSelected(false);
				findViewById(R.id.either_text).setSelected(true);
				findViewById(R.id.post_text).setSelected(false);
				post_image.setImageResource(R.drawable.delivery_select_07);
				meet_image.setImageResource(R.drawable.delivery_09);
				either_image.setImageResource(R.drawable.meet_wanted);
				break;
			case R.id.date_layout:

				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datepicker");

				break;

			case R.id.currency_layout:
				// 6 is passed as the position; selectCurrency hands it on to
				// SelectCurrenyCode.newInstance.
				commonListener.selectCurrency(6);
				break;
			case R.id.select_location:
				// selectLocation ignores the position, and its result comes back with request code
				// 1.
				commonListener.selectLocation(6);


				break;
			case R.id.submit:

				validateData();
				break;
			case R.id.camera_layout:

				// The dialog is created lazily and then reused; checkGalleryPermission relies on
				// it existing.
				if (mPickImageDialog == null) {
					mPickImageDialog = new PickImageDialog(this);
					mPickImageDialog.delegate = this;
				}

				checkGalleryPermission();

				break;
			case R.id.back:
				commonListener.pressCancel();

			default:
		}

	}


	/**
	 * Checks the fields in order and shows a toast for the first one missing only: image, title,
	 * description, location, expiry date, then delivery option. Currency and tags are not checked.
	 */
	private void validateData() {
		if (file.equals("")) {
			CyraRel.showAToast("Please upload the image first");

		} else if (title.getText().toString().isEmpty()) {
			CyraRel.showAToast("Please enter title");

		} else if (description.getText().toString().isEmpty()) {
			CyraRel.showAToast("Please enter description");
		} else if (select_location.getText().toString().isEmpty()) {
			CyraRel.showAToast("Please select the location");
		} else if (date.getText().toString().isEmpty()) {
			CyraRel.showAToast("Please select expiry date");
		} else if (delivery_options.equals("")) {
			CyraRel.showAToast("Please select delivery options");
		} else {

			List<String> fileString = new ArrayList<String>();
			fileString.add(file);
		}
	}

	/**
	 * The picker's month is zero-based, so 1 is added before parsing. For example, monthOfYear 2
	 * and dayOfMonth 5 build "3 5, <year>", which parses as 5 March at midnight. The label then
	 * reads like "Thu, 05-Mar-<year> 12:00 AM", with day and month names in the default locale.
	 */
	public void setDateToText(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		try {

			String dates = (monthOfYear + 1) + " "+ dayOfMonth + ", " + year;
			SimpleDateFormat spf = new SimpleDateFormat("MM dd, yyyy");
			Date newDate = spf.parse(dates);
			spf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
			dates = spf.format(newDate);
			spf = new SimpleDateFormat("EEE, dd-MMM-yyyy hh:mm a");
			date.setText(spf.format(newDate));
		} catch (Exception e) {
			// A parse failure leaves the previous label in place, so an unset date still reads as
			// empty to validateData.
			e.printStackTrace();
		}
	}

	/**
	 * The displayed place name is what validateData checks, while the coordinates are kept apart
	 * in the location fields.
	 */
	public void setPlaces(Place place) {

		select_location.setText(place.getName());
		location_lat = place.getLatLng().latitude;
		location_lng = place.getLatLng().longitude;

	}

	/**
	 * Only the label changes. getSymbol uses the default locale, so USD shows as $ in a US locale
	 * and may show as USD elsewhere.
	 */
	public void setCurrenyCode(Currency currency) {

		curreny_text.setText(currency.getSymbol());

	}

	/**
	 * Only request code 11 is handled. The returned content URI is resolved to a file path by
	 * querying its MediaStore DATA column.
	 */
	public void setImage(int requestCode, Intent data) {

		switch (requestCode) {

			case 11:
				// A provider with no row or no DATA path gives no file, and the picture is ignored.
				Uri selectedImage = data.getData();
				String[] filePath = {MediaStore.Images.Media.DATA};
				Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
				if (c == null) break;
				String picturePath = c.moveToFirst() ? c.getString(c.getColumnIndex(filePath[0])) : null;
				c.close();
				if (picturePath == null) break;
				// The preview bitmap is decoded at full size from the resolved path, then file is
				// set so validateData sees an image.
				Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
				file = picturePath;
				Log.w("path of image ", picturePath + "");
				camera.setImageBitmap(thumbnail);
				findViewById(R.id.camera_layout).setVisibility(View.INVISIBLE);
				break;

			default:

				break;
		}

	}


	/**
	 * Kept so a dialog rebuilt after the activity returns from the camera can be given back the
	 * same target file.
	 */
	@Override
	public void holdRecordingFile(Uri imageFileUri, File imageFile) {

		mImageFileUri = imageFileUri;
		mImageFile = imageFile;
	}


	/**
	 * Starts the dialog's intent from this activity, so its result comes back to this activity's
	 * onActivityResult.
	 */
	@Override
	public void handleIntent(Intent intent, int requestCode) {

		startActivityForResult(intent, requestCode);
	}


	/**
	 * The picked file is only stored here; validateData looks at file, not at this field.
	 */
	@Override
	public void displayPickedImage(File file) {
		mProfileFile = file;
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @Nullable String permissions[], @Nullable int[] grantResults) {

		switch (requestCode) {

			case 3:

				// Null or empty results, as when the request is interrupted, count as denied, and
				// the dialog stays closed.
				if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					mPickImageDialog.showDialog();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Does the same image-result handling as onActivityResult, without the place picker step.
	 */
	public void ActivityResult(int requestCode, int resultCode, Intent data) {

		// A missing dialog is rebuilt and handed the capture target last received through
		// holdRecordingFile.
		if (mPickImageDialog == null) {
			mPickImageDialog = new PickImageDialog(this);
			mPickImageDialog.delegate = this;
			mPickImageDialog.resetFiles(mImageFileUri, mImageFile);
		}

		if (resultCode == Activity.RESULT_OK) {

			mPickImageDialog.onActivityResult(requestCode, data);

		} else {

			mPickImageDialog.onResultCancelled();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("WantTicket requestCode " + requestCode + " resultCode " + resultCode);
		// Request code 1 is the place picker started in selectLocation. A cancelled pick leaves
		// the location unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setPlaces(PlacePicker.getPlace(data, this));
		}

		if (mPickImageDialog == null) {
			mPickImageDialog = new PickImageDialog(this);
			mPickImageDialog.delegate = this;
			mPickImageDialog.resetFiles(mImageFileUri, mImageFile);
		}

		// Every result, the place picker's included, also goes to the dialog, and any result that
		// is not OK reaches onResultCancelled.
		if (resultCode == Activity.RESULT_OK) {

			mPickImageDialog.onActivityResult(requestCode, data);
		} else {

			mPickImageDialog.onResultCancelled();
		}

	}


	@Override
	public void authenticateLogin() {

	}

	@Override
	public <T> void submit(T data, int type) {

	}

	@Override
	public void logout(int position) {

	}

	@Override
	public void takePhotos(int position) {

	}

	/**
	 * Opens the place picker; its result comes back to onActivityResult with request code 1.
	 */
	@Override
	public void selectLocation(int position) {
		try {
			startActivityForResult(new PlacePicker.IntentBuilder().build(this), 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays the currency list over the form; back or a choice takes it away again.
	 */
	@Override
	public void selectCurrency(int position) {
		getFragmentManager().beginTransaction().add(android.R.id.content, SelectCurrenyCode.newInstance(position)).addToBackStack(null).commit();
	}

	@Override
	public void selectedCurrency(int requestType, CurrencyNew currency) {
		// The currency overlay is popped first, then the label is set from the chosen code.
		getFragmentManager().popBackStack();
		// Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO
		// 4217 currency code.
		setCurrenyCode(Currency.getInstance(currency.getCurrencyCode()));
	}

	@Override
	public void pressCancel() {
		onBackPressed();
	}

	@Override
	public void fromPostSellAdded() {

	}

	@Override
	public void fromPostWantAdded() {

	}

}
