/*
 * Marks whether an action came from the user or the system.
 */
package com.raltarel.staffapp.notification;

public enum ActionSource {
    USER,
    SYSTEM
}
