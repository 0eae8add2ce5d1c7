package app.wear;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WearClientTest {

    @Test
    public void initializedClientSendsToTheConnectedWatch() throws Exception {
        WearClient client = WearClient.getInstance();
        client.reconnect();
        client.initialize(RuntimeEnvironment.getApplication(), new WearCallback() {
            public void onSuspended(int i) { }
            public void onConnected(Bundle bundle) { }
        });
        assertTrue(client.apiClient.isConnected());
        client.reconnect();

        client.sendMessage("/re_app_state", "1");

        boolean sent = false;
        for (int i = 0; i < 100 && !sent; i++) {
            Thread.sleep(10);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Wearable")) {
                sent |= item.msg.equals("to watch /re_app_state 1");
            }
        }
        assertTrue(sent);
    }
}
