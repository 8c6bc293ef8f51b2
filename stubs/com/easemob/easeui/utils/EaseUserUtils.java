// Stand-in for EaseUI's EaseUserUtils: only its CircleTransform, a Picasso transformation that crops
// a picture to a circle.
package com.easemob.easeui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the centred square, paints it as a circle of that size and recycles both inputs; the key
 * names the result in Picasso's cache.
 */
public class EaseUserUtils {

    public static class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
            if (square != source) {
                source.recycle();
            }
            Bitmap.Config config = square.getConfig() != null ? square.getConfig() : Bitmap.Config.ARGB_8888;
            Bitmap result = Bitmap.createBitmap(size, size, config);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            square.recycle();
            return result;
        }

        @Override
        public String key() {
            return "circle";
        }
    }
}
