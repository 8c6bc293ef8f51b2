package com.selvirix.ledong.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Small triangle pointing up, drawn in one colour: its tip is at (x, 0) and its base lies on the
 * view's bottom line y, as wide as twice its height. It points from a bar below to an icon above.
 */
public class Slice extends View {

    private final int x;
    private final int y;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public Slice(Context context, int x, int y, int colorRes) {
        super(context);
        this.x = x;
        this.y = y;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(colorRes));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(x, 0);
        path.lineTo(x + y, y);
        path.lineTo(x - y, y);
        path.close();
        canvas.drawPath(path, paint);
    }
}
