/*
 * Stand-in for com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog from
 * PersianMaterialDateTimePicker, which Maven Central does not serve. Only the members the app
 * calls. A dialog with hour (0 to 23, shown with AM/PM outside 24-hour mode) and minute pickers;
 * OK hands the time to the listener.
 */
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private static final String KEY_HOUR = "hour";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_24_HOUR = "24_hour";

    private OnTimeSetListener listener;
    private RadialPickerLayout pickers;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putInt(KEY_HOUR, hourOfDay);
        args.putInt(KEY_MINUTE, minute);
        args.putBoolean(KEY_24_HOUR, is24HourMode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        // A dialog the system recreated has lost its listener; the activity is the usual one.
        if (listener == null && getActivity() instanceof OnTimeSetListener) {
            listener = (OnTimeSetListener) getActivity();
        }
        pickers = new RadialPickerLayout(getActivity(), state.getInt(KEY_HOUR), state.getInt(KEY_MINUTE),
                getArguments().getBoolean(KEY_24_HOUR));
        return new AlertDialog.Builder(getActivity())
                .setView(pickers)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) listener.onTimeSet(pickers, pickers.getHours(), pickers.getMinutes());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pickers != null) {
            outState.putInt(KEY_HOUR, pickers.getHours());
            outState.putInt(KEY_MINUTE, pickers.getMinutes());
        }
    }
}
