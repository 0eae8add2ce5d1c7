/*
 * Accepts only file names that contain "acra_report"; LogFiles passes it to File.listFiles to pick
 * crash report files from its cache directory.
 */
package app.logging;

import java.io.File;
import java.io.FilenameFilter;

class AcraReportFilter implements FilenameFilter {

    final LogFiles owner;

    AcraReportFilter(LogFiles owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if( filename.contains("acra_report")) {
            return true;
        }
        return false;
    }
}
