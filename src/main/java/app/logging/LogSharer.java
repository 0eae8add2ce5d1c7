/*
 * Shares files through a system chooser for ACTION_SEND_MULTIPLE, attaching each given path as a
 * file Uri under the given subject line. shareLogs forwards to shareFiles with a null fragment, so
 * the activity supplies the context and starts the chooser for a result. Paths that cannot be
 * attached, and the case where no app handles the send, are recorded as ERROR entries through
 * LogManager.
 */
package app.logging;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.resources.StringIds;

import java.io.File;
import java.util.ArrayList;

public class LogSharer {

    private static LogSharer instance;

    /**
     * Either activity or fragment must be non-null; when activity is set it provides the context
     * and starts the chooser, and requestCode comes back with the activity result.
     */
    private void shareFiles(Activity activity, Fragment fragment, String titlePrefix, String[] paths, int requestCode) {
        Context context = activity;
        if (activity == null) {
            context = fragment.getActivity();
        }
        // Initialize log manager
        LogManager logManager = LogManager.getInstance(context);

        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, titlePrefix);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : paths) {
            File file = new File(path);
            // A path is left out, with an ERROR entry naming it, only when the file both does not
            // exist and cannot be read.
            if (!file.exists() && !file.canRead()) {
                logManager.logEntry(new LogEntry(file.getPath() + " file not found to attach", LogLevel.ERROR));
                continue;
            }
            uris.add(Uri.fromFile(file));
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        // Sending logs
        try {
            if (activity == null) {
                fragment.startActivityForResult(Intent.createChooser(intent, "Send logs..."), requestCode);
            } else {
                activity.startActivityForResult(Intent.createChooser(intent, "Send logs..."), requestCode);
            }
        } catch (ActivityNotFoundException ex) {
            // With no app able to take the send, the exception is logged as an ERROR entry with
            // its stack trace and a short toast tells the user.
            logManager.logEntry(new LogEntry(ex));
            Toast.makeText(context, context.getString(StringIds.email_logs_noemailprogram_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private LogSharer() {
    }

    public static LogSharer getInstance() {
        if (instance == null) {
            instance = new LogSharer();
        }
        return instance;
    }

    public void shareLogs(Activity activity, String titlePrefix, String[] paths, int requestCode) {
        this.shareFiles(activity, null, titlePrefix, paths, requestCode);
    }
}
