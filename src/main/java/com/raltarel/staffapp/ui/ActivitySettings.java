/*
 * Lets the user choose user-name or solo mode and enter the server address, port and SSL for that
 * mode. Connect posts a save-and-test step, and saveSettings writes the values to the keys of the
 * current mode. isRemoteMode decides both which stored values updateFields loads and which
 * controls updateSwitchButtons enables. Button pairing and results go through AppLogger, with
 * listeners built around this screen.
 */
package com.raltarel.staffapp.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.notification.AppPreferences;
import com.raltarel.staffapp.notification.NotificationEvent;
import com.raltarel.staffapp.util.FlicNotificationHandler;

import flic.lib.AppLogger;

/**
 * The server settings: address, port, SSL and mode, checked by Connect; the Flic button and the
 * debug log switch.
 */
public class ActivitySettings extends ActivityMain {

    EditText ipField;
    EditText portField;
    String ipAddress;
    int port;
    boolean isRemoteMode;
    Button connectButton;
    Button modeOnButton;
    Button modeOffButton;
    CompoundButton sslSwitch;
    boolean finishing = false;
    boolean flicAvailable = false;
    CompoundButton flicSwitch;
    CompoundButton logSwitch;
    View logLayout;
    View warningLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        ipField = findViewById(R.id.et_ip);
        portField = findViewById(R.id.et_port);
        sslSwitch = findViewById(R.id.sw_ssl);
        modeOnButton = findViewById(R.id.btn_mode_on);
        modeOffButton = findViewById(R.id.btn_mode_off);
        connectButton = findViewById(R.id.btn_connect);
        flicSwitch = findViewById(R.id.sw_flic);
        logSwitch = findViewById(R.id.sw_log);
        logLayout = findViewById(R.id.lyt_log);
        warningLayout = findViewById(R.id.lyt_warning);
        // Read before updateSwitchButtons and updateFields, because both depend on it.
        isRemoteMode = app.getPreferences().isSoloEnabled();
        updateSwitchButtons();
        updateFields();
        // Listeners are attached after updateFields, so its setChecked calls do not fire them
        // during setup.
        sslSwitch.setOnCheckedChangeListener(new SecurePortToggleListener(this));
        modeOnButton.setOnClickListener(new ModeOnClickListener(this));
        modeOffButton.setOnClickListener(new ModeOffClickListener(this));
        connectButton.setOnClickListener(new RetryClickListener(this));
        logSwitch.setOnCheckedChangeListener(new DebugToggleListener(this));
        findViewById(R.id.iv_logo).setOnLongClickListener(new LongClickRevealListener(this));
        AppLogger.getInstance(this, new FlicConnectedListener(this));
        flicSwitch.setOnCheckedChangeListener(new FlicToggleListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectButton.setEnabled(true);
    }

    @Override
    public void finish() {
        // Records that finish was called; the flag is never cleared.
        finishing = true;
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.getInstance(this, new FlicGrabResultListener(this, requestCode, resultCode, data));
    }

    boolean isSslChecked() {
        return sslSwitch.isChecked();
    }

    void connectToServer() {
        // Posting to a Handler on this thread's looper runs the save and test after the current
        // click handling returns.
        new Handler().post(new SaveAndTestRunnable(this));
    }

    /**
     * Keeps the checked address for the current mode.
     */
    void saveSettings() {
        AppPreferences prefs = app.getPreferences();
        prefs.setServerIp(ipAddress);
        prefs.setPort(port);
        // SSL is stored only in user-name mode: in solo mode it is saved as false even if the
        // switch is checked.
        prefs.setUserSsl(isSslChecked() && !isRemoteMode);
        // Solo mode writes the address to both the general and the solo keys, so the general keys
        // always hold the last saved address.
        if (isRemoteMode) {
            prefs.setSoloIp(ipAddress);
            prefs.setSoloPort(port);
        }
    }

    /**
     * Clears the Flic and ping notices that a failed connection left.
     */
    void cancelFlicNotifications() {
        // getNotificationManager can return null, and then nothing is cancelled.
        if (FlicNotificationHandler.getNotificationManager() != null) {
            FlicNotificationHandler.getNotificationManager().cancel(NotificationEvent.FLIC.getId());
            FlicNotificationHandler.getNotificationManager().cancel(NotificationEvent.PING_STOPPED.getId());
        }
    }

    void showErrorPageNow(String message, int errorId, boolean isNetworkError, boolean hideButtons, boolean background) {
        showError(message, errorId, isNetworkError, hideButtons);
    }

    /**
     * The chosen mode's button is shown pressed; SSL is offered in user-name mode only.
     */
    void updateSwitchButtons() {
        // Example: in solo mode modeOnButton and the SSL switch are disabled and modeOffButton is
        // enabled; user-name mode is the reverse.
        modeOnButton.setEnabled(!isRemoteMode);
        modeOffButton.setEnabled(isRemoteMode);
        sslSwitch.setEnabled(!isRemoteMode);
    }

    void updateFields() {
        AppPreferences prefs = app.getPreferences();
        String ip = isRemoteMode ? prefs.getSoloIp() : prefs.getServerIp();
        int storedPort = isRemoteMode ? prefs.getSoloPort() : prefs.getPort();
        ipField.setText(ip);
        // The switch shows the stored SSL flag only in user-name mode.
        sslSwitch.setChecked(!isRemoteMode && prefs.isUserSsl());
        // A stored port of 0 counts as unset and shows as 8080.
        portField.setText(String.valueOf(storedPort != 0 ? storedPort : 8080));
    }

    /**
     * Starts pairing a button through the Flic app.
     */
    void connectFlic() {
        AppLogger.getInstance(this, new SettingsVisitor(this));
    }

    boolean checkFlicInstalled() {
        try {
            // Flag 0 asks for no extra data; NameNotFoundException is the only sign that the
            // package is missing.
            getPackageManager().getPackageInfo(app.getPreferences().getFlicPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
