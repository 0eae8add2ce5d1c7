/*
 * Two screen kinds; onScreenShown compares decoded screen codes against CALL_SCREEN's ordinal,
 * which is 0.
 */
package com.raltarel.staffapp.util;

public enum ScreenType{
		
		
		CALL_SCREEN,SERVE_SCREEN
}
