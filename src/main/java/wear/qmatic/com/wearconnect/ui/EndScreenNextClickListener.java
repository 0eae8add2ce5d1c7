package wear.qmatic.com.wearconnect.ui;

import android.content.Intent;
import android.view.View;

/**
 * Next on the end screen: asks the phone to end the visit and returns to the call screen, which
 * shows its next button two seconds later.
 */
class EndScreenNextClickListener implements View.OnClickListener {

    final ActivityEndScreen owner;

    EndScreenNextClickListener(ActivityEndScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.wearClient.sendMessage("/end_visit", null);
        Intent intent = new Intent(owner, ActivityCallScreen.class);
        // fromEndScreen tells the call screen where it was opened from.
        intent.putExtra("fromEndScreen", true);
        // NEW_TASK with CLEAR_TASK drops the end screen and any others in the task, leaving a
        // fresh call screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.startActivity(intent);
    }
}
