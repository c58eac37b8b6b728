/*
 * Lets the user type a train number, posts it as a form to the Indian Rail schedule CGI with
 * Volley, and shows the returned route in a ListView. A click stores the number in the static
 * trainNo, which getParams reads when the request body is built. The reply goes to
 * parseScheduleresponse, which parses the HTML with jsoup, refills SampleAdapter from
 * iterateTrainRoute and hides the progress spinner. Requests are tagged with this fragment so that
 * onDestroyView can cancel them. Error messages are shown only when the host activity is a
 * MainActivity.
 */
package com.zalsaro.india.rail.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalsaro.india.rail.cls.TrainSchedule;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScheduleFragment extends SherlockFragment {
	private ListView result_List;
	private SampleAdapter adapter;
	private static final String IRCTC_URL = "http://www.indianrail.gov.in";
	private static final String SCHEDULE_URL = "http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi";
	/**
	 * Static, so it is shared by every instance of this fragment and outlives the view that set
	 * it.
	 */
	private static String trainNo;
	private InputMethodManager imm;
	private RequestQueue mRequestQueue;
	/**
	 * Set by parseScheduleresponse to whether the last page received was a train list rather than
	 * a route.
	 */
	private boolean isTrainList;
	DecelerateInterpolator sDecelerate = new DecelerateInterpolator();
	/**
	 * A tension of 7 makes the button overshoot its full size noticeably before it settles when it
	 * springs back.
	 */
	OvershootInterpolator sOvershoot = new OvershootInterpolator(7);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.schedule_frg, container, false);
		final Button button = (Button) view.findViewById(R.id.button1);
		// Sets the duration used by the press animations that the touch listener starts below.
		button.animate().setDuration(200);
		final TextView train_no_textView = (TextView) view
				.findViewById(R.id.train_name_text);
		isTrainList = false;
		result_List = (ListView) view.findViewById(R.id.result_list);
		adapter = new SampleAdapter(getActivity());
		result_List.setAdapter(adapter);

		// Each onCreateView creates a new request queue, and onDestroyView stops it.
		mRequestQueue = Volley.newRequestQueue(getActivity());
		button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing shrinks the button to 70 % with a decelerating animation, and releasing
				// grows it back to full size with the overshoot.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button.animate().setInterpolator(sDecelerate)
							.scaleX(0.7f).scaleY(0.7f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					button.animate().setInterpolator(sOvershoot)
							.scaleX(1f).scaleY(1f);
				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the release.
				return false;
			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				trainNo = train_no_textView.getText().toString();

				// A blank or whitespace-only entry sends nothing. The message appears only if the
				// host is a MainActivity; otherwise the click has no visible effect.
				if (trainNo.trim().length() == 0) {
					Activity a= getActivity();
					if(a instanceof MainActivity){
						MainActivity ma = (MainActivity)a;
						ma.showCrouton(getString(R.string.no_train_number), Style.ALERT, Configuration.DEFAULT);
					}
					
				} else {
					callurl();

					// Hides the soft keyboard attached to the entry field's window once the query
					// has been queued.
					imm = (InputMethodManager) getActivity()
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							train_no_textView.getWindowToken(), 0);
				}
			}
		});

		
		
		return view;
	}

	/**
	 * A reply to a view that is gone is dropped, and the queue's threads end with the view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRequestQueue.cancelAll(this);
		mRequestQueue.stop();
	}

	public void callurl() {
		// The spinner is turned off again by parseScheduleresponse on success or by the error
		// listener on failure.
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
				Boolean.TRUE);
		StringRequest myReq = new StringRequest(Request.Method.POST,
				SCHEDULE_URL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("---------received response-------->"
								+ response);
						parseScheduleresponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A connection failure shows an alert only when the host is a
						// MainActivity, but the spinner is cleared in either case.
						Activity a= getActivity();
						if(a instanceof MainActivity){
							MainActivity ma = (MainActivity)a;
							ma.showCrouton(getString(R.string.connection_error), Style.ALERT, Configuration.DEFAULT);
						}
						getSherlockActivity()
								.setSupportProgressBarIndeterminateVisibility(
										Boolean.FALSE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sends the single form field lccp_trnname. Its value is read from trainNo when
				// Volley builds the body, not when the request was created.
				Map<String, String> params = new HashMap<String, String>();
				params.put("lccp_trnname", trainNo);

				System.out.println("---------calling get params-------->");
				return params;
			}

		};
		// The tag is this fragment, which matches the cancelAll(this) call in onDestroyView.
		myReq.setTag(this);
		mRequestQueue.add(myReq);

	}

	private void parseScheduleresponse(String html) {
		Document doc = Jsoup.parse(html);

		// A page containing a form named trn_path is taken as a train list. Only a page without
		// one refills the adapter, so on a list page the rows already shown stay in place.
		isTrainList = doc.select("form[name=trn_path]").size() > 0;
		ArrayList<TrainSchedule> tsList = new ArrayList<TrainSchedule>();

		if (!isTrainList) {
			tsList = iterateTrainRoute(doc);
			// The adapter is cleared first, so a new route replaces the previous one instead of
			// being appended to it.
			adapter.clear();
			for (int i = 0; i < tsList.size(); i++) {
				adapter.add(tsList.get(i));

			}
			adapter.notifyDataSetChanged();
		}
		
		// setBackground exists from API 16 (Jelly Bean); older versions use setBackgroundDrawable
		// to set the same frame.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			result_List.setBackground(getResources().getDrawable(R.drawable.grey_frame_on_white));
		}else{
			result_List.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_frame_on_white));
		}
		getSherlockActivity()
				.setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

	}

	/**
	 * Same column mapping as the copy in ScheduleDetailFragment: 1 code, 2 name, 4 arrival, 5
	 * departure. A page without an element with class "table_border_both" gives an empty list.
	 */
	public ArrayList<TrainSchedule> iterateTrainRoute(Document doc) {
		ArrayList<TrainSchedule> tsList = new ArrayList<TrainSchedule>();
		Elements tables = doc.getElementsByClass("table_border_both");
		Elements rows = tables.isEmpty() ? new Elements() : tables.last().select("tr");
		for (Element row : rows) {
			TrainSchedule ts = new TrainSchedule();
			int i = 0;

			for (Element td : row.getElementsByTag("td")) {
				System.out.print(td.text() + "|  ");
				switch (i) {
				case 1:
					ts.setStn_Code(td.text());
					break;
				case 2:
					ts.setStn_Name(td.text());
					break;
				case 4:
					ts.setArrival_Time(td.text());
					break;
				case 5:
					ts.setDep_Time(td.text());
					break;
				}
				i++;
			}
			System.out.println();

			tsList.add(ts);

		}
		return tsList;

	}

	/**
	 * Maps the six leading cells by index to code, name, arrival, halt, departure and departure
	 * time, reading from the first cell on, unlike iterateTrainRoute.
	 */
	public ArrayList<TrainSchedule> iterateTrainList(Document d) {
		ArrayList<TrainSchedule> tsList = new ArrayList<TrainSchedule>();
		Elements rows = d.getElementsByClass("table_border_both").last()
				.select("tr");
		for (Element row : rows) {
			TrainSchedule ts = new TrainSchedule();
			int i = 0;

			for (Element td : row.getElementsByTag("td")) {
				System.out.print(td.text() + "|  ");
				switch (i) {
				case 0:
					ts.setStn_Code(td.text());
					break;
				case 1:
					ts.setStn_Name(td.text());
					break;
				case 2:
					ts.setStn_Arrival(td.text());
					break;
				case 3:
					ts.setHalt_Time(td.text());
					break;
				case 4:
					ts.setStn_Depart(td.text());
					break;
				case 5:
					ts.setDep_Time(td.text());
					break;
				}
				i++;
			}
			System.out.println();

			tsList.add(ts);

		}
		return tsList;

	}

	/**
	 * Binds a route row into the schedulerow layout: station code, station name, arrival time and
	 * departure time. It reuses convertView when one is given.
	 */
	public class SampleAdapter extends ArrayAdapter<TrainSchedule> {

		public SampleAdapter(Context context) {
			super(context, 0);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.schedulerow, null);
			}
			TextView txt_stnCode = (TextView) convertView
					.findViewById(R.id.stn_code_txt);
			TextView txt_stnName = (TextView) convertView
					.findViewById(R.id.stn_name_txt);
			TextView txt_stnArrv = (TextView) convertView
					.findViewById(R.id.trn_arrv_txt);
			TextView txt_Depat = (TextView) convertView
					.findViewById(R.id.trn_depart_txt);
			

			txt_stnCode.setText(getItem(position).getStn_Code());
			txt_stnName.setText(getItem(position).getStn_Name());
			txt_stnArrv.setText(getItem(position).getArrival_Time());
			txt_Depat.setText(getItem(position).getDep_Time());
			return convertView;
		}
	}

	/**
	 * Binds six TrainSchedule fields into the schedulerow_trainlist layout, one getter per text
	 * view, as listed below.
	 */
	public class TrainListAdapter extends ArrayAdapter<TrainSchedule> {

		public TrainListAdapter(Context context) {
			super(context, 0);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.schedulerow_trainlist, null);
			}
			TextView txt_stnName = (TextView) convertView
					.findViewById(R.id.stn_name_txt);
			
			TextView txt_stnCode = (TextView) convertView
					.findViewById(R.id.train_code_txt);
			
			TextView txt_start = (TextView) convertView
					.findViewById(R.id.stn_source);
			TextView txt_destination = (TextView) convertView
					.findViewById(R.id.stn_destination);
			TextView txt_deptime = (TextView) convertView
					.findViewById(R.id.dep_time_txt);
			TextView txt_arrtime = (TextView) convertView
					.findViewById(R.id.arr_time_txt);

			txt_stnName.setText(getItem(position).getStn_Code());
			txt_stnCode.setText(getItem(position).getStn_Name());
			txt_start.setText(getItem(position).getStn_Arrival());
			txt_destination.setText(getItem(position).getStn_Depart());
			txt_deptime.setText(getItem(position).getArrival_Time());
			txt_arrtime.setText(getItem(position).getDep_Time());
			return convertView;
		}
	}

}
