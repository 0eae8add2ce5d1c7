package wear.qmatic.com.wearconnect.ui;

import android.view.View;
import android.widget.TextView;

import com.raltarel.staffapp.R;

/**
 * Shows the queue limits on the call screen when they are enabled and no message covers them.
 */
class CallScreenQueueInfoTask implements Runnable {

    final ActivityCallScreen owner;

    CallScreenQueueInfoTask(ActivityCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        View layout = owner.findViewById(R.id.maxcustomers_maxtime_layout);
        // A shown message wins over the limits. INVISIBLE rather than GONE keeps the layout's
        // space, so nothing shifts when it toggles.
        if (owner.queueInfo.enabled && !owner.showingMessage) {
            ((TextView) owner.findViewById(R.id.tv_queue_no)).setText(owner.queueInfo.maxWaitingCustomers);
            ((TextView) owner.findViewById(R.id.tv_queue_time)).setText(owner.queueInfo.maxWaitingTime);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
    }
}
