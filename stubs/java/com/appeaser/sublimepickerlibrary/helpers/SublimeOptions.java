// Stand-in for SublimePicker's SublimeOptions (com.appeaser.sublimepickerlibrary, not served here): the
// options of a date/time picker, which picker shows first and which ones are on.
package com.appeaser.sublimepickerlibrary.helpers;

public class SublimeOptions {

    public enum Picker {
        TIME_PICKER
    }

    public static final int ACTIVATE_TIME_PICKER = 0x02;

    private Picker mPickerToShow;
    private int mDisplayOptions;

    public void setPickerToShow(Picker picker) {
        mPickerToShow = picker;
    }

    public void setDisplayOptions(int displayOptions) {
        mDisplayOptions = displayOptions;
    }
}
