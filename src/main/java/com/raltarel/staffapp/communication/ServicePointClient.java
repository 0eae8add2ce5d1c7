/*
 * Requests one service point from the server using the stored username and password, and hands the
 * reply to WorkProfileCallback. That callback sends the reply's parameters on to the watch through
 * the application this client keeps.
 */
package com.raltarel.staffapp.communication;

import android.content.ContentValues;
import android.content.Context;

import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.system.ApiRequestSender;

public class ServicePointClient {

    ApiRequestSender requestSender;
    StaffApplication app;
    String baseUrl;
    Context context;


    public ServicePointClient(Context context){
        this.context = context;
        requestSender = new ApiRequestSender(context);
        app = ((StaffApplication)context.getApplicationContext());
        baseUrl = app.getPreferences().getBaseUrl();
    }

    /**
     * The values are read fresh from preferences on every call, so a changed username or password
     * applies to the next request.
     */
    private ContentValues buildCredentials(){
        String username = app.getPreferences().getUsername();
        String password = app.getPreferences().getPassword();
        // Client id and secret are read but not sent with the credentials
        app.getPreferences().getFlicClientId();
        app.getPreferences().getFlicClientSecret();

        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        return values;
    }

    public void loadServicePoint(String branchId, String servicePointId) {
        // Example: with branchId "3" and servicePointId "7" the URL is the stored service point
        // URL followed by "branches/3/servicePoints/7". No separator is added before "branches",
        // so the stored URL must end with a slash.
        String serviceUrl = app.getPreferences().getServicePointUrl() + "branches" + "/" +
                branchId + "/" + "servicePoints" + "/" + servicePointId;
        requestSender.sendGet(buildCredentials(), serviceUrl, new WorkProfileCallback(this));
    }

}
