package com.elnenix.sskcloud.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Language checks.
 */
public class LunarUtils {

    /** True when the app runs in Arabic (right-to-left icons and layout). */
    public static boolean isArSetting(Context context) {
        return "ar".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /** True when the system language is Chinese. */
    public static boolean isLunarSetting() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
