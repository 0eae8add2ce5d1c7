/*
 * Declares six service action constants with no fields or behavior.
 */
package com.raltarel.staffapp.util;

public enum ServiceAction{
	NEXT,WALK_DIRECT,CLOSE,END,NO_SHOW,LAUCH
}
