package wear.qmatic.com.wearconnect.ui;

import android.view.View;
import android.widget.TextView;

import com.raltarel.staffapp.R;

/**
 * Shows a message (the NPS prompt) on the end screen in place of the next button.
 */
class EndScreenMessageTask implements Runnable {

    final ActivityEndScreen owner;
    final String message;

    EndScreenMessageTask(ActivityEndScreen owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // The next button is hidden, not removed, so its place stays; nothing here shows it again.
        owner.nextContainer.setVisibility(View.INVISIBLE);
        owner.findViewById(R.id.lyt_msg_container).setVisibility(View.VISIBLE);
        ((TextView) owner.findViewById(R.id.tv_message)).setText(message);
    }
}
