package com.raltarel.staffapp.system;

/**
 * Marker interface.
 */
public interface CallbackMarker { }
