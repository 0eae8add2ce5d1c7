/*
 * A SeekBar that installs its own change listener on construction and exposes fireSlideButton for
 * that listener to call. fireSlideButton calls the RefreshCallback without a null check, so
 * setSlideButtonListener must be called before the bar can fire. The setThumb override only
 * delegates to SeekBar.
 */
package com.raltarel.staffapp.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SwipeSeekBar extends SeekBar {

    private RefreshCallback slideButtonListener;

    public SwipeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new SwipeSeekBarListener(this));
    }

    final void fireSlideButton() {
        slideButtonListener.onSlideComplete();
    }

    public void setSlideButtonListener(RefreshCallback onSlideCompleteListener) {
        slideButtonListener = onSlideCompleteListener;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
    }
}
