/*
 * Drives the fare tab through Robolectric against the local HTTP server that Site starts. Each
 * test fills the form, clicks search, then idles the main looper until the reply has been turned
 * into result blocks, a crouton, or a moved quick-return bar. Every test starts on tab 1 and ends
 * by cancelling croutons, because their queue outlives the activity and would leak text into later
 * on-screen checks.
 */
package com.zalsaro.india.rail.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.keyboardsurfer.android.widget.crouton.Crouton;

@RunWith(RobolectricTestRunner.class)
public class FareTest {
	private MainActivity activity;
	/**
	 * Gains one child block per successful search, in order, so its child count tells success from
	 * failure.
	 */
	private LinearLayout results;

	@Before
	public void openFareTab() throws Exception {
		Site.start();
		activity = Robolectric.setupActivity(MainActivity.class);
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
		// The tab's fragment transaction runs only when the main looper is idled, so the fare
		// views can be found only after this line.
		ShadowLooper.idleMainLooper();
		results = (LinearLayout) activity.findViewById(R.id.resultholder);
	}

	@After
	public void clearCroutons() {
		Crouton.cancelAllCroutons();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks a station from the autocomplete list, which keeps only its code. */
	private void pickStation(int id, String entry) {
		AutoCompleteTextView station = (AutoCompleteTextView) activity.findViewById(id);
		station.setText(entry);
		// No dropdown is shown or tapped; the listener is called directly with position 0 and null
		// views. The checks below show the box then holds only the code, for example BCT from
		// MUMBAI CENTRAL BCT.
		station.getOnItemClickListener().onItemClick(null, null, 0, 0);
	}

	private Calendar pickTomorrow() {
		activity.findViewById(R.id.traindate_button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// 86400000 ms is one day, so any minimum date set at or after the moment the dialog opened
		// passes this check.
		assertTrue(dialog.getDatePicker().getMinDate() > System.currentTimeMillis() - 86400000);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		dialog.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button fires the date listener, and its label change takes effect once the
		// looper is idled.
		ShadowLooper.idleMainLooper();
		return tomorrow;
	}

	/** Chooses the entry that starts with the label. */
	private void choose(int id, String label) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		// The scan runs from the last entry down without stopping, so when several entries start
		// with the label, the lowest position wins.
		for (int i = spinner.getCount() - 1; i >= 0; i--) {
			if (spinner.getItemAtPosition(i).toString().startsWith(label)) {
				spinner.setSelection(i);
			}
		}
	}

	private void search(String train, String from, String to, String travelClass, String age) {
		((TextView) activity.findViewById(R.id.traino_editText)).setText(train);
		pickStation(R.id.start_editText, from);
		pickStation(R.id.end_editText, to);
		choose(R.id.coach_type_spinner, travelClass);
		choose(R.id.age_group_spinner, age);
		// Spinner selections reach their listeners through the looper, so this idle makes sure the
		// click sees the chosen class and age.
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.search_btn).performClick();
	}

