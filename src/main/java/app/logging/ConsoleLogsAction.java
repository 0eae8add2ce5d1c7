package app.logging;

/**
 * Action run after the logs are collected, on the collecting thread.
 */
public interface ConsoleLogsAction {

    /**
     * Takes no arguments and returns nothing, so the action must hold whatever it needs.
     */
    void execute();
}
