/*
 * Bitmap helpers for the widget: decoding an image file, shrinking a bitmap by a whole factor, and
 * drawing text into a bitmap sized to fit it.
 */
package com.brinedor.weather.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class ImageUtils {
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the bitmap down by factor; null stays null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int factor) {
        if (bitmap == null)
            return null;
        // Integer division rounds down, and Math.max keeps each side at least 1 because
        // createScaledBitmap rejects zero sizes. For example, 80×60 with factor 2 gives 40×30, and
        // a 1-pixel side gives 1. The factor must be positive, since zero divides by zero.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
                Math.max(1, bitmap.getHeight() / factor), true);
    }

    /**
     * Draws text into a bitmap just big enough for it.
     */
    public static Bitmap createTextBitmap(Context context, String text, Typeface typeface,
                                          int sizePx, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(sizePx);
        paint.setColor(color);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Width is the measured advance, rounded up. Height spans ascent to descent, and ascent is
        // negative, so descent − ascent is the full line height. Empty text gives width 0, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                metrics.descent - metrics.ascent, Bitmap.Config.ARGB_8888);
        // Putting the baseline at −ascent puts the top of the tallest glyph at row 0, so nothing
        // is clipped.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
