/*
 * Adds no members, so implementers get only FlicEventListener's methods.
 */
package com.raltarel.staffapp.util;

public interface BaseStaffCallbacks  extends FlicEventListener{


}
