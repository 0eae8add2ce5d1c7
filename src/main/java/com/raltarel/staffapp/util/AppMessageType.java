/*
 * Lists the kinds of app message as seven plain constants.
 */
package com.raltarel.staffapp.util;

public enum  AppMessageType {

    SELECT_NPS,
    SELECT_DS_OC,
    SELECT_WD_SERVICE,
    NETWORK_ERROR,
    SOMETHING_WENT_WRONG,
    POOR_NETWORK,
    NO_NETWORK
}
