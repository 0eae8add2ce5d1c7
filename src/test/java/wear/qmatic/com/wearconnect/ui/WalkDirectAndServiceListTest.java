/*
 * Opens the walk-direct screen to check its clock and that a downward swipe starts an end screen
 * with no visit data. Separately, checks that the service list holds exactly six rows, with fixed
 * first and last labels.
 */
package wear.qmatic.com.wearconnect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltarel.staffapp.R;

import org.junit.Test;

import wear.qmatic.com.wearconnect.WatchTestBase;

public class WalkDirectAndServiceListTest extends WatchTestBase {

    @Test
    public void clockScreenShowsTheTimeAndOpensTheEndScreen() {
        ActivityWalkDirect walk = open(ActivityWalkDirect.class, null);
        assertTrue(text(walk, R.id.tv_time).matches("\\d\\d:\\d\\d"));
        swipe(walk, 200);
        Intent intent = started();
        assertEquals(ActivityEndScreen.class.getName(), intent.getComponent().getClassName());
        ActivityEndScreen end = open(ActivityEndScreen.class, intent);
        // Without ticket or queue extras, the end screen is expected to show an empty ticket and
        // hide the queue layout.
        assertEquals("", text(end, R.id.tv_ticket));
        assertFalse(shown(end, R.id.maxcustomers_maxtime_layout));
    }

    @Test
    public void serviceListShowsTheSixServices() {
        ServiceList list = open(ServiceList.class, null);
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.service_list);
        // Exactly six rows; only the first and sixth labels are checked.
        assertEquals(6, rows.getChildCount());
        assertEquals("Cash Transaction", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Other Services", ((TextView) rows.getChildAt(5)).getText().toString());
    }
}
