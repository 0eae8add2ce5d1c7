/*
 * Receives WearClient's connection events: the suspension cause and the connection bundle.
 */
package app.wear;

import android.os.Bundle;

public interface WearCallback {

    public void onSuspended(int i);
    public void onConnected(Bundle bundle);
}
