/*
 * Severity levels for log entries; LogEntry turns the written level name back into a value with
 * valueOf.
 */
package app.logging;

public enum LogLevel {
    ERROR,
    INFORMATION,
    WARNING
}
