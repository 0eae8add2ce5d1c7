package wear.qmatic.com.wearconnect.util;

/**
 * Values of "userState" in the phone's current state for which there is no session to show.
 */
public final class StateConstants {

    public static final String INACTIVE_STATE = "INACTIVE";
    public static final String IDLE_STATE = "IDLE";

    /**
     * Only constants live here; the private constructor stops any instance.
     */
    private StateConstants() {
    }
}
