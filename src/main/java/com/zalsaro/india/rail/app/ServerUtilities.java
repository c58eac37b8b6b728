/*
 * Runs a blocking schedule query against the Indian Rail CGI with the Apache HttpClient, retrying
 * on failure. getTrainSchedule builds the form, posts it through doHttpPost and executeRequest,
 * stores the response body in the static result and reports whether the status was 200. getTrainS
 * then returns that stored body. Because result is one static field, each call overwrites what the
 * previous one left, and it stays null until a response carrying an entity arrives.
 */
package com.zalsaro.india.rail.app;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public final class ServerUtilities {

	private static final int MAX_ATTEMPTS = 2;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();
	private static final String IRCTC_URL = "http://www.indianrail.gov.in";
	private static final String SCHEDULE_URL = "http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi";
	private static String result;
	public static final String TAG = "ServerUtilities";

	public static String getTrainS() {
		return result;
	}

	/**
	 * Queries the schedule of the given train, retrying with a backoff.
	 * 
	 * @return whether the server answered with status 200.
	 */

	public static Boolean getTrainSchedule(String train_name) {
		
		Log.i(TAG, ("Querying train service no  : " + train_name + ")"));

		// The base wait is 2000 ms plus 0 to 999 ms of random jitter, for example 2437 ms.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			Log.d(TAG, "Attempt #" + i + " to query");
			try {
				HttpResponse response = doHttpPost(SCHEDULE_URL,
						buildTrainSchedule(train_name));
				int statusCode = response.getStatusLine().getStatusCode();

				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					// The body is stored even when the status is not 200, so getTrainS can return
					// the text of a failed answer.
					result = EntityUtils.toString(resEntity);
				}
				System.out.println(".........................." + statusCode);

				if (response.getStatusLine().getStatusCode() == 200) {
					return true;
				}
				// A non-200 answer waits without doubling. With two attempts and a 2437 ms base,
				// two non-200 answers give two 2437 ms waits before false is returned.
				if (!sleep(backoff)) {
					return false;
				}
			} catch (Exception e) {
				Log.e(TAG, "Failed to query on attempt " + i, e);
				// An exception on the last attempt ends the loop without sleeping. After an
				// earlier exception the wait doubles, so a failure followed by a non-200 answer
				// waits 2437 ms and then 4874 ms.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				// Increase backoff exponentially
				if (!sleep(backoff)) {
					return false;
				}
				backoff *= 2;
			}
		}
		
		return false;
	}

	/**
	 * Builds the form parameters of a schedule query.
	 * 
	 * @param trainName
	 *            The train number or name to query
	 * 
	 * @return the form parameters
	 */
	private static List<NameValuePair> buildTrainSchedule(String trainName)
			throws JSONException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("lccp_trnname", trainName));
		return params;
	}

	private static HttpResponse doHttpPost(String url,
			List<NameValuePair> params) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		return executeRequest(post);
	}

	private static HttpResponse doHttpDelete(String url) throws IOException {
		HttpDelete delete = new HttpDelete(url);
		return executeRequest(delete);
	}

	private static HttpResponse executeRequest(HttpRequestBase request)
			throws IOException {
		// A new DefaultHttpClient is created for each request, so no connections or cookies carry
		// over between calls.
		HttpClient client = new DefaultHttpClient();
		return client.execute(request);
	}

	private static boolean sleep(long backoff) {
		try {
			Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
			Thread.sleep(backoff);
		} catch (InterruptedException e1) {
			Log.d(TAG, "Thread interrupted: abort remaining retries!");
			// The interrupt flag is set again so code further up the stack still sees it.
			// Returning false tells the caller to stop retrying.
			Thread.currentThread().interrupt();
			return false;
		}
		return true;

		
	}

}
