package wear.qmatic.com.wearconnect.util;

/**
 * A screen that shows the clock EventNotifier keeps.
 */
public interface ScreenCallbacks {

    /**
     * Called with the clock's text, which the screen shows as given.
     */
    void setTime(String time);
}
