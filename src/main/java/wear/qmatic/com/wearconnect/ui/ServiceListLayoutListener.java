/*
 * Once the stub inflates, finds the service list, gives it a new adapter and makes the list
 * activity its click listener.
 */
package wear.qmatic.com.wearconnect.ui;

import android.support.wearable.view.WatchViewStub;

import com.raltarel.staffapp.R;

/**
 * Fills the service list once its layout is inflated.
 */
class ServiceListLayoutListener implements WatchViewStub.OnLayoutInflatedListener {

    final ServiceList owner;

    ServiceListLayoutListener(ServiceList owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        owner.listView = stub.findViewById(R.id.service_list);
        // The adapter is an inner class of the list activity, so it is created through the owner
        // instance.
        owner.listView.setAdapter(owner.new ServiceListAdapter(owner));
        owner.listView.setClickListener(owner);
    }
}
