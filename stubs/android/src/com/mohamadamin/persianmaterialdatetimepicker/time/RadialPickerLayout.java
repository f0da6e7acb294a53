/*
 * Stand-in for com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout from
 * PersianMaterialDateTimePicker, which Maven Central does not serve. Here it is the time
 * dialog's content: an hour picker and a minute picker side by side.
 */
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Two NumberPickers in a row, unlike the library's RadialPickerLayout, which draws a clock face
 * that is picked by touch.
 */
public class RadialPickerLayout extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        super(context);
        setOrientation(HORIZONTAL);
        hourPicker = addPicker(0, 23);
        minutePicker = addPicker(0, 59);
        String[] hours = new String[24];
        String[] amPm = new DateFormatSymbols().getAmPmStrings();
        for (int h = 0; h < 24; h++) {
            hours[h] = is24HourMode ? String.format(Locale.US, "%02d", h)
                    : (h % 12 == 0 ? 12 : h % 12) + " " + amPm[h < 12 ? 0 : 1];
        }
        hourPicker.setDisplayedValues(hours);
        String[] minutes = new String[60];
        for (int m = 0; m < 60; m++) minutes[m] = String.format(Locale.US, "%02d", m);
        minutePicker.setDisplayedValues(minutes);
        hourPicker.setValue(hourOfDay);
        minutePicker.setValue(minute);
    }

    int getHours() {
        return hourPicker.getValue();
    }

    int getMinutes() {
        return minutePicker.getValue();
    }

    private NumberPicker addPicker(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }
}
