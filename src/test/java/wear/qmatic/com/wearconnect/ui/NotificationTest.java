/*
 * Checks that a notification from the phone starts the dialog with a 200 ms vibration, that its OK
 * button tells the phone to delete the notification and closes it, and that a delete message from
 * the phone closes an open dialog too. It also checks how the "title:message" payload is split.
 */
package wear.qmatic.com.wearconnect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.raltarel.staffapp.R;

import org.junit.Test;

import wear.qmatic.com.wearconnect.WatchTestBase;

public class NotificationTest extends WatchTestBase {

    @Test
    public void notificationOpensAndCloses() throws Exception {
        open(ActivityCallScreen.class, null);
        // The payload is title and message around a colon.
        phone("/notification_data", "Staff App:A new customer is waiting");
        Intent intent = started();
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        ActivityNotification dialog = open(ActivityNotification.class, intent);
        assertEquals("Staff App", text(dialog, R.id.tv_title));
        assertEquals("A new customer is waiting", text(dialog, R.id.tv_message));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(sent("/delete_notification", ""));
        assertTrue(dialog.isFinishing());

        // The same intent is reused; this time the dialog is closed by the phone's delete message,
        // not by the button.
        ActivityNotification second = open(ActivityNotification.class, intent);
        phone("/delete_notification", null);
        assertTrue(second.isFinishing());

        phone("/notification_data", "Staff App:Ticket A001: desk 2");
        // Only the first colon splits, so later colons stay in the message.
        assertEquals("Ticket A001: desk 2", started().getStringExtra("message"));
        phone("/notification_data", "Staff App");
        // With no colon, the whole payload is the title and the message is empty.
        assertEquals("", started().getStringExtra("message"));
    }
}
