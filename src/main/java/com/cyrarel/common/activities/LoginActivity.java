/*
 * Hosts the login screen and runs Facebook sign-in for it. onCreate adds a LoginFragment on first
 * creation and registers this activity as the Facebook callback. authenticateLogin starts a
 * read-permission login, and the SDK's answer comes back through onActivityResult into the
 * callback manager and on to onSuccess, onCancel or onError. On success the access token goes back
 * to the caller with result code 4, and pressCancel returns result code 5. The remaining listener
 * methods do nothing here.
 */
package com.cyrarel.common.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyrarel.R;
import com.cyrarel.common.fragments.LoginFragment;
import com.cyrarel.common.interfaces.CommonListener;
import com.cyrarel.common.interfaces.NavigateToPages;
import com.cyrarel.common.models.CurrencyNew;

import java.util.Arrays;

public class LoginActivity extends AppCompatActivity implements CommonListener, NavigateToPages, FacebookCallback<LoginResult> {

	private View mLayout;
	/**
	 * Replaced on each login attempt, and onActivityResult always forwards to whichever manager is
	 * current at that moment.
	 */
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);

		mLayout = findViewById(R.id.main_container);


		// A recreated screen gets its LoginFragment back from the saved state, and a Facebook result
		// may arrive before any login is started here, so a callback is registered at once.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, this);
		// A null bundle means first creation. Skipping the add on recreation avoids a second
		// LoginFragment stacked over the restored one.
		if (savedInstanceState == null) {
			Fragment fragment = new LoginFragment();
			FragmentTransaction ftr = getFragmentManager().beginTransaction();
			// commitAllowingStateLoss lets the add go ahead even after state has been saved. The
			// fragment may then be missing if the activity is later restored.
			ftr.add(R.id.main_container, fragment, "LoginFragment").commitAllowingStateLoss();
		}


	}


	/**
	 * The login request goes out before the new callback manager is registered. This order works
	 * because the result only arrives later, through onActivityResult, by which time the new
	 * manager is registered and current.
	 */
	private void initializeFacebookLogin(){

		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance()
				.logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_friends", "user_birthday", "user_location"));
		LoginManager.getInstance().registerCallback(callbackManager, this);

	}



	@Override
	public void navigateTo(int position) {

	}

	@Override
	public void authenticateLogin() {

		initializeFacebookLogin();

	}

	@Override
	public void home() {

	}

	@Override
	public void setDateToText(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

	}

	@Override
	public void setTimeToText(TimePicker view, int hourOfDay, int minute) {

	}

	@Override
	public <T> void submit(T object, int position) {

	}

	@Override
	public void logout(int position) {

	}

	@Override
	public void takePhotos(int position) {

	}

	@Override
	public void selectLocation(int position) {

	}

	@Override
	public void selectCurrency(int position) {

	}

	@Override
	public <T> void onLikeClick(int pos, String id) {

	}

	@Override
	public void callCommentsForSell(String FeedsId) {

	}

	@Override
	public void callCommentsForWant(String FeedsId) {

	}

	@Override
	public <T> void fromFeedCallSellDetails(T object, String id) {

	}

	@Override
	public <T> void fromSellDetailsCallChats(T object, String id) {

	}

	@Override
	public <T> void fromWantDetailsCallChats(T object, String id) {

	}

	@Override
	public <T> void fromFeedCallWantDetails(T object, String id) {

	}

	@Override
	public <T> void onSettingsClick(int pos, String id) {

	}

	@Override
	public <T> void onImageClick(int pos, String id) {

	}

	@Override
	public void pressCancel() {
		// Result code 5 marks a cancel, kept distinct from the success code 4 set in onSuccess, so
		// the caller can tell the two apart.
		setResult(5);
		finish();
	}

	@Override
	public void fromPostSellAdded() {

	}

	@Override
	public void fromPostWantAdded() {

	}

	@Override
	public void selectedCurrency(int pos, CurrencyNew item) {

	}


	@Override
	public void onSuccess(LoginResult loginResult) {

		Intent returnIntent = new Intent();
		returnIntent.putExtra("data",loginResult.getAccessToken());
		// Result code 4 with the access token under the extra key data tells the starting activity
		// that login succeeded.
		setResult(4,returnIntent);
		finish();

	}

	@Override
	public void onCancel() {
		// Cancel and error only log, and the activity stays open so the user can try again.
		Log.i(this.getClass().getName(), "Cancelled");

	}

	@Override
	public void onError(FacebookException error) {
		Log.i(this.getClass().getName(), error.toString());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the Facebook SDK never reaches onSuccess, onCancel or onError.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
