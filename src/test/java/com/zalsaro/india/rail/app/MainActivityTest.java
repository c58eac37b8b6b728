/*
 * Checks with Robolectric that the activity opens on the schedule screen, that selecting tab 1
 * swaps the fare screen's views in its place, and that showCrouton puts its text into the window.
 * Croutons are cancelled after each test because the library's queue outlives the activity.
 */
package com.zalsaro.india.rail.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void clearCroutons() {
		Crouton.cancelAllCroutons();
	}

	@Test
	public void startsWithScheduleTabThenFareTab() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertNotNull(activity.findViewById(R.id.train_name_text));
		assertNotNull(activity.findViewById(R.id.button1));

		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
		// The tab's transaction runs only once the main looper is idled.
		ShadowLooper.idleMainLooper();
		// A null result shows the schedule fragment was replaced, not merely covered.
		assertNull(activity.findViewById(R.id.train_name_text));
		assertNotNull(activity.findViewById(R.id.traino_editText));
		assertNotNull(activity.findViewById(R.id.search_btn));
	}

	@Test
	public void showCroutonPutsItsTextOnScreen() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.showCrouton("Hello rail", Style.INFO, Configuration.DEFAULT);
		ShadowLooper.idleMainLooper();
		assertTrue(Site.shows(activity, "Hello rail"));
	}
}
