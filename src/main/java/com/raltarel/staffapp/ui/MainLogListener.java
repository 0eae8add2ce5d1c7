/*
 * Shares the single log file at logManager's path through LogSharer, using a fixed console-logs
 * subject and 1000 as the final argument.
 */
package com.raltarel.staffapp.ui;

import app.logging.ConsoleLogsAction;
import app.logging.LogSharer;

class MainLogListener implements ConsoleLogsAction {

    final ActivityMain main;

    MainLogListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void execute() {

        LogSharer.getInstance().shareLogs(this.main, "Orchestra Connect console logs",
                new String[] {this.main.logManager
                        .getLogFilePath()},
                1000);
    }
}
