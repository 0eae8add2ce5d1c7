package com.raltarel.staffapp.util;

/**
 * Interface that needs to be implemented by a listener.
 */

public interface SuccessCallback {

    /**
     * Invoked when a specific operation has been successfully
     * completed.
     */
    public void onSuccess();
}
