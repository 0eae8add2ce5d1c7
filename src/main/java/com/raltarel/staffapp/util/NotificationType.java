package com.raltarel.staffapp.util;

/**
 * Type of the notification quick access
 */
public enum NotificationType {
    /**
     * The ordinal is not stored; the type is used as a map key and compared directly.
     */
    VISIT_CREATE,
    APP_QUICK_ACCESS;
}
