/*
 * Three states an activity can be in: foreground, background, destroyed.
 */
package com.raltarel.staffapp.notification;

public enum ActivityState {
    FOREGROUND,
    BACKGROUND,
    DESTROYED
}
