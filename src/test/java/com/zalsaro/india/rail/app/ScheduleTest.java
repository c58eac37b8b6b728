/*
 * Drives the schedule tab, the FareEnquiry screen and the CopyOfMainActivity screen against the
 * local server that Site starts, by typing a train number or name and clicking search. Results are
 * read from R.id.result_list through its count, rows built by its adapter, and its background.
 * Tests clear the background and wait for it to return as the sign that a reply was handled, even
 * when the rows do not change.
 */
package com.zalsaro.india.rail.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.india.rail.cls.TrainSchedule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	private MainActivity activity;
	private ListView list;

	@Before
	public void openScheduleTab() throws Exception {
		Site.start();
		activity = Robolectric.setupActivity(MainActivity.class);
		list = (ListView) activity.findViewById(R.id.result_list);
	}

	@After
	public void clearCroutons() {
		Crouton.cancelAllCroutons();
	}

	private void search(String train) {
		((TextView) activity.findViewById(R.id.train_name_text)).setText(train);
		activity.findViewById(R.id.button1).performClick();
	}

	private String cell(int row, int id) {
		// The adapter builds each row view fresh, so rows that are off screen can be read too.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void searchShowsTheRouteAndASecondSearchReplacesIt() throws Exception {
		search("12951");
		Site.waitUntil(() -> list.getCount() == 8);
		assertEquals("BCT", cell(1, R.id.stn_code_txt));
		assertEquals("MUMBAI CENTRAL", cell(1, R.id.stn_name_txt));
		// Row 1 holds the first stop, the source BCT, with Source in place of an arrival time.
		assertEquals("Source", cell(1, R.id.trn_arrv_txt));
		assertEquals("17:00", cell(1, R.id.trn_depart_txt));
		assertEquals("08:32", cell(7, R.id.trn_arrv_txt));
		// A handled reply leaves a background on the list; the blank-number test shows the
		// background is null before any reply.
		assertNotNull(list.getBackground());

		search("12002");
		// The second search replaces the rows rather than adding to them.
		Site.waitUntil(() -> list.getCount() == 7);
		assertEquals("NDLS", cell(1, R.id.stn_code_txt));
		assertEquals("BHOPAL JN", cell(6, R.id.stn_name_txt));
	}

	@Test
	public void unknownTrainEmptiesTheList() throws Exception {
		search("12951");
		Site.waitUntil(() -> list.getCount() == 8);
		// The server does not know 99999 by number or by name, so it answers with a No train
		// matches heading and the list is emptied.
		search("99999");
		Site.waitUntil(() -> list.getCount() == 0);
	}

	@Test
	public void replyAfterLeavingTheScreenIsDropped() throws Exception {
		search("12951");
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
		// The reply arrives after the schedule fragment has gone; the test only requires that
		// handling it throws nothing.
		Site.waitASecond();

		openFareEnquiry();
		search("12951");
		// The same check for FareEnquiry, this time replaced through a direct transaction rather
		// than a tab switch.
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ScheduleFragment()).commit();
		Site.waitASecond();
	}

	@Test
	public void blankNumberShowsItsCroutonAndPostsNothing() throws Exception {
		// Spaces alone count as no train number.
		search("   ");
		Site.waitUntil(() -> Site.shows(activity, activity.getString(R.string.no_train_number)));
		// No background means no reply was handled, because no request went out.
		assertNull(list.getBackground());
	}

	@Test
	public void failedRequestShowsConnectionError() throws Exception {
		Site.stop();
		try {
			search("12951");
			Site.waitUntil(() -> Site.shows(activity, activity.getString(R.string.connection_error)));
			assertEquals(0, list.getCount());
		} finally {
			Site.start();
		}
	}

	@Test
	public void trainListReplyLeavesTheListAsItWas() throws Exception {
		search("12951");
		Site.waitUntil(() -> list.getCount() == 8);
		// Clearing the background lets the next wait detect when the name-search reply has been
		// handled.
		list.setBackground(null);

		// rajdhani matches a train by name, so the server answers with a list of trains rather
		// than a route, and the screen keeps its eight earlier rows.
		search("rajdhani");
		Site.waitUntil(() -> list.getBackground() != null);
		assertEquals(8, list.getCount());
		assertEquals("BCT", ((TrainSchedule) list.getItemAtPosition(1)).getStn_Code());
	}

	/**
	 * FareEnquiry uses the same view ids, so the search and cell helpers work once list is looked
	 * up again. executePendingTransactions makes its views exist straight away.
	 */
	private void openFareEnquiry() {
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new FareEnquiry()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		list = (ListView) activity.findViewById(R.id.result_list);
	}

	@Test
	public void fareEnquiryTwinReadsATrainListAndAnUnknownTrain() throws Exception {
		openFareEnquiry();
		search("rajdhani");
		Site.waitUntil(() -> list.getBackground() != null);
		// Both a train list and an unknown train leave this screen's list empty, and each reply
		// sets the background.
		assertEquals(0, list.getCount());

		list.setBackground(null);
		search("99999");
		Site.waitUntil(() -> list.getBackground() != null);
		assertEquals(0, list.getCount());
	}

	@Test
	public void fareEnquiryTwinShowsAFailedRequest() throws Exception {
		openFareEnquiry();
		Site.stop();
		try {
			search("12951");
			Site.waitUntil(() -> Site.shows(activity, activity.getString(R.string.connection_error)));
		} finally {
			Site.start();
		}
	}

	@Test
	public void legacyScreenSearchesThroughServerUtilities() throws Exception {
		CopyOfMainActivity legacy = Robolectric.setupActivity(CopyOfMainActivity.class);
		ListView legacyList = (ListView) legacy.findViewById(R.id.result_list);
		View progress = legacy.findViewById(R.id.search_progressbar);
		((TextView) legacy.findViewById(R.id.train_name_text)).setText("12301");
		legacy.findViewById(R.id.button1).performClick();
		// The progress bar shows as soon as the click sends the request, before any reply arrives.
		assertEquals(View.VISIBLE, progress.getVisibility());

		Site.waitUntil(() -> legacyList.getCount() == 8);
		// The list items are TrainSchedule objects; position 5 is DDU, departing at 00:40.
		TrainSchedule stop = (TrainSchedule) legacyList.getItemAtPosition(5);
		assertEquals("DDU", stop.getStn_Code());
		assertEquals("00:40", stop.getDep_Time());
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void legacyScreenKeepsEachTapsPageAndSurvivesAFailure() throws Exception {
		CopyOfMainActivity legacy = Robolectric.setupActivity(CopyOfMainActivity.class);
		ListView legacyList = (ListView) legacy.findViewById(R.id.result_list);
		((TextView) legacy.findViewById(R.id.train_name_text)).setText("12301");
		PausedExecutorService background = new PausedExecutorService();
		// The paused executor holds both taps' background tasks until runAll runs them.
		ShadowPausedAsyncTask.overrideExecutor(background);
		legacy.findViewById(R.id.button1).performClick();
		legacy.findViewById(R.id.button1).performClick();
		background.runAll();
		ShadowLooper.idleMainLooper();
		// Two taps still leave 8 rows, not 16, so each reply replaces the list.
		assertEquals(8, legacyList.getCount());

		Site.stop();
		try {
			legacy.findViewById(R.id.button1).performClick();
			background.runAll();
			ShadowLooper.idleMainLooper();
			assertEquals(0, legacyList.getCount());
			// A failed request empties the list and hides the progress bar.
			assertEquals(View.GONE, legacy.findViewById(R.id.search_progressbar).getVisibility());
		} finally {
			Site.start();
		}
	}
}
