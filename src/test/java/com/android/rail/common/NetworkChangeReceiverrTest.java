/*
 * Sends the system connectivity broadcast to the application and reads the last line logged under
 * the NET tag. It does this first with the network Robolectric reports by default, then again with
 * no active network.
 */
package com.android.rail.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverrTest {

	private String lastNetLog(Application app) {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// receiver's line appears in the log.
		ShadowLooper.idleMainLooper();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NET");
		// If nothing was logged under the tag, this throws and the test fails.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void connectivityChangeLogsWhetherConnected() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("connecte   ++++++++++++++++true", lastNetLog(app));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("not connecte  +++++++++++++false", lastNetLog(app));
	}
}
