package app.reporting;

/**
 * Receives reports from the log files; LogFiles keeps a field of this type.
 */
public interface Reporter {
}
