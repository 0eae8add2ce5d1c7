/*
 * Exercises the logging code on Robolectric's application. LogManager writes entries into rotating
 * Log1.txt to Log3.txt files in the app's data directory and reads them back newest first.
 * sendLogs zips report data or crash reports onto external storage while reporting progress to a
 * TaskListener, and LogSharer offers archives through a chooser. Every test resets the singletons
 * first, so each gets a LogManager bound to its own application.
 */
package app.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import app.resources.util.TaskListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    private Context context;
    private LogManager logManager;
    /**
     * Directory the log files are created in; the tests read and size them here directly.
     */
    private File dataDir;

    @Before
    public void setUp() throws Exception {
        // The singletons keep the first test's data directory: start each test afresh.
        com.raltarel.staffapp.AppTestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        logManager = LogManager.getInstance(context);
        dataDir = new File(context.getApplicationInfo().dataDir);
    }

    /**
     * Reads a whole log file from the data directory with the platform's default charset.
     */
    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()));
    }

    /**
     * Grows the file to 102400 bytes, which the rotation test treats as full, then backdates it so
     * rotation can pick the oldest file by modification time.
     */
    private void fill(String name, long modified) throws Exception {
        File file = new File(dataDir, name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(100 * 1024);
        }
        file.setLastModified(modified);
    }

    @Test
    public void logEntryWritesLinesAndRepeatedErrorOnce() throws Exception {
        logManager.logEntry(new LogEntry("first", LogLevel.INFORMATION));
        Exception error = new IllegalStateException("boom");
        logManager.logEntry(new LogEntry(error));
        logManager.logEntry(new LogEntry(error));

        String log = read("Log1.txt");
        assertTrue(log.contains("first<LINE_SEP>INFORMATION<LINE_SEP>null<LINE_END>"));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences even at the end of the text; the second identical error must not be written
        // again.
        assertEquals(1, log.split("boom<LINE_SEP>ERROR", -1).length - 1);
    }

    @Test
    public void logEntryMovesOnWhenFullAndEmptiesOldestWhenAllFull() throws Exception {
        // Log1 is full and oldest (now - 3000), so the next entry goes to Log2. Once Log2 (now -
        // 1000) and Log3 (now - 2000) are full too, Log1 is still oldest, so it is emptied and
        // reused while Log3 keeps its 102400 bytes.
        long now = System.currentTimeMillis();
        fill("Log1.txt", now - 3000);
        logManager.logEntry(new LogEntry("second file", LogLevel.WARNING));
        assertTrue(read("Log2.txt").contains("second file"));

        fill("Log2.txt", now - 1000);
        fill("Log3.txt", now - 2000);
        logManager.logEntry(new LogEntry("after rotation", LogLevel.INFORMATION));

        assertTrue(read("Log1.txt").contains("after rotation"));
        assertTrue(new File(dataDir, "Log1.txt").length() < 1024);
        assertEquals(100 * 1024, new File(dataDir, "Log3.txt").length());
    }

    @Test
    public void readAllLogsGivesNewestFirstWithTabsAndLineEnds() {
        logManager.logEntry(new LogEntry("older", LogLevel.INFORMATION));
        logManager.logEntry(new LogEntry("newer", LogLevel.ERROR));

        String logs = logManager.readAllLogs();
        assertTrue(logs.indexOf("newer") < logs.indexOf("older"));
        // On reading, stored separators come back as " \t " and line ends as " \n ".
        assertTrue(logs.contains("newer \t ERROR \t null \n "));
    }

    @Test
    public void storedLineWithBadDateKeepsNoDate() {
        // The six-argument constructor rebuilds an entry from a stored line: an unparseable date
        // leaves the date null, and tabs in the stored stack trace turn back into line breaks.
        LogEntry entry = new LogEntry("msg", "not a date", "nor a time", "WARNING", "a\tb", context);
        assertNull(entry.getDate());
        assertEquals("a\nb", entry.getStackTrace());
    }

    static class RecordingListener implements TaskListener {
        final List<String> events = new ArrayList<String>();

        public void onSuccess() { events.add("success"); }
        public void onError(String message) { events.add("error " + message); }
        public void onProgress(int progress) { events.add("progress " + progress); }
        public void onComplete(Object result) { events.add("complete"); }
    }

    /**
     * Idles the main looper up to 200 times, sleeping 10 ms each, until completion and the last
     * progress step have both been seen; it never fails itself, so a timeout shows as a failed
     * assertion afterwards.
     */
    private static void runTask(RecordingListener listener) throws InterruptedException {
        for (int i = 0; i < 200 && !(listener.events.contains("complete") && listener.events.contains("progress 20")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void sendLogsZipsReportDataAndRunsAction() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogManager.setLogPrefix("W1");
        RecordingListener listener = new RecordingListener();
        final boolean[] ran = {false};

        logManager.sendLogs(listener, "report data", new ConsoleLogsAction() {
            public void execute() { ran[0] = true; }
        });
        runTask(listener);

        // Completion is dropped so only success and the four progress steps, in order, are
        // compared.
        listener.events.remove("complete");
        assertEquals(List.of("success", "progress 3", "progress 6", "progress 10", "progress 20"), listener.events);
        assertTrue(ran[0]);
        File zip = new File(logManager.getLogFilePath());
        // The archive name starts with the prefix set above plus an underscore; its only entry
        // holds the report data.
        assertTrue(zip.getName().startsWith("W1_") && zip.getParentFile().getName().equals("SPOTLIGHT"));
        try (ZipFile archive = new ZipFile(zip)) {
            assertEquals(1, archive.size());
            assertEquals("report data", new String(archive.getInputStream(archive.entries().nextElement()).readAllBytes()));
        }
    }

    @Test
    public void sendLogsReportsMissingStorageAndZipsCrashReports() throws Exception {
        // With external storage removed, the first event is the no-sdcard error, yet the report
        // file placed in the cache directory is still zipped into CRASH_REPORTS.zip.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Files.write(new File(context.getCacheDir(), "x-acra_report").toPath(), "crash".getBytes());
        RecordingListener listener = new RecordingListener();

        logManager.sendLogs(listener, null, new ConsoleLogsAction() {
            public void execute() { }
        });
        runTask(listener);

        assertEquals("error " + context.getString(app.resources.StringIds.msg_no_sdcard), listener.events.get(0));
        File crashes = new File(Environment.getExternalStorageDirectory(), "SPOTLIGHT/CRASH_REPORTS.zip");
        try (ZipFile archive = new ZipFile(crashes)) {
            assertEquals("x-acra_report", archive.entries().nextElement().getName());
        }
    }

    @Test
    public void shareLogsOffersArchiveAndLogsMissingFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File archive = new File(context.getCacheDir(), "logs.zip");
        Files.write(archive.toPath(), "zip".getBytes());

        // Only the archive that exists reaches the send intent's stream list; the missing path is
        // logged instead.
        LogSharer.getInstance().shareLogs(activity, "logs", new String[] {archive.getPath(), "/nowhere/gone.zip"}, 1000);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(new Uri[] {Uri.fromFile(archive)}, uris.toArray());
        assertTrue(logManager.readAllLogs().contains("/nowhere/gone.zip file not found to attach"));
    }
}
