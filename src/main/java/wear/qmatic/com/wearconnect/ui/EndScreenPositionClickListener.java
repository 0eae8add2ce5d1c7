package wear.qmatic.com.wearconnect.ui;

import android.view.View;

/**
 * The page mark of the end screen leads back up to the serve screen.
 */
class EndScreenPositionClickListener implements View.OnClickListener {

    final ActivityEndScreen owner;

    EndScreenPositionClickListener(ActivityEndScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The click takes the same path as a downward swipe on the view.
        owner.top2bottom(v);
    }
}
