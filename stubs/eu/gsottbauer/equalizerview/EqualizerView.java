/*
 * Stand-in for eu.gsottbauer's EqualizerView, which no reachable registry serves: three bars that
 * jump while animated. animateBars() starts the animation, stopBars() stops it.
 */
package eu.gsottbauer.equalizerview;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Draws three bars, given random heights and redrawn every 150 ms while animating, and flat at a
 * fifth of the height otherwise.
 */
public class EqualizerView extends View implements Runnable {
    private final Paint paint = new Paint();
    private final Random random = new Random();
    private boolean animating;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF4081);
    }

    public void animateBars() {
        stopBars();
        animating = true;
        post(this);
    }

    public void stopBars() {
        animating = false;
        removeCallbacks(this);
        invalidate();
    }

    @Override
    public void run() {
        invalidate();
        postDelayed(this, 150);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / 3f;
        for (int i = 0; i < 3; i++) {
            float height = getHeight() * (animating ? random.nextFloat() : 0.2f);
            canvas.drawRect(i * width + 2, getHeight() - height, (i + 1) * width - 2, getHeight(), paint);
        }
    }
}
