/*
 * Declares four no-argument actions that an implementer carries out when the matching trigger
 * arrives.
 */
package com.raltarel.staffapp.ui;

public interface ActionCallbacks {

    void loadCurrentStateFromFlic();

    void walkDirectFromFlic();

    void endVisitFromFlic();

    void callNextFromFlic();
}
