/*
 * Adds nothing to ButtonStateListener, so it serves as another name for it.
 */
package com.raltarel.staffapp.util;

public interface StaffCallbacks extends ButtonStateListener{

}
