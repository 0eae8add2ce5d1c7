/*
 * Stand-in for the Flic button SDK (a device and its companion app), which no registry serves.
 * Told once the button manager is ready; see flic.lib.AppLogger.getInstance.
 */
package ext.button.lib;

import flic.lib.AppLogger;

public interface ButtonListener {

    void onReady(AppLogger manager);
}
