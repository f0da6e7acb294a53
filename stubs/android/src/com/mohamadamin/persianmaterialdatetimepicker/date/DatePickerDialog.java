/*
 * Stand-in for com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog from
 * PersianMaterialDateTimePicker, which Maven Central does not serve. Only the members the app
 * calls. A dialog with year, month (shown 1 to 12, passed 0 to 11) and day pickers over the
 * Persian calendar; days before the min date cannot be chosen; OK hands the date to the listener.
 */
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * Year, month and day NumberPickers in an AlertDialog stand in for the library's Material calendar
 * view with its day grid and year list.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String KEY_DATE = "date";
    private static final String KEY_MIN_DATE = "min_date";

    private OnDateSetListener listener;
    private PersianCalendar minDate;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putIntArray(KEY_DATE, new int[]{year, monthOfYear, dayOfMonth});
        dialog.setArguments(args);
        return dialog;
    }

    public PersianCalendar getMinDate() {
        return minDate;
    }

    public void setMinDate(PersianCalendar minDate) {
        this.minDate = minDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] date = getArguments().getIntArray(KEY_DATE);
        if (savedInstanceState != null) {
            if (savedInstanceState.getIntArray(KEY_DATE) != null) date = savedInstanceState.getIntArray(KEY_DATE);
            minDate = (PersianCalendar) savedInstanceState.getSerializable(KEY_MIN_DATE);
        }
        // A dialog the system recreated has lost its listener; the activity is the usual one.
        if (listener == null && getActivity() instanceof OnDateSetListener) {
            listener = (OnDateSetListener) getActivity();
        }
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = addPicker(layout, minDate != null ? minDate.getPersianYear() : date[0] - 100, date[0] + 100);
        monthPicker = addPicker(layout, 0, 11);
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) months[i] = String.valueOf(i + 1);
        monthPicker.setDisplayedValues(months);
        dayPicker = addPicker(layout, 1, 31);
        yearPicker.setValue(date[0]);
        monthPicker.setValue(date[1]);
        dayPicker.setValue(date[2]);
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> keepValid();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
        keepValid();
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onDateSet(this, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (yearPicker != null) {
            outState.putIntArray(KEY_DATE, new int[]{yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()});
        }
        outState.putSerializable(KEY_MIN_DATE, minDate);
    }

    private static NumberPicker addPicker(LinearLayout layout, int min, int max) {
        NumberPicker picker = new NumberPicker(layout.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Fits the day to the month's length and moves a date before the min date up to it. */
    private void keepValid() {
        dayPicker.setMaxValue(PersianCalendar.getDaysInPersianMonth(yearPicker.getValue(), monthPicker.getValue()));
        if (minDate == null) return;
        int minYear = minDate.getPersianYear();
        int minMonth = minDate.getPersianMonth();
        int minDay = minDate.getPersianDay();
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        if (year < minYear || year == minYear && (month < minMonth || month == minMonth && dayPicker.getValue() < minDay)) {
            yearPicker.setValue(minYear);
            monthPicker.setValue(minMonth);
            dayPicker.setMaxValue(PersianCalendar.getDaysInPersianMonth(minYear, minMonth));
            dayPicker.setValue(minDay);
        }
    }
}
