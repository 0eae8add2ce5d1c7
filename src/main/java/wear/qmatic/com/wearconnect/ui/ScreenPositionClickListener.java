package wear.qmatic.com.wearconnect.ui;

import android.view.View;

import com.raltarel.staffapp.R;

/**
 * The page mark of the serve screen leads down to the end screen, as a swipe up does.
 */
class ScreenPositionClickListener implements View.OnClickListener {

    final ActivityServeScreen owner;

    ScreenPositionClickListener(ActivityServeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The container is passed, as a swipe would pass it, not the clicked mark.
        owner.bottom2top(owner.findViewById(R.id.container));
    }
}
