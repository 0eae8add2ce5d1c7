/*
 * Same three constants as ActivityState, but a separate type.
 */
package com.raltarel.staffapp.notification;

public enum AppLifecycleState {
    FOREGROUND,
    BACKGROUND,
    DESTROYED
}
