package wear.qmatic.com.wearconnect.util;

import android.view.View;

/**
 * A screen told of the swipes ActivityHelper sees on its container.
 */
public interface SwipeListener {

    /**
     * Each method is named for the finger's path, start to end, as in SwipeDirection.
     */
    void bottom2top(View view);

    void left2right(View view);

    void right2left(View view);

    void top2bottom(View view);
}
