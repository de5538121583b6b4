package com.brinedor.weather.widget.util;

import android.graphics.Typeface;

public class ColorUtils {
    /**
     * The typeface of the temperature text.
     */
    public static Typeface getTextTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
