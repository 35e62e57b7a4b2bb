/*
 * Shows a time picker dialog that starts at the current hour and minute and passes the chosen
 * time, with the picker widget, to the hosting activity through NavigateToPages.setTimeToText. The
 * activity is cast to that interface on attach, so a host that does not implement it fails there
 * with a ClassCastException.
 */
package com.cyrarel.common.dialogFragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.cyrarel.R;
import com.cyrarel.common.interfaces.NavigateToPages;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    NavigateToPages navigateToPages;

    // Container Activity must implement this interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        navigateToPages = (NavigateToPages) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        // The final false makes the picker use 12-hour AM/PM display, although the values passed
        // in and returned are 0–23 hours.
        TimePickerDialog dpDialog = new TimePickerDialog(getActivity(), R.style.DialogThemes, this, mHour, mMinute, false);
        dpDialog.updateTime(mHour, mMinute);
        return dpDialog;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Runs when the user confirms; the hour arrives in 24-hour form, for example 15 for 3 PM.
        navigateToPages.setTimeToText(timePicker, hour, minute);
    }

}
