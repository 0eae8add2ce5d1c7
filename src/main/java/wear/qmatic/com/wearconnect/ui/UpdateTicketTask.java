/*
 * Applies parsed queue limits to the serve screen: when enabled, both limit texts are filled and
 * their layout shown, otherwise the layout is hidden.
 */
package wear.qmatic.com.wearconnect.ui;

import android.view.View;
import android.widget.TextView;

import com.raltarel.staffapp.R;

import wear.qmatic.com.wearconnect.entity.QueueInfo;

/**
 * Shows the queue limits on the serve screen when they are enabled.
 */
class UpdateTicketTask implements Runnable {

    final ActivityServeScreen owner;
    final QueueInfo queueInfo;

    UpdateTicketTask(ActivityServeScreen owner, QueueInfo queueInfo) {
        this.owner = owner;
        this.queueInfo = queueInfo;
    }

    @Override
    public void run() {
        View layout = owner.findViewById(R.id.maxcustomers_maxtime_layout);
        if (queueInfo.enabled) {
            ((TextView) owner.findViewById(R.id.tv_queue_no)).setText(queueInfo.maxWaitingCustomers);
            ((TextView) owner.findViewById(R.id.tv_queue_time)).setText(queueInfo.maxWaitingTime);
            layout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the layout's space, so the screen does not shift
            // when the limits are switched off; the old texts stay, only hidden.
            layout.setVisibility(View.INVISIBLE);
        }
    }
}
