/*
 * Four kinds of connection failure a caller can report.
 */
package com.raltarel.staffapp.notification;

public enum ConnectionError {
    TIME_OUT,
    NO_TOUTE_HOST,
    NETWORK_UNREACHABLE,
    SSL_ERROR
}
