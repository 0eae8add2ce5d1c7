/*
 * Five setup states for the Wear connection, from profile status to Bluetooth errors.
 */
package app.wear;

public enum WearSetupState {
    PROFILE_SET,
    PROFILE_NOT_SET,
    SYSTEM_SETTINGS_NOT_SET,
    BLUETOOTH_CONNECTION_ERROR,
    UNKNOWN,
}