	/**
	 * block is the index of the result block, in the order the searches succeeded. In the fare
	 * table, row 0 holds the class code, row 1 the base fare and row 3 the total, with the value
	 * in column 1.
	 */
	private String fareCell(int block, int row, int column) {
		TableLayout table = (TableLayout) results.getChildAt(block).findViewById(R.id.faretable);
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	private void assertCrouton(int message) throws Exception {
		activity.findViewById(R.id.search_btn).performClick();
		Site.waitUntil(() -> Site.shows(activity, activity.getString(message)));
		// An empty holder shows that the failed search added no block.
		assertEquals(0, results.getChildCount());
	}

	@Test
	public void searchAddsAFareBlockForTheChosenClassAndAge() throws Exception {
		Calendar date = pickTomorrow();
		// The button label shows the picked date as MMM dd yyyy, with two spaces between the
		// parts.
		assertEquals(new java.text.SimpleDateFormat("MMM  dd  yyyy").format(date.getTime()), text(R.id.traindate_button));

		search("12951", "MUMBAI CENTRAL BCT", "NEW DELHI NDLS", "SECOND AC", "SENIOR");
		assertEquals("BCT", text(R.id.start_editText));
		Site.waitUntil(() -> results.getChildCount() == 1);
		ViewGroup left = (ViewGroup) results.getChildAt(0).findViewById(R.id.leftrow);
		ViewGroup right = (ViewGroup) results.getChildAt(0).findViewById(R.id.rightrow);
		assertEquals("12951", ((TextView) left.getChildAt(1)).getText().toString());
		assertEquals("BCT", ((TextView) left.getChildAt(3)).getText().toString());
		// The block shows the date as day-month, adding 1 because Calendar's MONTH counts from 0;
		// for example, 5 March reads 5-3.
		assertEquals(date.get(Calendar.DAY_OF_MONTH) + "-" + (date.get(Calendar.MONTH) + 1),
				((TextView) right.getChildAt(1)).getText().toString());
		assertEquals("NDLS", ((TextView) right.getChildAt(3)).getText().toString());
		assertEquals("2A", fareCell(0, 0, 1));
		assertEquals("1702", fareCell(0, 1, 1)); // 1384 km at 2.05, less 40%
		// The total is the base fare plus the 2A reservation charge of 50: 1702 + 50 = 1752.
		assertEquals("1752", fareCell(0, 3, 1));
		// The sticky bar shows the name of the latest train searched.
		assertEquals("MUMBAI RAJDHANI EXPRESS", text(R.id.sticky));

		search("12627", "BHOPAL JN BPL", "AGRA CANTT AGC", "SLEEPER", "ADULT");
		// A second success appends a block at index 1 rather than replacing the first.
		Site.waitUntil(() -> results.getChildCount() == 2);
		assertEquals("SL", fareCell(1, 0, 1));
		assertEquals("278", fareCell(1, 1, 1)); // 506 km at 0.55
		assertEquals("KARNATAKA EXPRESS", text(R.id.sticky));
	}

	@Test
	public void missingInputShowsItsCrouton() throws Exception {
		// No date has been picked yet, so the date error is the one shown even though every other
		// field is filled.
		search("12951", "BCT", "NDLS", "FIRST AC", "ADULT");
		assertCrouton(R.string.nodate_error);
		// Croutons show one at a time, so the first must be cleared before the next can appear
		// within the wait.
		Crouton.cancelAllCroutons();

		pickTomorrow();
		pickStation(R.id.end_editText, "SURAT ST");
		assertCrouton(R.string.error);
	}

	@Test
	public void stationOffTheRouteShowsTheSitesHeading() throws Exception {
		pickTomorrow();
		search("12951", "MUMBAI CENTRAL BCT", "HOWRAH JN HWH", "FIRST AC", "ADULT");
		// The heading the server sends for a station not on the route appears on screen as it is,
		// and no block is added.
		Site.waitUntil(() -> Site.shows(activity, "Train 12951 does not run via HWH"));
		assertEquals(0, results.getChildCount());
	}

	@Test
	public void replyWithoutTheFareTableShowsTheInputError() {
		FareFragment fare = (FareFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The reply is fed straight to the parser with no request: a train table followed by an
		// empty second table, with no fare table at all.
		fare.parseScheduleresponse("<table class=\"table_border\"><tr></tr><tr><td>12951</td><td>MUMBAI RAJDHANI EXPRESS</td>"
				+ "<td>1-1</td><td>BCT</td><td>NDLS</td></tr></table><table class=\"table_border\"></table>");
		ShadowLooper.idleMainLooper();
		assertTrue(Site.shows(activity, activity.getString(R.string.input_error)));
		assertEquals(0, results.getChildCount());
	}

	@Test
	public void replyAfterLeavingTheTabIsDropped() throws Exception {
		pickTomorrow();
		search("12951", "MUMBAI CENTRAL BCT", "NEW DELHI NDLS", "FIRST AC", "ADULT");
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(0));
		// The reply arrives after the FareFragment has been replaced; the test only requires that
		// handling it throws nothing.
		Site.waitASecond();
	}

	@Test
	public void failedRequestShowsConnectionError() throws Exception {
		pickTomorrow();
		// With the server stopped the request cannot connect. The server is restarted in finally
		// because every later test shares it.
		Site.stop();
		try {
			search("12951", "MUMBAI CENTRAL BCT", "NEW DELHI NDLS", "FIRST AC", "ADULT");
			Site.waitUntil(() -> Site.shows(activity, activity.getString(R.string.connection_error)));
		} finally {
			Site.start();
		}
	}

	@Test
	public void quickReturnBarLeavesOnScrollDownAndComesBackOnScrollUp() throws Exception {
		pickTomorrow();
		search("12951", "MUMBAI CENTRAL BCT", "NEW DELHI NDLS", "FIRST AC", "ADULT");
		Site.waitUntil(() -> results.getChildCount() == 1);
		// The second block makes the content tall enough to scroll the bar fully out of view,
		// which the assertion after the first scroll confirms.
		search("12301", "HOWRAH JN HWH", "NEW DELHI NDLS", "FIRST AC", "ADULT");
		Site.waitUntil(() -> results.getChildCount() == 2);
		ObservableScrollView scroll = (ObservableScrollView) activity.findViewById(R.id.scroll_view);
		TextView bar = (TextView) activity.findViewById(R.id.sticky);
		int placeholderTop = activity.findViewById(R.id.placeholder).getTop();
		assertEquals(placeholderTop, bar.getTranslationY(), 0);

		// The largest scroll offset is the content height less the visible height.
		int bottom = scroll.computeVerticalScrollRange() - scroll.getHeight();
		assertTrue(bottom > placeholderTop + 2 * bar.getHeight());
		scroll.scrollTo(0, bottom);
		assertEquals(placeholderTop, bar.getTranslationY(), 0); // left behind, above the view
		scroll.scrollTo(0, bottom - 1);
		// A 1-pixel step up starts the bar's return. After a further rise of one bar height, the
		// bar sits at the new scroll top, so its translation equals the scroll offset.
		scroll.scrollTo(0, bottom - bar.getHeight() - 1);
		assertEquals(bottom - bar.getHeight() - 1, bar.getTranslationY(), 0); // back at the top

		scroll.scrollTo(0, bottom - 10); // mostly hidden again: released, it settles off screen
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// The touches mark only the end of a gesture. After one second of looper time the settle
		// animation has finished, leaving the bar one bar height above the scroll top.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(bottom - 10 - bar.getHeight(), bar.getTranslationY(), 0);
	}
}
