/*
 * Swaps a newly built fragment into the window's content frame each time an action-bar tab is
 * selected, so nothing a fragment holds carries over from one tab switch to the next. The activity
 * keeps no state of its own beyond the action bar.
 */
package com.zalsaro.india.rail.app;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * The launcher. It shows ScheduleFragment and FareFragment as two action-bar tabs, holds the
 * indeterminate progress that they switch on and off, and shows their messages as croutons.
 */
public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before the tabs are added, because adding the first tab selects it and puts
		// its fragment into the content, and a window feature cannot be requested once content has
		// been added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_schedule).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_fare).setTabListener(this));
		setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Position 0 is the schedule tab and any other position is the fare tab. A new fragment is
		// built on every selection, including the one caused by adding the first tab in onCreate.
		ft.replace(android.R.id.content, tab.getPosition() == 0 ? new ScheduleFragment() : new FareFragment());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * The style and configuration are passed through unchanged. The Crouton library queues the
	 * message outside the activity, which is why the tests cancel all croutons after each run.
	 */
	public void showCrouton(String text, Style style, Configuration configuration) {
		Crouton.makeText(this, text, style).setConfiguration(configuration).show();
	}
}
