package wear.qmatic.com.wearconnect.util;

/**
 * The swipe that opened a screen, handed over as the "swipe_type" extra to pick its transition.
 */
public enum SwipeDirection {
    /**
     * Each value names the finger's path, from where it started to where it ended.
     */
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT,
    TOP_TO_BOTTOM,
    BOTTOM_TO_TOP
}
