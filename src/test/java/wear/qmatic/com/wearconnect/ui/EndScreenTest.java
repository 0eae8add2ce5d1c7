/*
 * Opens an end screen from extras with NPS feedback pending and checks its fields and prompt. It
 * then tries the ways out: a downward swipe back to the serve screen, an end-visit message from
 * the phone that leads to the call screen, and the next button. The button sends end_visit, clears
 * the pending flag and leads to a call screen whose next button reappears only after a wait.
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
import wear.qmatic.com.wearconnect.util.SwipeDirection;

public class EndScreenTest extends WatchTestBase {

    @Test
    public void endScreenShowsTheVisitAndLeadsOn() throws Exception {
        // Set before the screen opens, so the prompt is there on create.
        app().getAppState().setNpsPending(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEndScreen.class)
                .putExtra("ticketId", "B7").putExtra("cusName", "Bo").putExtra("branchId", 1)
                .putExtra("maxNoWaitingCustomers", "5").putExtra("maxWaitingTime", "20").putExtra("enabled", true);
        ActivityEndScreen end = open(ActivityEndScreen.class, intent);
        assertEquals("B7", text(end, R.id.tv_ticket));
        assertEquals("Bo", text(end, R.id.tv_customer));
        assertEquals("5", text(end, R.id.tv_queue_no));
        assertEquals("20", text(end, R.id.tv_queue_time));
        assertEquals("Please ask the customer for NPS feedback", text(end, R.id.tv_message));

        // dy 200 moves from y 200 to 400, a downward swipe, which is expected to carry
        // TOP_TO_BOTTOM to the serve screen.
        swipe(end, 200);
        Intent serve = started();
        assertEquals(ActivityServeScreen.class.getName(), serve.getComponent().getClassName());
        assertEquals(SwipeDirection.TOP_TO_BOTTOM, serve.getSerializableExtra("swipe_type"));
        phone("/re_end_visit", null);
        assertEquals(ActivityCallScreen.class.getName(), started().getComponent().getClassName());

        end.findViewById(R.id.lyt_next_container).performClick();
        assertTrue(sent("/end_visit", ""));
        Intent back = started();
        // The intent the click queued is opened as a real call screen, so its delayed button can
        // be checked.
        ActivityCallScreen call = open(ActivityCallScreen.class, back);
        assertFalse(app().getAppState().isNpsPending());
        assertFalse(shown(call, R.id.lyt_next_container));
        // The button is hidden on open and must be shown after two seconds of simulated
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown(call, R.id.lyt_next_container));
    }
}
