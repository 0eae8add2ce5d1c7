/*
 * Stand-in for the Android wearable support library's WearableListView, which is not served by any
 * open registry. A vertical LinearLayout filled with one row per item of its adapter; a click on a
 * row goes to its ClickListener.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WearableListView extends LinearLayout {

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Hands a click on its row to the list's click listener. */
    private static class RowClickListener implements OnClickListener {
        final WearableListView list;
        final ViewHolder holder;

        RowClickListener(WearableListView list, ViewHolder holder) {
            this.list = list;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (list.clickListener != null) {
                list.clickListener.onClick(holder);
            }
        }
    }

    private ClickListener clickListener;

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        // Builds every row at once with view type 0, unlike the library, which recycles rows.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, i);
            holder.itemView.setOnClickListener(new RowClickListener(this, holder));
            addView(holder.itemView);
        }
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }
}
