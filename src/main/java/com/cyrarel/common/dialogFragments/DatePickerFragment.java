/*
 * Opens a DatePickerDialog preset to the current date and forwards the picked date unchanged to
 * the host activity through NavigateToPages.
 */
package com.cyrarel.common.dialogFragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.cyrarel.R;
import com.cyrarel.common.interfaces.NavigateToPages;

import java.util.Calendar;

/**
 * A date picker preset to today that hands the chosen date to the host activity.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    NavigateToPages navigateToPages;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement NavigateToPages; any other activity makes this cast throw
        // ClassCastException.
        navigateToPages = (NavigateToPages) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), R.style.DialogThemes, this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is zero-based as DatePickerDialog reports it, so March arrives as 2; setDateToText
        // receives that value unchanged.
        navigateToPages.setDateToText(view, year, month, dayOfMonth);
    }
}
