/*
 * Gives the watch tests a shared harness. Phone messages go straight into a MessageHandler service
 * built for each test instance, and screens are opened through Robolectric. Checks then read view
 * text and visibility, the next activity the application was asked to start, and the "Wearable"
 * log lines the link writes when it sends. Each started() call takes one queued intent off the
 * application's queue, so calls in a test see the starts in order, and null once none are left.
 */
package wear.qmatic.com.wearconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.raltarel.staffapp.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import wear.qmatic.com.wearconnect.communication.MessageHandler;
import wear.qmatic.com.wearconnect.util.WearApplication;

/** What the watch tests share: the phone's messages, the screens opened, the messages sent back. */
@RunWith(WatchTestRunner.class)
@Config(manifest = "wear/AndroidManifest.xml")
public abstract class WatchTestBase {

    /**
     * One %b fills deliveredServiceExists, so String.format(VISIT, true) gives a serving visit 42
     * whose current service already has a delivered service; every other field is fixed.
     */
    protected static final String VISIT = "{\"branchId\":1,\"userState\":\"SERVING\",\"visit\":{\"id\":42,"
            + "\"ticketId\":\"A012\",\"parameterMap\":{\"customers\":\"Ada\"},\"currentVisitService\":"
            + "{\"deliveredServiceExists\":%b,\"outcomeExists\":false,\"visitDeliveredServices\":[],\"visitOutcome\":null}}}";

    /**
     * Set up once per test instance, and JUnit makes a new instance for each test method, so every
     * test starts with a fresh handler.
     */
    protected final MessageHandler handler = Robolectric.setupService(MessageHandler.class);

    /**
     * The cast holds only while the manifest that WatchTestRunner loads names WearApplication as
     * the application class.
     */
    protected WearApplication app() {
        return (WearApplication) RuntimeEnvironment.getApplication();
    }

    protected void phone(String path, String data) {
        // A null payload reaches the handler as null bytes, not an empty array.
        handler.onMessageReceived(new MessageEvent(path, data == null ? null : data.getBytes()));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives the screen through create, start and resume and makes it visible, so its
        // views can be read at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Intent started() {
        // Removes the intent it returns, so asking twice for the same start gives null the second
        // time.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected boolean shown(Activity screen, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A swipe on the screen's container, dy pixels down (up when negative). */
    protected void swipe(Activity screen, float dy) {
        View container = screen.findViewById(R.id.container);
        // Calls the container's touch listener directly, without dispatching through the view, so
        // a container with no listener fails here with a NullPointerException.
        View.OnTouchListener helper = shadowOf(container).getOnTouchListener();
        helper.onTouch(container, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // Only y moves between down and up, with no ACTION_MOVE in between; for example, dy -200
        // goes from 200 to 0, an upward swipe.
        helper.onTouch(container, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    /** Whether the watch sent path and payload to the phone (the link sends from its own thread). */
    protected boolean sent(String path, String payload) throws InterruptedException {
        // 100 polls 10 ms apart allow about one second for the sending thread to log.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Wearable")) {
                // The match is exact, so an empty payload must come as a line ending in a space
                // after the path. Log items are not consumed, so a send logged earlier still
                // matches a later check.
                if (item.msg.equals("to watch " + path + " " + payload)) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }
}
