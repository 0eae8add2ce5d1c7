/*
 * Runs the watch app under Robolectric as a scripted walkthrough that prints what each screen
 * shows instead of asserting. phone feeds a message to MessageHandler as if it came from the
 * phone, while tap and swipe act on the front screen. After every step, follow updates a stack of
 * activity controllers: it opens whatever activity the step started, or drops finished screens and
 * resumes the one below. show prints the visible texts of the front screen, then any new messages
 * the watch logged under "Wearable". It keeps its place in that log in sentShown.
 */
package wear.qmatic.com.wearconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.raltarel.staffapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import wear.qmatic.com.wearconnect.communication.MessageHandler;
import wear.qmatic.com.wearconnect.ui.ActivityCallScreen;
import wear.qmatic.com.wearconnect.ui.ActivityWalkDirect;
import wear.qmatic.com.wearconnect.ui.ServiceList;

/** The watch start: opens the call screen and plays a visit as the phone would send it. */
@RunWith(WatchTestRunner.class)
@Config(manifest = "wear/AndroidManifest.xml")
public class WatchAppRun {

    /**
     * Built once per test instance; every phone step goes through its onMessageReceived.
     */
    private final MessageHandler handler = Robolectric.setupService(MessageHandler.class);
    /**
     * Index of the first "Wearable" log entry not yet printed, so each message the watch sends is
     * printed once.
     */
    private int sentShown;
    /**
     * The front screen sits on top; follow pushes new screens and pops finished ones.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        screens.push(Robolectric.buildActivity(ActivityCallScreen.class).setup());
        show("start");
        // Paths and payloads in the form the phone sends them; queue info is its three values
        // joined by "|".
        phone("/re_app_state", "0");
        phone("/work_profile_set", "{\"highlightColor\":\"#2E7D32\",\"isEnableVoiceCommand\":false}");
        phone("/re_queue_info", "4|15|true");
        tap(R.id.lyt_next_container);
        phone("/re_call_next", "{\"branchId\":1,\"visit\":{\"id\":42,\"ticketId\":\"A012\",\"parameterMap\":"
                + "{\"customers\":\"Ada Lovelace\"},\"currentVisitService\":{\"deliveredServiceExists\":true,"
                + "\"outcomeExists\":false,\"visitDeliveredServices\":[],\"visitOutcome\":null}}}");
        phone("/re_queue_info", "4|15|true");
        phone("/deliveredServices_or_outcome_added", null);
        // A negative dy moves the finger upward, so this is a swipe up.
        swipe(-200);
        phone("/notification_data", "Staff App:A new customer is waiting");
        tap(R.id.btn_ok);
        tap(R.id.lyt_next_container);
        // Two seconds of main looper time let delayed work on the screen run before it is printed
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show("2 s later");
        phone("/no_customers_waiting", null);
        phone("/re_user_status", "3");
        phone("/re_user_status", "Home");
        phone("/wear_languages", "wear");
        phone("/re_app_state", "1");
        // The last two screens are pushed directly on top of the stack, each started alone.
        System.out.println("screens with no way in from the call screen, started alone:");
        screens.push(Robolectric.buildActivity(ActivityWalkDirect.class).setup());
        show("start");
        swipe(200);
        screens.push(Robolectric.buildActivity(ServiceList.class).setup());
        show("start");
    }

    private void phone(String path, String data) throws Exception {
        System.out.println("phone -> " + path + " " + (data == null ? "" : data));
        // A null payload stays null rather than becoming an empty byte array.
        handler.onMessageReceived(new MessageEvent(path, data == null ? null : data.getBytes()));
        follow();
    }

    private void tap(int id) throws Exception {
        System.out.println("tap " + front().get().getResources().getResourceEntryName(id));
        front().get().findViewById(id).performClick();
        follow();
    }

    private void swipe(int dy) throws Exception {
        System.out.println(dy < 0 ? "swipe up" : "swipe down");
        View container = front().get().findViewById(R.id.container);
        // Both events share one timestamp and the same x; only y moves, from 300 to 300 + dy, so
        // the listener sees a purely vertical movement of dy pixels.
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener l = shadowOf(container).getOnTouchListener();
        l.onTouch(container, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        l.onTouch(container, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        follow();
    }

    /** Opens the screen the last step started in front, or goes back when the front one finished. */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Nothing was started and the front screen is still running, so the step stayed on the
        // same screen.
        if (intent == null && !front().get().isFinishing()) {
            show("same screen");
            return;
        }
        // The front screen is paused and stopped before anything is removed or opened, as when
        // another activity covers it.
        front().pause().stop();
        // Pops finished screens; when the new intent has FLAG_ACTIVITY_CLEAR_TASK set, it pops
        // every screen so the new one starts alone.
        while (!screens.isEmpty() && (front().get().isFinishing()
                || intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)) {
            screens.pop().destroy();
        }
        if (intent != null) {
            // The class is loaded from the intent's component name and built with that intent, so
            // its extras reach the new screen.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screens.push(Robolectric.buildActivity(screen, intent).setup());
        } else {
            // No new screen was started, so the screen now on top is brought back to the
            // foreground.
            front().start().resume();
        }
        show(intent != null ? "opened" : "back to");
    }

    private ActivityController<? extends Activity> front() {
        return screens.peek();
    }

    private void show(String how) {
        StringBuilder texts = new StringBuilder();
        collect(front().get().getWindow().getDecorView(), texts);
        System.out.println("  " + how + ": " + front().get().getClass().getSimpleName() + texts);
        try {
            // Waits 100 ms of real time before reading the log, so entries written shortly after
            // the step can be included.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Wearable");
        for (; sentShown < sent.size(); sentShown++) {
            // Drops the "to watch " prefix; substring assumes every entry under this tag starts
            // with it.
            System.out.println("  watch -> phone: " + sent.get(sentShown).msg.substring("to watch ".length()));
        }
    }

    private void collect(View view, StringBuilder texts) {
        // Depth first, in layout order: visible TextViews with text are added, and view groups are
        // searched through their children.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
