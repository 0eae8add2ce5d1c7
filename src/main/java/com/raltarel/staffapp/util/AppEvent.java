/*
 * Declares six event constants with no fields or behavior.
 */
package com.raltarel.staffapp.util;

public enum AppEvent{
		
	
	
		TICKET_BLINKED, INIT, 
		SWIPE_AND_REMOVED, 
        CURRENT_STATE, DISABLE_FROM_CONFIG,
        FETCH_BRANDING_COLOR
}
