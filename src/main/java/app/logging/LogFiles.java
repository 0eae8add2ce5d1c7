package app.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * helper class with file reading and write functions
 */
public class LogFiles {

    /**
     * log file names
     */
    private static String[] logFileNames = {"Log1.txt", "Log2.txt", "Log3.txt"};

    /**
     * Holds a leading slash plus the log name; null until setLogPrefix, making the cache path end
     * in "null".
     */
    private static String cacheFileName = null;
    /**
     * current log file path
     */
    private static String currentLogPath = null;
    private static String logDir = null;
    private static Context context = null;

    /**
     * singleton instance
     */
    private static LogFiles instance = null;

    private app.reporting.Reporter reporter = null;

    protected LogFiles(Context context){

        initDataDir(context);
    }

    /**
     * Gets instance of LogFiles class: Singletold object
     * @param context	context for file operations
     * @return	instance of LogFiles class
     */
    public static LogFiles getInstance(Context context)
    {
        if(LogFiles.instance == null)
        {
            LogFiles.instance = new LogFiles(context);

        }
        // The context is replaced on each call, while the data directory stays from the first.
        LogFiles.context = context;
        return LogFiles.instance;
    }

    /**
     * Delete all rows from file
     * @param logFile
     * @return name of the file, or an empty string on failure
     */
    protected static String truncateFile(File logFile)
    {
        // Empty string on failure, which chooseLogFile then joins to the log directory as the
        // write path.
        String res = "";
        try {
            RandomAccessFile f = new RandomAccessFile(logFile, "rw");
            f.setLength(0);
            f.close();
            res = logFile.getName();
        } catch (FileNotFoundException e)
        {
            Log.e("SPOTLIGHT", e.getMessage());
        } catch (IOException e)
        {
            Log.e("SPOTLIGHT", e.getMessage());
        }
        return res;
    }

    /**
     * Split text file data to lines
     * @param path	given file path
     * @param rawLines true to return the raw lines, false to join lines into entries ending with &lt;LINE_END&gt;
     * @return list of data split by lines, in reverse order
     */
    private List<String> readLines(String path, boolean rawLines)
    {
        String line = null;
        List<String> data = new ArrayList<String>();
        File file = new File(path);
        if(file.exists())
        {
            try {
                BufferedReader input = new BufferedReader(new InputStreamReader(
                        new FileInputStream(path)));
                String entry = "";
                while ((line = input.readLine()) != null) {
                    if(rawLines)
                    {
                        data.add(line);
                    }else
                    {
                        // Lines are joined with no separator until one ends with LINE_END, so
                        // newlines inside an entry are dropped.
                        entry += line;
                        if(line.endsWith("<LINE_END>"))
                        {
                            data.add(entry);
                            entry = "";
                        }
                    }
                }
                input.close();
            } catch (IOException e) {
                Log.e("SPOTLIGHT", e.getMessage());
            }
            // Reversed so the newest entry comes first; a partial entry without LINE_END is
            // dropped.
            Collections.reverse(data);
        }
        return data;
    }

    /**
     * Sort files by modification date
     * @param files	list of files to be sorted
     * @return	sorted list of files
     */
    private List<String> sortByModified(List<String> files)
    {
        // Selection sort by modified time, oldest first; the list is sorted in place and also
        // returned.
        int lowest = 0;
        for(int i=0; i<files.size(); i++)
        {
            lowest = i;
            for(int j=i+1;j<files.size(); j++)
            {
                File lowestFile = new File(files.get(lowest));
                File candidateFile = new File(files.get(j));
                if(candidateFile.lastModified() < lowestFile.lastModified())
                {
                    lowest = j;
                }
            }

            if(lowest!=i)
            {
                String s = files.get(i);
                files.set(i, files.get(lowest));
                files.set(lowest, s);
            }
        }
        return files;
    }

