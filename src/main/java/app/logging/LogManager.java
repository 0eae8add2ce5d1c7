package app.logging;

import android.content.Context;
import android.os.Environment;

import app.resources.StringIds;
import app.resources.util.DateFormats;
import app.resources.util.TaskListener;
import app.resources.util.ZipArchiver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Manages log file operations (read, write and send)
 */
public class LogManager {

    interface ProgressCallback {
        void onProgress(int progress);
    }

    /**
     * instance for singleton
     */
    private static LogManager instance = null;
    private static Context context = null;

    /**
     * handler for log files
     */
    private static LogFiles logFiles = null;

    /**
     *  File name for zipped log archive file.
     */
    private static String reportFileName = "LOGS.zip";						// Name of zip archive file

    /**
     * log file name
     */
    private static String logFileName = "logs.log";
    private static LogEntry lastEntry = null;					// last log record created

    /**
     * @param context context for file operations and localization
     */
    private LogManager(Context context)
    {
    }

    /**
     * Gets instance of LogManager class: Singletone object
     * @param context	context for file operations and localization
     * @return instance of LogManager class
     */
    public static LogManager getInstance(Context context)
    {
        if(LogManager.instance == null)
        {
            // The first caller's context is kept; later contexts are ignored.
            LogManager.instance = new LogManager(context);
            LogManager.context = context;
            LogManager.logFiles = LogFiles.getInstance(context);
        }
        return LogManager.instance;
    }

    void notifyResult(TaskListener listener){
        // Pre-Conditions
        if(!logFiles.isExternalStorageMounted())
        {
            if(listener != null){
                listener.onError(this.context.getString(StringIds.msg_no_sdcard));
            }
            return;
        }
        // external storage is available
        if(listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Names both files by prefix and date, for example name "W1" on a day in a yyyy-MM-dd form
     * gives W1_yyyy-MM-dd.zip and W1_yyyy-MM-dd.log.
     */
    public static void setLogPrefix(String prefix)
    {
        final String ext = "zip";
        try
        {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = dateFormatter.format(c.getTime());
            // A null prefix throws here and is caught, leaving the old names.
            reportFileName = prefix.concat("_").concat(currentDate).concat(".").concat(ext);
            logFileName = prefix.concat("_").concat(currentDate).concat(".").concat("log");
            // Must run after getInstance, since logFiles is set there; the log name becomes the
            // cache file under the cache directory.
            logFiles.setCacheFileName(logFileName);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Archives the crash reports or the given report data into the SPOTLIGHT directory
     * on external storage
     *
     * @param reportData       report data to archive, or null to archive the crash reports
     * @param progressCallback receives the progress of the operation
     */
    final void collectLogs(String reportData, ProgressCallback progressCallback)
    {
        File sdcard;
        File spotlightDataDir;
        File reportsZipArchive;
        ZipArchiver archiver;

        // Progress steps are fixed values 3, 6, 10 and 20, not measured work.
        progressCallback.onProgress(3);

        // Initialize SPOTLIGHT application data directory in external storage
        sdcard = Environment.getExternalStorageDirectory();
        spotlightDataDir = new File(sdcard.getAbsolutePath() + "/SPOTLIGHT");

        progressCallback.onProgress(6);

        if(!spotlightDataDir.exists())
        {
            spotlightDataDir.mkdirs();
        }

        // Create zip archive
        archiver = new ZipArchiver();

        // Given report data replaces the cache file; otherwise the crash reports found in the
        // cache directory are zipped
        if(reportData != null){
            // The cache file is deleted first because saveToCache appends.
            logFiles.deleteCache();
            logFiles.saveToCache(reportData);
        }
        else{
            List<String> reports = logFiles.getReportPaths();
            // An empty report list writes no crash archive; a null list from a missing cache
            // directory would throw in getReportPaths.
            if (reports.size() != 0) {
                archiver.zip(reports, new File(spotlightDataDir, "CRASH_REPORTS.zip").getAbsolutePath());
            }
        }
        reportsZipArchive = new File(spotlightDataDir, reportFileName);

        List<String> archiveTempFileCollector = new ArrayList();
        String archiveTempFile = logFiles.getCachePath();
        // Compares references, so only the literal empty string skips; the cache path is built by
        // concatenation and is never that instance.
        if (archiveTempFile != "") {
            archiveTempFileCollector.add(archiveTempFile);
            archiver.zip(archiveTempFileCollector, reportsZipArchive.getAbsolutePath());
        }
        progressCallback.onProgress(10);

        progressCallback.onProgress(20);
    }

    public String readAllLogs()
    {
        String result = "";
        List<String> logs = logFiles.readAllLogs();
        for (String log: logs)
        {
            result += log;
        }
        // Turns the stored separators into tabs and newlines for display.
        result = result.replace("<LINE_SEP>", " \t ");
        result = result.replace("<LINE_END>", " \n ");
        return result;
    }

    /**
     * Write logs to log file
     * @param entry	log object to be written in log file
     */
    public void logEntry(LogEntry entry)
    {
        // Skips an entry that matches the one just written, so back-to-back duplicate errors are
        // logged once.
        if(lastEntry==null || (lastEntry!=null && !lastEntry.matches(entry)))
        {
            // Writes with the context from the first getInstance.
            writeEntry(entry.getMessage(), entry.getDate(), entry.getLevel(), entry.getStackTrace(), context);
            lastEntry = entry;
        }
    }

    /**
     * Collects and archives logs in the background
     * @param listener	receives the state and progress of the operation
     * @param reportData	report data to archive, or null to archive the crash reports
     * @param action	action run after the logs are collected
     */
    public void sendLogs(TaskListener listener, String reportData, ConsoleLogsAction action)
    {
        // Runs on the AsyncTask executor; must be called on the main thread.
        new SendLogsTask(this, listener, action).execute(reportData);
    }

    /**
     * Writes log records
     * @param message	message for log
     * @param date	date of log
     * @param level the log level
     * @param stackTrace stack trace if exception is thrown
     * @param context context for localization
     */
    protected void writeEntry(String message, Date date, LogLevel level,
                              String stackTrace, Context context)
    {
        String line = "";

        // Fields are joined with LINE_SEP and ended with LINE_END; readLines and readAllLogs rely
        // on these markers.
        line += DateFormats.formatDate(date, context) + "<LINE_SEP>";
        line += DateFormats.formatTime(date, context) + "<LINE_SEP>";
        line += message + "<LINE_SEP>";
        line += level + "<LINE_SEP>";
        // A null stack trace is written as the text "null".
        line += stackTrace + "<LINE_END>";

        logFiles.appendLog(line);
    }


    /**
     * Get full path of the zipped logs archive
     * @return	returns log file path
     */
    public String getLogFilePath()
    {
        // Uses the current reportFileName, so call after setLogPrefix to get the prefixed archive.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/SPOTLIGHT/" + reportFileName;
    }

}
