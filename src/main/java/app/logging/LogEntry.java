package app.logging;

import android.content.Context;
import android.util.Log;

import app.resources.util.DateFormats;

import java.text.ParseException;
import java.util.Date;

/**
 * An entry in log file, records different event types and exceptions
 * 
 */
public class LogEntry {
	
	/**
	 * Date and time of log
	 */
	private Date date = null;
	
	/**
	 * Message string of log
	 */
	private String message = null;
	
	/**
	 * Severity level (Information, Error) of log 
	 */
	private LogLevel level = null;
	
	/**
	 * Stack trace if exception is thrown
	 */
	private String stackTrace = null;
	
	/**
	 * Create a new log from exception
	 * @param e		exception object for log
	 */
	public LogEntry(Throwable e)
	{
		// The message may be null; the stack trace is what tells entries from the same exception
		// apart in matches.
		this.message = e.getMessage();
		this.date = new Date();
		this.level = LogLevel.ERROR;
		this.stackTrace = Log.getStackTraceString(e);
	}
	
	/**
	 * Create a new log from message string and severity level
	 * @param message	message string
	 * @param level	severity level of the log
	 */
	public LogEntry(String message, LogLevel level)
	{
		this.message = message;
		this.date = new Date();
		this.level = level;
	}
	
	/**
	 * Instantiates LogEntry object from given stream data
	 * @param message	Message string of log
	 * @param parseDate	date in string format
	 * @param parseTime time in string format
	 * @param level		severity level of the log
	 * @param stackTrace stack trace string from exception
	 */
	public LogEntry(String message, String parseDate, String parseTime, String level, String stackTrace, Context context)
	{
		this.message = message;
		try {
			if(parseDate==null && parseTime==null)
			{
				// With neither date nor time given, the entry takes the current time.
				this.date = new Date();
			}
			else
			{
				// If parsing fails the date stays null and the entry is still built.
				this.date = DateFormats.parse(parseDate, parseTime, context);
			}
		} catch (ParseException e) {
			Log.e("SPOTLIGHT", e.getMessage());
		}
		// The level text must be an exact constant name such as ERROR, or valueOf throws.
		this.level = LogLevel.valueOf(level);
		// Tabs become newlines, since the stored line holds tab-joined trace lines.
		this.stackTrace = stackTrace != null ? stackTrace.replace('\t', '\n') : stackTrace;
	}
	
	/**
	 * Compares this log object with given object
	 * @param other	log object to be compared
	 * @return true if current log and parameter object have same message string, severity level and stack trace
	 */
	public Boolean matches(LogEntry other) 
	{
		// Entries without a stack trace never match, so repeated plain messages are all written;
		// other must not be null.
		if(this.message != null && this.message.equals(other.message) &&
				this.level == other.level && this.stackTrace != null && this.stackTrace.equals(other.stackTrace))
		{
			return true;
		}
		return false;
	}

	/**
	 * Getter function for date property
	 * @return date object
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Getter function for message property
	 * @return message string
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Getter function for level property
	 * @return severity level of log
	 */
	public LogLevel getLevel() {
		return level;
	}

	/**
	 * Getter function for stack trace property
	 * @return stack trace string
	 */
	public String getStackTrace() {
		return stackTrace;
	}
}
