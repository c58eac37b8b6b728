/*
 * Keeps one HTTP server for all tests in a static field, started through RailSite.start. It also
 * gives tests loops that idle Robolectric's main looper while real network replies arrive on other
 * threads. start does nothing while the field is set, so every test's setup can call it.
 */
package com.zalsaro.india.rail.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import indianrail.RailSite;

/** The railway site's stand-in for the tests, one copy for all, and waiting on its replies. */
final class Site {
	private static HttpServer server;

	static void start() throws IOException {
		if (server == null) {
			try {
				server = RailSite.start();
			} catch (BindException startedByHand) {
				// a copy run from the README already answers
			}
		}
	}

	static void stop() {
		server.stop(0);
		server = null;
	}

	/** Lets the main looper deliver replies until done holds, for at most ten seconds. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// The condition is tested before each sleep, so one that already holds costs no wait. The
		// assertion after the loop fails the test on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Lets the main looper deliver whatever replies come within a second. */
	static void waitASecond() throws InterruptedException {
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	static boolean shows(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches a case-insensitive substring of the text of views in the whole
		// window, which includes croutons.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}
}
