/*
 * Holds a selection line's two endpoints and the paint to stroke it: the finder's colour, alpha 85
 * of 255 (one third opaque), and a stroke width of 20 passed through GraphicsUtil.scaleX.
 */
package com.ralrozo.wordsearchelite;

import android.graphics.Color;
import android.graphics.Paint;

import com.ralrozo.an.commonlibrary.GraphicsUtil;

public class SelectionLine{
    Paint paint;
    int x1, y1, x2, y2;

    public SelectionLine(int xlocal1, int ylocal1, 
                         int xlocal2, int ylocal2, RgbColor foundByColor) {
        x1 = xlocal1;
        y1 = ylocal1;
        x2 = xlocal2;
        y2 = ylocal2;

        paint = new Paint();
        paint.setStrokeWidth(GraphicsUtil.scaleX(20.0f));
        paint.setColor(Color.rgb(foundByColor.red, foundByColor.green, foundByColor.blue));
        paint.setAlpha(85);
    }
}        //end of SelectionLine
