/*
 * Looks up a train's route: a button click stores the typed text in trainNo and posts it through a
 * Volley queue to the schedule CGI, and Jsoup parses the HTML reply into TrainSchedule rows that
 * SampleAdapter shows. getParams reads trainNo when the request is built, so the click must set it
 * before callurl runs. The activity's indeterminate spinner is turned on in callurl and off once
 * the reply is parsed or fails. The queue is made in onCreateView and stopped in onDestroyView.
 */
package com.zalsaro.india.rail.app;

import android.content.Context;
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

public class FareEnquiry extends SherlockFragment {
	/**
	 * Static, so every instance of this fragment shares it; the latest click overwrites it and
	 * getParams reads it.
	 */
	private static String trainNo;
	private static final String IRCTC_URL = "http://www.indianrail.gov.in";
	private static final String SCHEDULE_URL = IRCTC_URL
			+ "/cgi_bin/inet_trnnum_cgi.cgi";

	private RequestQueue mRequestQueue;
	private SampleAdapter adapter;
	private ListView result_List;
	/**
	 * True when the last reply listed several trains instead of one route; in that case the shown
	 * rows stay as they were.
	 */
	private boolean isTrainList;
	private InputMethodManager imm;
	DecelerateInterpolator sDecelerate = new DecelerateInterpolator();
	/**
	 * Tension 7 gives a strong spring past full size on release; the default tension is 2.
	 */
	OvershootInterpolator sOvershoot = new OvershootInterpolator(7);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.schedule_frg, container, false);
		final Button button = (Button) v.findViewById(R.id.button1);
		// animate() returns the same animator for this view, so the 200 ms duration also applies
		// to the press and release animations.
		button.animate().setDuration(200);
		final TextView train_no_textView = (TextView) v
				.findViewById(R.id.train_name_text);
		isTrainList = false;

		result_List = (ListView) v.findViewById(R.id.result_list);
		adapter = new SampleAdapter(getActivity());
		result_List.setAdapter(adapter);

		// One queue per created view; onDestroyView cancels this fragment's requests and stops it.
		mRequestQueue = Volley.newRequestQueue(getActivity());
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Press shrinks the button to 70% with deceleration, and release springs it back
				// to 100%.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button.animate().setInterpolator(sDecelerate)
							.scaleX(.7f).scaleY(.7f);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	button.animate().setInterpolator(sOvershoot)
					.scaleX(1.0f).scaleY(1.0f);
		        }
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
			});
		
		button.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(final View v) {
				// The raw text is stored untrimmed; only a trimmed copy is checked, so " 123 " is
				// sent with its spaces.
				trainNo = train_no_textView.getText().toString();
				// Input of only spaces, such as "   ", trims to length 0 and sends no request.
				if (trainNo.trim().length() == 0) {
					if(getActivity() instanceof MainActivity){
					}
					
				} else {
					callurl();
					// Hides the soft keyboard after the request is queued, using the text field's
					// window token.
					imm = (InputMethodManager)getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(train_no_textView.getWindowToken(), 0);
				}
			}
		});

		return v;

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
		// The spinner is switched off at the end of parseScheduleresponse or in the error listener.
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
				true);
		// A POST whose form body comes from getParams; Volley delivers the reply text to the
		// listener on the main thread.
		StringRequest myReq = new StringRequest(Request.Method.POST, SCHEDULE_URL,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						System.out
								.println("---------received response-------->"
										+ response);

						parseScheduleresponse(response);
					}
				}, new Response.ErrorListener() {
					// The error path shows the connection error and stops the spinner. The list keeps
					// whatever rows it already shows.
					public void onErrorResponse(VolleyError error) {
						// The crouton is shown only when the host is MainActivity.
						if (getActivity() instanceof MainActivity) {
							((MainActivity) getActivity()).showCrouton(getString(R.string.connection_error),
									Style.ALERT, Configuration.DEFAULT);
						}
						getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);

						// no network response on timeouts or missing connectivity
						if (error.networkResponse != null) {
							System.out.println("---------error-------->"
									+ error.networkResponse.statusCode);
						} else {
							System.out.println("---------error-------->"
									+ error);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// lccp_trnname carries the text stored by the latest click.
				params.put("lccp_trnname", trainNo);
				System.out.println("---------calling get params-------->");
				return params;
			}
		};
		// The tag lets onDestroyView drop this request with cancelAll(this).
		myReq.setTag(this);
		mRequestQueue.add(myReq);
	}

	private void parseScheduleresponse(String response) {
		Document doc = Jsoup.parse(response);
		// A form named trn_path marks a page that lists matching trains; one match is enough to
		// set the flag.
		isTrainList = doc.select("form[name=trn_path]").size() > 0;
		ArrayList<TrainSchedule> arrTS = new ArrayList<TrainSchedule>();

		// Only a route page replaces the rows; a train-list page keeps the old rows but still gets
		// the frame and stops the spinner.
		if (!isTrainList) {
			// make array list and store the day to day coming and going times
			arrTS = iterateTrainRoute(doc);
			adapter.clear();

			for (int i = 0; i < arrTS.size(); i++) {
				adapter.add(arrTS.get(i));
			}
			adapter.notifyDataSetChanged();
		}

		// setBackground exists only from API 16, so older versions call setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			result_List.setBackground(getResources().getDrawable(
					R.drawable.grey_frame_on_white));
		} else {
			result_List.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.grey_frame_on_white));
		}
		getSherlockActivity()
				.setSupportProgressBarIndeterminateVisibility(false);

	}

	/**
	 * The route table is the last table_border_both element. Columns 1, 2, 4 and 5 map to code,
	 * name, arrival and departure, and every tr yields one entry. A page without it gives no entries.
	 */
	public ArrayList<TrainSchedule> iterateTrainRoute(Document doc) {
		ArrayList<TrainSchedule> arrTS = new ArrayList<TrainSchedule>();
		Elements tables = doc.getElementsByClass("table_border_both");

		// A tr with no td cells, such as one made only of th cells, still adds an entry with every
		// field unset.
		for (Element e1 : tables.isEmpty() ? new Elements() : tables.last().select("tr")) {
			TrainSchedule ts = new TrainSchedule();
			// cnt1 is the td position within the current row and starts again at 0 for each row.
			int cnt1 = 0;
			for (Element e : e1.getElementsByTag("td")) {
				System.out.print(e.text() + "|  ");  

				// For cells [a, b, c, d, e, f] the entry gets code b, name c, arrival e and
				// departure f; a and d are skipped.
				switch (cnt1) {
				case 1:

					ts.setStn_Code(e.text());
					break;
				case 2:

					ts.setStn_Name(e.text());
					break;
				case 4:

					ts.setArrival_Time(e.text());
					break;
				case 5:

					ts.setDep_Time(e.text());
					break;

				default:
					break;
				}

				cnt1++;
			}// end inner for
			// Ends the printed line of cells for this row.
			System.out.println();
			arrTS.add(ts);
		}// end for 1

		return arrTS;

	}

	/**
	 * Reads the same last table_border_both element but maps columns 0 to 5 in order to code,
	 * name, Stn_Arrival, Halt_Time, Stn_Depart and Dep_Time, so Arrival_Time stays unset.
	 */
	public ArrayList<TrainSchedule> iterateTrainList(Document d) {
		ArrayList<TrainSchedule> arrTS = new ArrayList<TrainSchedule>();

		// This loop has no emptiness check on the table list, unlike iterateTrainRoute.
		for (Element e1 : d.getElementsByClass("table_border_both").last()
				.select("tr")) {
			TrainSchedule ts = new TrainSchedule();
			int cnt1 = 0;
			for (Element e : e1.getElementsByTag("td")) {
				System.out.print(e.text() + "|  ");

				switch (cnt1) {
				case 0:

					ts.setStn_Code(e.text());
					break;
				case 1:

					ts.setStn_Name(e.text());
					break;
				case 2:

					ts.setStn_Arrival(e.text());
					break;
				case 3:

					ts.setHalt_Time(e.text());
					break;
				case 4:

					ts.setStn_Depart(e.text());
					break;
				case 5:

					ts.setDep_Time(e.text());
					break;

				default:
					break;
				}
				cnt1++;
			}// end inner for
			System.out.println();
			arrTS.add(ts);
		}// end for 1

		return arrTS;

	}

	/**
	 * Binds each entry's code, name, arrival and departure to a schedulerow view; resource 0 is
	 * passed because getView inflates its own layout.
	 */
	public class SampleAdapter extends ArrayAdapter<TrainSchedule> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, so only a null convertView is inflated.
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
				// Every field is set on each call, so a reused row shows no text from its previous
				// entry.
				txt_stnCode.setText(getItem(position).getStn_Code());
				txt_stnName.setText(getItem(position).getStn_Name());
				txt_stnArrv.setText(getItem(position).getArrival_Time());
				txt_Depat.setText(getItem(position).getDep_Time());
				
			return convertView;
		}
	}

	/**
	 * Binds entries to schedulerow_trainlist views, which hold six text fields for one train.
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
			// The mapping is crossed: Stn_Code goes to the name view, Stn_Name to the code view,
			// Stn_Arrival and Stn_Depart to source and destination, and Arrival_Time and Dep_Time
			// to the departure and arrival time views.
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
