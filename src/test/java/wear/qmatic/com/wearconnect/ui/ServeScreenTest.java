/*
 * Opens a serve screen from extras with NPS feedback pending and follows one visit through it. A
 * call-next reply replaces the ticket with an animation, and queue info updates the figures. An
 * upward swipe is refused until the phone reports a delivered service or outcome; after that it
 * starts the end screen. The end of the visit leads back to the call screen, with the no-customers
 * extra only after a next click is answered with no customers.
 */
package wear.qmatic.com.wearconnect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.raltarel.staffapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wear.qmatic.com.wearconnect.WatchTestBase;

public class ServeScreenTest extends WatchTestBase {

    @Test
    public void serveScreenShowsTheVisitUntilItEnds() throws Exception {
        app().getAppState().setNpsPending(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityServeScreen.class)
                .putExtra("ticketId", "B7").putExtra("cusName", "Bo").putExtra("branchId", 1).putExtra("flashTicket", false);
        ActivityServeScreen serve = open(ActivityServeScreen.class, intent);
        assertEquals("B7", text(serve, R.id.tv_ticket));
        assertEquals("Bo", text(serve, R.id.tv_customer));
        assertEquals("Please ask the customer for NPS feedback", text(serve, R.id.tv_message));
        // Having NPS pending on open is expected to make the screen request it from the phone.
        assertTrue(sent("/load_nps", ""));

        phone("/re_call_next", String.format(VISIT, true));
        assertEquals("A012", text(serve, R.id.tv_ticket));
        // The replaced ticket must have an animation attached.
        assertNotNull(serve.findViewById(R.id.tv_ticket).getAnimation());
        assertEquals("Set a delivered service or outcome", text(serve, R.id.tv_message));
        phone("/re_queue_info", "2|9|true");
        assertEquals("2", text(serve, R.id.tv_queue_no));
        // dy -200 is an upward swipe; it must start nothing while the service or outcome is still
        // unset.
        swipe(serve, -200);
        assertNull(started());

        phone("/deliveredServices_or_outcome_added", null);
        assertTrue(shown(serve, R.id.lyt_next_container));
        swipe(serve, -200);
        Intent end = started();
        assertEquals(ActivityEndScreen.class.getName(), end.getComponent().getClassName());
        assertEquals("A012", end.getStringExtra("ticketId"));
        // The end screen gets the latest queue info, "2|9", as strings, not the values from the
        // screen's extras.
        assertEquals("2", end.getStringExtra("maxNoWaitingCustomers"));
        assertEquals("9", end.getStringExtra("maxWaitingTime"));
        assertTrue(end.getBooleanExtra("enabled", false));

        phone("/re_end_visit", null);
        Intent call = started();
        assertEquals(ActivityCallScreen.class.getName(), call.getComponent().getClassName());
        // An end visit the phone sends without a next click must not set the no-customers extra.
        assertFalse(call.hasExtra("showNocustomerMessage"));

        serve.findViewById(R.id.lyt_next_container).performClick();
        phone("/no_customers_waiting", null);
        // A next click answered by no customers must return to the call screen with the extra set
        // to true.
        assertTrue(started().getBooleanExtra("showNocustomerMessage", false));
    }
}
