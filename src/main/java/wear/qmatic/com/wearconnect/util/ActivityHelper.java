package wear.qmatic.com.wearconnect.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe detection for a screen's container: a finger moved further than MIN_DISTANCE between down
 * and up is a swipe along the longer of its two movements.
 */
public class ActivityHelper implements View.OnTouchListener {

    private static final float MIN_DISTANCE = 50;

    private final SwipeListener listener;
    private float downX, downY;

    public ActivityHelper(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // The longer axis decides and a tie goes to vertical. dx 80, dy 30 is left to right;
            // dx 40, dy 20 is nothing, as 40 is not over 50.
            if (Math.abs(dx) > Math.abs(dy)) {
                if (dx > MIN_DISTANCE) {
                    listener.left2right(view);
                } else if (dx < -MIN_DISTANCE) {
                    listener.right2left(view);
                }
            } else if (dy > MIN_DISTANCE) {
                listener.top2bottom(view);
            } else if (dy < -MIN_DISTANCE) {
                listener.bottom2top(view);
            }
        }
        // Returning true for every event, down included, keeps the up event coming to this
        // listener.
        return true;
    }
}
