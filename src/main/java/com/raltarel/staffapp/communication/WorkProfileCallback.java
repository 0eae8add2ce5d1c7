/*
 * Turns the service point response into the watch's work profile. The "parameters" object is sent
 * on /work_profile_set as JSON text. If the body is not JSON or has no such object, the same path
 * is sent with null, so a failed parse still gets an answer. The response code is not checked.
 */
package com.raltarel.staffapp.communication;

import com.raltarel.staffapp.system.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class WorkProfileCallback implements ResponseListener {

    final ServicePointClient client;

    WorkProfileCallback(ServicePointClient client){
        this.client = client;
    }

    @Override
    public void onResponse(String response, int responseCode){
        try {
            JSONObject uttParams = new JSONObject(response).getJSONObject("parameters");
            client.app.getWearClient().sendMessage("/work_profile_set", uttParams.toString());
        }  catch (JSONException e) {
            client.app.getWearClient().sendMessage("/work_profile_set", null);
        }
    }

}
