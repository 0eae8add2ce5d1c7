/*
 * Keeps one call screen open while the handler gets phone messages and peer connects and
 * disconnects, checking that each update reaches the screen in front. Once the screen is paused,
 * the test expects the same messages neither to change it nor to start an activity. The steps
 * build on each other: the highlight colour set first is still in place when the later checks run.
 */
package wear.qmatic.com.wearconnect.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.wearable.Node;
import com.raltarel.staffapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import wear.qmatic.com.wearconnect.WatchTestBase;
import wear.qmatic.com.wearconnect.ui.ActivityCallScreen;

public class MessageHandlerTest extends WatchTestBase {

    @Test
    public void handlerServesTheScreenInFront() throws Exception {
        ActivityController<ActivityCallScreen> controller = Robolectric.buildActivity(ActivityCallScreen.class).setup();
        ActivityCallScreen call = controller.get();
        phone("/work_profile_set", "{\"highlightColor\":\"#FF0000\",\"isEnableVoiceCommand\":true}");
        // "#FF0000" comes back with full alpha added, as ARGB 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) call.findViewById(R.id.lyt_next_container).getBackground()).getColor());

        phone("/re_app_state", "1");
        assertEquals("The phone has no network connection", text(call, R.id.tv_message));
        phone("/re_app_state", "0");
        // App state "0" is expected to trigger two requests to the phone, each with an empty
        // payload.
        assertTrue(sent("/user_status", ""));
        assertTrue(sent("/queue_info", ""));
        phone("/wear_languages", "wear");
        // The reply is the system asset locales in Arrays.toString form, such as "[en, fr]".
        assertTrue(sent("/wear_languages", Arrays.toString(Resources.getSystem().getAssets().getLocales())));
        phone("/open_mc", "true");
        Intent open = started();
        assertEquals(ActivityCallScreen.class.getName(), open.getComponent().getClassName());
        // The flags must match exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());

        handler.onPeerDisconnected(new Node("phone"));
        assertEquals("No connection to the phone", text(call, R.id.tv_message));
        handler.onPeerConnected(new Node("phone"));
        assertTrue(shown(call, R.id.lyt_next_container));

        controller.pause();
        // While the screen is in front, "1" would replace its message; paused, the next button
        // must stay shown and nothing may be queued to start.
        phone("/re_app_state", "1");
        phone("/open_mc", "true");
        assertTrue(shown(call, R.id.lyt_next_container));
        assertNull(started());
    }
}