    private static void initDataDir( Context context)
    {
        // Initialize data directory
        PackageManager manager = context.getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SPOTLIGHT", e.getMessage());
        }
        // If the package lookup fails pinfo is null and this throws.
        logDir = pinfo.applicationInfo.dataDir;
    }

    private File[] listReportFiles(){
        File cacheDir = this.context.getCacheDir();
        return cacheDir.listFiles(new AcraReportFilter(this));
    }

    private String buildCachePath(){
        // Cache directory plus cacheFileName, which starts with a slash.
        return this.context.getCacheDir().getPath() + cacheFileName;
    }

    private List<String> getLogFilePaths()
    {
        List<String> logs = new ArrayList<String>();
        for (String logFile: logFileNames)
        {
            logs.add(new File(LogFiles.logDir, logFile).getPath());
        }
        // Reversed to Log3, Log2, Log1, so equal times keep that order in the sort.
        Collections.reverse(logs);
        return logs;
    }

    public List<String> getReportPaths() {
        File[] reportFiles = this.listReportFiles();
        List<String> reportPaths = new ArrayList();
        // listFiles returns null when the cache directory cannot be read, and this loop then
        // throws.
        for (File reportFile : reportFiles) {
            reportPaths.add(reportFile.getPath());
        }
        return reportPaths;
    }

    public void setCacheFileName(String fileName)
    {
        cacheFileName = "/"+fileName;
    }

    public String getCachePath(){
        return buildCachePath();
    }

    public void appendLog(String text)
    {
        try {
            selectWriteFile();
            // Appends; the writer is closed even if append throws.
            try (BufferedWriter buf = new BufferedWriter(new FileWriter(currentLogPath, true))) {
                buf.append(text);
                buf.newLine();
            }
        }catch (IOException e)
        {
            Log.e("SPOTLIGHT", e.getMessage());
        }
    }

    public String saveToCache(String reportData){

        File dest = new File(this.buildCachePath());
        String resultPath = null;

        if(!dest.exists()){
            try {
                dest.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Appends to any existing content, so callers delete first for a fresh file.
            FileWriter fw = new FileWriter(dest, true);
            fw.append(reportData);
            fw.close();
            resultPath = dest.getPath();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when writing fails.
        return resultPath;
    }

    public boolean isExternalStorageMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Read all data from log files
     * @return	log entries
     */
    public List<String> readAllLogs()
    {
        List<String> data = new ArrayList<String>();
        List<String> files = getLogFilePaths();
        files = sortByModified(files);

        // Walks newest file first, so with reversed lines the newest entries lead the result.
        for(int i=files.size()-1; i>=0; i--)
        {
            data.addAll(readLines(files.get(i), false));
        }
        return data;
    }

    public boolean deleteCache(){
        File cacheFile = new File(this.buildCachePath());
        return cacheFile.delete();
    }

    /**
     * Determine available log file for write operation
     * @return name of the available log file
     */
    protected String chooseLogFile()
    {
        // Picks the first log file in order under 100 KB, creating missing ones; 100*1024 is
        // 102400 bytes.
        String selectedLog = null;

        for(String logFile: logFileNames)
        {
            File file = new File(logDir, logFile);
            if(!file.exists())
            {
                try
                {
                    file.createNewFile();
                }catch(IOException e)
                {
                    Log.e("SPOTLIGHT", e.getMessage());
                }
            }
            if(file.exists() && file.length()<100*1024)
            {
                selectedLog = logFile;
                break;
            }
        }

        // If all log files are full, truncate and select the oldest
        if(selectedLog==null)
        {
            // All three full: the oldest is emptied and reused, so at most about 300 KB is kept.
            List<String> logs = getLogFilePaths();
            logs = sortByModified(logs);
            selectedLog = truncateFile(new File(logs.get(0)));
        }
        return selectedLog;
    }

    protected void selectWriteFile()
    {
        String filePath = chooseLogFile();
        // Picked on each write, so a file filling up moves writing to the next.
        currentLogPath = new File(LogFiles.logDir, filePath).getPath();
    }


}
