package com.elnenix.sskcloud.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Sizes for the current screen.
 */
public class ScreenUtils {

    /**
     * "px": a size given for a screen designWidth pixels wide, scaled to this screen's width;
     * "dp": density-independent pixels in pixels.
     */
    public static int getValue(String unit, int value, int designWidth, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if ("dp".equals(unit)) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm));
        }
        return Math.round((float) value * dm.widthPixels / designWidth);
    }
}
