/*
 * Feeds malformed or incomplete phone data to the call and serve screens and checks their
 * fallbacks. An empty visit leads to the no-customers state and, on the serve screen, back to the
 * call screen. A session reported inactive stays shown through unknown statuses, a null profile
 * and a newly opened screen, until a real profile arrives.
 */
package wear.qmatic.com.wearconnect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raltarel.staffapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import wear.qmatic.com.wearconnect.WatchTestBase;

public class WatchErrorPathsTest extends WatchTestBase {

    @Test
    public void badVisitDataFallsBackToNoCustomers() {
        ActivityCallScreen call = open(ActivityCallScreen.class, null);
        // A visit object with no fields is expected to give the no-customers message rather than
        // start the serve screen.
        phone("/re_call_next", "{\"branchId\":1,\"visit\":{}}");
        assertEquals("No customers waiting", text(call, R.id.tv_message));

        open(ActivityServeScreen.class, new Intent(RuntimeEnvironment.getApplication(), ActivityServeScreen.class));
        // A serving status whose visit is empty is expected to send the open serve screen back to
        // the call screen with the no-customers flag.
        phone("/re_user_status", "0|1|2|{\"userState\":\"SERVING\",\"visit\":{}}");
        Intent back = started();
        assertTrue(back.getBooleanExtra("showNocustomerMessage", false));
        ActivityCallScreen again = open(ActivityCallScreen.class, back);
        assertEquals("No customers waiting", text(again, R.id.tv_message));
        // The call screen opened from that intent shows the next button only after two simulated
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown(again, R.id.lyt_next_container));
    }

    @Test
    public void callScreenKeepsTheSessionState() {
        ActivityCallScreen call = open(ActivityCallScreen.class, null);
        phone("/re_user_status", "0|1|2|{\"userState\":\"INACTIVE\"}");
        assertEquals("No active session", text(call, R.id.tv_message));
        // Neither an unknown status "4" nor a null profile may clear the inactive state.
        phone("/re_user_status", "4");
        phone("/work_profile_set", null);
        assertEquals("No active session", text(call, R.id.tv_message));
        assertFalse(shown(call, R.id.lyt_next_container));

        ActivityCallScreen again = open(ActivityCallScreen.class, null);
        // A newly opened call screen still shows the inactive message, so that state is kept in
        // the application state, not in the screen.
        assertEquals("No active session", text(again, R.id.tv_message));
        phone("/work_profile_set", "{\"highlightColor\":\"#00FF00\",\"isEnableVoiceCommand\":false}");
        assertTrue(shown(again, R.id.lyt_next_container));
        // A valid profile clears the inactive flag in the application state as well as showing the
        // next button.
        assertFalse(app().getAppState().isSessionInactive());
    }
}
