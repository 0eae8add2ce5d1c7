/*
 * Writes a visit message's ticket id and customer into the serve screen's views.
 */
package wear.qmatic.com.wearconnect.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a visit's ticket and customer on the serve screen.
 */
class ShowVisitTask implements Runnable {

    final ActivityServeScreen owner;
    final JSONObject data;

    ShowVisitTask(ActivityServeScreen owner, JSONObject data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            JSONObject visit = data.getJSONObject("visit");
            owner.ticketView.setText(visit.getString("ticketId"));
            // optString does not throw when "customers" is absent, unlike the getters above; a
            // missing visit, ticketId or parameterMap ends the task with only a stack trace,
            // possibly after the ticket is already set.
            owner.customerView.setText(visit.getJSONObject("parameterMap").optString("customers"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
