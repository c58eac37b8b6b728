/*
 * Logs, under the tag NET, whether an active network is connected or connecting each time a
 * broadcast arrives; nothing else changes.
 */
package com.android.rail.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChangeReceiverr extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {

		final ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		// A null active network counts as not connected, so the check never dereferences it.
		boolean networkStatus = networkInfo != null && networkInfo.isConnectedOrConnecting();
		if(networkStatus){
			Log.i("NET", "connecte   ++++++++++++++++"+networkStatus);
		}else{
			Log.i("NET", "not connecte  +++++++++++++"+networkStatus);
		}
	}

}
