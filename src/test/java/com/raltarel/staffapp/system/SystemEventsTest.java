/*
 * Tests of app-wide reactions to system events. An uncaught throwable on any thread is logged
 * while logged in, and the process is killed in both states. A package-replaced broadcast clears
 * the login only for this app's package. A locale change sends a language request to the watch.
 * The log can be shared as a zip from a long press on the login screen's settings icon or from the
 * log dialog. setUp resets singletons before getting the preferences and LogManager, so each test
 * writes to its own log files.
 */
package com.raltarel.staffapp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.Switch;

import com.raltarel.staffapp.AppTestSupport;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.StaffApplication;
import com.raltarel.staffapp.notification.AppPreferences;
import com.raltarel.staffapp.ui.ActivityLogin;
import com.raltarel.staffapp.ui.LogEmailDialog;
import com.raltarel.staffapp.util.UpdateReciever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.logging.LogEntry;
import app.logging.LogLevel;
import app.logging.LogManager;

@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

    private StaffApplication app;
    private AppPreferences prefs;
    private LogManager logs;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        app = (StaffApplication) RuntimeEnvironment.getApplication();
        prefs = app.getPreferences();
        // After the reset, the log writes to this test's files.
        logs = LogManager.getInstance(app);
    }

    /**
     * Throws on a separate thread and joins it, so the app's uncaught handler has run before the
     * assertions; anything that is not an Error must be a RuntimeException for the cast.
     */
    private static void crashOnThread(final Throwable error) throws InterruptedException {
        Thread thread = new Thread(() -> {
            if (error instanceof Error) {
                throw (Error) error;
            }
            throw (RuntimeException) error;
        });
        thread.start();
        thread.join();
    }

    @Test
    public void crashWhileLoggedInIsLoggedBeforeProcessEnds() throws Exception {
        prefs.setLoginStatus(true);
        // An Error, not just an exception, must reach the handler.
        crashOnThread(new OutOfMemoryError("counter crashed"));

        String written = logs.readAllLogs();
        assertTrue(written.contains("App exit due to uncaught error"));
        // A log line holds the message, a tab and then the level.
        assertTrue(written.contains("counter crashed \t ERROR"));
        // ShadowProcess records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void crashLoggedOutWritesNothingAndStillEndsProcess() throws Exception {
        crashOnThread(new IllegalStateException("logged out"));
        // When logged out, nothing is written, yet the process is still killed.
        assertEquals("", logs.readAllLogs());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void packageReplaced(String pkg) throws Exception {
        // Robolectric's manifest receivers match actions only, not the package: scheme: deliver it to
        // the declared receiver by name.
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + pkg));
        app.sendBroadcast(intent.setClassName(app, UpdateReciever.class.getName()));
        // Gives the receiver time to run before the preference is read.
        AppTestSupport.idle(100);
    }

    @Test
    public void ownPackageReplacedClearsLoginAndOtherPackageDoesNothing() throws Exception {
        // no screen has run: a fresh process after the update
        prefs.setLoginStatus(true);

        // The package in the data URI decides: another app's update leaves the login stored.
        packageReplaced("com.other.app");
        assertTrue(prefs.isLoginStatus());

        packageReplaced(app.getPackageName());
        assertFalse(prefs.isLoginStatus());
    }

    @Test
    public void localeChangeAsksWatchForLanguages() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The request is only visible through the "Wearable" log tag, so this polls for up to 3 s
        // for a message ending in the path and target.
        assertTrue(AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("Wearable").stream()
                .anyMatch(log -> log.msg.endsWith("/wear_languages wear")), 3000));
    }

    /**
     * Sharing goes through a chooser that wraps the real send intent; this waits up to 5 s for it.
     */
    private static Intent sharedLogs() throws Exception {
        Intent chooser = AppTestSupport.nextStarted(5000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void longPressOnSettingsIconSharesZippedLogs() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logs.logEntry(new LogEntry("counter opened", LogLevel.INFORMATION));
        logs.logEntry(new LogEntry("customer called", LogLevel.INFORMATION));
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();

        assertTrue(login.findViewById(R.id.iv_settings).performLongClick());

        // The first stream must be the zip at the log manager's path, not the plain log.
        ArrayList<Uri> files = sharedLogs().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        File zip = new File(logs.getLogFilePath());
        assertEquals(Uri.fromFile(zip), files.get(0));
        try (ZipFile archive = new ZipFile(zip)) {
            // The archive holds exactly one entry, whose name starts with the app name and an
            // underscore.
            assertEquals(1, archive.size());
            ZipEntry log = archive.entries().nextElement();
            assertTrue(log.getName(), log.getName().startsWith(app.getString(R.string.app_name) + "_"));
            String text = new String(archive.getInputStream(log).readAllBytes());
            // The entry written last, "customer called", must come before "counter opened", so the
            // log is written newest first.
            assertTrue(text, text.indexOf("customer called") >= 0 && text.indexOf("customer called") < text.indexOf("counter opened"));
        }
    }

    @Test
    public void logEmailDialogSwitchStoresChoiceAndButtonSendsLogs() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        LogEmailDialog dialog = new LogEmailDialog();
        dialog.show(login.getFragmentManager(), "logs");
        login.getFragmentManager().executePendingTransactions();
        View warning = dialog.getView().findViewById(R.id.rlWarning);
        // The warning stays hidden until logging is switched on; the switch both stores the choice
        // and shows the warning.
        assertEquals(View.INVISIBLE, warning.getVisibility());

        ((Switch) dialog.getView().findViewById(R.id.swLog)).performClick();
        assertTrue(prefs.isLogEnabled());
        assertEquals(View.VISIBLE, warning.getVisibility());

        // The send button dismisses the dialog and opens the same chooser as the long press.
        dialog.getView().findViewById(R.id.btnSndemail).performClick();
        login.getFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
        sharedLogs();
    }
}
