/*
 * Follows one call screen through a session. It opens in the loading state, its clock is
 * refreshed, and then the profile, queue info, a call-next click, the no-customers message and
 * each numbered user status arrive in turn. At the end, a serving status and a call-next reply
 * each start the serve screen with extras taken from the visit.
 */
package wear.qmatic.com.wearconnect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.raltarel.staffapp.R;

import org.junit.Test;

import java.time.Duration;

import wear.qmatic.com.wearconnect.WatchTestBase;

public class CallScreenTest extends WatchTestBase {

    @Test
    public void callScreenFollowsThePhone() throws Exception {
        ActivityCallScreen call = open(ActivityCallScreen.class, null);
        assertEquals("Loading…", text(call, R.id.tv_message));
        assertFalse(shown(call, R.id.lyt_next_container));
        ((TextView) call.findViewById(R.id.tv_time)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(text(call, R.id.tv_time).matches("\\d\\d:\\d\\d"));

        phone("/work_profile_set", "{\"highlightColor\":\"#FF0000\",\"isEnableVoiceCommand\":false}");
        assertTrue(shown(call, R.id.lyt_next_container));
        // Pipe-separated fields: "3" and "12" are expected in the two queue views, and the layout
        // that holds them is expected to be shown.
        phone("/re_queue_info", "3|12|true");
        assertEquals("3", text(call, R.id.tv_queue_no));
        assertEquals("12", text(call, R.id.tv_queue_time));
        assertTrue(shown(call, R.id.maxcustomers_maxtime_layout));
        call.findViewById(R.id.lyt_next_container).performClick();
        assertTrue(sent("/call_next", ""));

        phone("/no_customers_waiting", null);
        assertEquals("No customers waiting", text(call, R.id.tv_message));
        assertFalse(shown(call, R.id.lyt_next_container));
        // Each pair is the status sent and the message expected; the non-numeric "Home" is one
        // case among the numeric ones.
        String[][] states = {{"1", "No active session"}, {"2", "Phone system settings not set"},
                {"3", "Bluetooth connection error"}, {"Home", "Open a counter on the phone"}};
        for (String[] state : states) {
            phone("/re_user_status", state[0]);
            assertEquals(state[1], text(call, R.id.tv_message));
        }

        // Status "0|5|7|visit" is expected to send "5:7", the second and third fields joined by a
        // colon, before starting the serve screen.
        phone("/re_user_status", "0|5|7|" + String.format(VISIT, false));
        assertTrue(sent("/utt_params", "5:7"));
        Intent serve = started();
        assertEquals(ActivityServeScreen.class.getName(), serve.getComponent().getClassName());
        assertEquals("A012", serve.getStringExtra("ticketId"));
        // The default of true makes this check fail when the extra is missing, so the extra must
        // be present and false; the checks below use false defaults for the same reason.
        assertFalse(serve.getBooleanExtra("flashTicket", true));
        phone("/re_call_next", String.format(VISIT, true));
        serve = started();
        assertEquals("Ada", serve.getStringExtra("cusName"));
        assertTrue(serve.getBooleanExtra("hasDelSer", false));
        assertTrue(serve.getBooleanExtra("flashTicket", false));
    }
}
