/*
 * Backs a list view that shows at most one notification summary row. The row's badge shows
 * NotificationReceiver's unread count, and a tap on the row goes to NotificationClickListener. The
 * row count depends only on whether the list is empty, and the badge reads the static unread count
 * each time the row is bound.
 */
package com.raltarel.staffapp.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.system.NotificationReceiver;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	ArrayList<String> notificationList;


	// Constructor
	public NotificationListAdapter(Context context,ArrayList<String> notificationList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.notificationList = notificationList;
	}

	@Override
	public int getCount() {
		// Any non-empty list yields one row: 5 entries give a count of 1, and an empty list gives
		// 0.
		int count=0;
		if(notificationList.size()>0){
			count=1;
		}
		else{
			count=0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return notificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_list_item, null);
			holder = new NotificationViewHolder();		
			holder.appNameView = convertView.findViewById(R.id.tv_app_name);
			holder.messageView = convertView.findViewById(R.id.tv_message);	
			holder.countView = convertView.findViewById(R.id.tv_noti_count);	
			convertView.setTag(holder);
		}
		else{
			holder = (NotificationViewHolder) convertView.getTag();
		}
		// Counts above 9 show as they are and smaller ones are zero-padded: 3 shows as 03, 12 as
		// 12. At 0 the badge is INVISIBLE, so it keeps its layout space.
		if(NotificationReceiver.getUnreadCount()>0){
			holder.countView.setVisibility(View.VISIBLE);
			holder.countView.setText(NotificationReceiver.getUnreadCount()>9 ? NotificationReceiver.getUnreadCount()+"" : "0"+NotificationReceiver.getUnreadCount());
		}
		else{
			holder.countView.setVisibility(View.INVISIBLE);
		}
		convertView.setOnClickListener(new NotificationClickListener(this));
		return convertView;
	}
	class NotificationViewHolder {
		TextView appNameView;
		TextView messageView;
		TextView countView;
	}
}
