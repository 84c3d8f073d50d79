/*
 * Draws one fixed string in bold, black, anti-aliased 30px text, with opacity and color filter
 * applied through its Paint.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
private final Paint paint;
String text;

public TextDrawable(String text) {

this.text = text;
this.paint = new Paint();
paint.setColor(Color.BLACK);
paint.setTextSize(30f);
paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
paint.setAntiAlias(true);
paint.setTextAlign(Paint.Align.LEFT);

}

@Override
public void draw(Canvas canvas) {
// Draws at the canvas origin and ignores the drawable's bounds. The baseline sits 8px below the
// top, so most of each 30px glyph lies above that point.
canvas.drawText(text, 0, 8f, paint);
}

@Override
public void setAlpha(int alpha) {
paint.setAlpha(alpha);
}

@Override
public void setColorFilter(ColorFilter filter) {
paint.setColorFilter(filter);
}

@Override
public int getOpacity() {
// Reports translucent because everything outside the glyphs stays transparent.
return PixelFormat.TRANSLUCENT;
}
}
