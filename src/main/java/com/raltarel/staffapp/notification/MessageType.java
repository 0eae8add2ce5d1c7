/*
 * Tells an ordinary message apart from an error message.
 */
package com.raltarel.staffapp.notification;

public enum MessageType {
    NORMAL,
    ERROR
}
