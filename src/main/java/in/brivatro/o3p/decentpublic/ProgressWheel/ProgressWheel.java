/*
 * Draws a 90-degree arc that advances 10 degrees per frame while spinning, asking for a redraw
 * after 16 ms each time. stopSpinning ends the loop because onDraw then returns before scheduling
 * the next frame.
 */
package in.brivatro.o3p.decentpublic.ProgressWheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc shown while a screen loads.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private int angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.rgb(0, 0xbb, 0xce));
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!spinning) {
            return;
        }
        // The 8-pixel inset on each side keeps the 8-pixel stroke, which is drawn centred on the
        // arc, inside the view's bounds.
        bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
        canvas.drawArc(bounds, angle, 90, false, paint);
        // The angle wraps around: 350 plus 10 becomes 0 rather than growing without bound.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
