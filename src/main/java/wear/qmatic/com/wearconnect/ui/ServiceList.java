/*
 * Lists a fixed set of six service names in a wearable list. The names sit in a static list filled
 * once when the class loads. The adapter sets each row's text from that list by position and tags
 * the row with its index. Layout inflation is handed to a ServiceListLayoutListener that receives
 * this activity. Item clicks and clicks on the top empty region are accepted but do nothing.
 */
package wear.qmatic.com.wearconnect.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltarel.staffapp.R;

import java.util.ArrayList;

public class ServiceList extends Activity implements WearableListView.ClickListener {

	private static ArrayList<String> serviceNames = new ArrayList<String>();

	static {
		serviceNames.add("Cash Transaction");
		serviceNames.add("Cheque Transaction");
		serviceNames.add("Loan");
		serviceNames.add("Customer Service");
		serviceNames.add("Inquiry");
		serviceNames.add("Other Services");
	}

	WearableListView listView;

	class ServiceListAdapter extends WearableListView.Adapter {

		private final LayoutInflater inflater;

		ServiceListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public WearableListView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			// Inflating with a null parent means the item root's layout_ attributes are not
			// applied.
			return new WearableListView.ViewHolder(inflater.inflate(R.layout.service_item, null));
		}

		@Override
		public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
			TextView textView = (TextView) holder.itemView.findViewById(R.id.textView);
			textView.setText(serviceNames.get(position));
			// Tagging the row with its position lets the view be mapped back to its serviceNames
			// entry.
			holder.itemView.setTag(position);
		}

		@Override
		public int getItemCount() {
			// The count follows the static list, so it is six unless the list is changed.
			return serviceNames.size();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.service_list_view);
		final WatchViewStub stub = findViewById(R.id.watch_view_stub);
		stub.setOnLayoutInflatedListener(new ServiceListLayoutListener(this));

	}

	@Override
	public void onClick(WearableListView.ViewHolder itemViewHolder) {
	}

	@Override
	public void onTopEmptyRegionClick() {
	}

}
