package com.zalsaro.india.rail.app;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.india.rail.cls.TrainSchedule;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CopyOfMainActivity extends Activity {
	
	private ProgressBar search_progressbar;
	private String result;

	private ListView result_List;

	private SampleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_frg);
		final Button button = (Button) findViewById(R.id.button1);
		final TextView train_no = (TextView) findViewById(R.id.train_name_text);
		search_progressbar = (ProgressBar) findViewById(R.id.search_progressbar);
		search_progressbar.setVisibility(View.GONE);
		result_List=(ListView)findViewById(R.id.result_list);
		adapter=new SampleAdapter(this);
		result_List.setAdapter(adapter);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new LongOperation().execute(train_no.getText()
						.toString().trim());
				search_progressbar.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Reset on every run so that text from an earlier search cannot carry over. The page
			// text is passed on as the return value, so a second search cannot change it first.
			result = "";
			System.out.println("doInBackground.............start.");
			// The body is fetched with getTrainS only when getTrainSchedule reports success.
			// Otherwise result stays an empty string.
			if (ServerUtilities.getTrainSchedule(params[0])) {
				result = ServerUtilities.getTrainS();
			} else{
				// Failure
				System.out.println("LongOperation.............fail.");
			}
			
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(String output) {

			//make array list and store the day to day coming and going times
			ArrayList<TrainSchedule> arrTS=new ArrayList<TrainSchedule>();
	        // This runs on the UI thread after doInBackground and reads the page it returned. The
	        // cell loop below overwrites result with each cell's text.
	        Document doc = Jsoup.parse(output);
	        // Only the last element with class table_border_both is read, and a page without one
	        // gives no rows. Every tr in it yields one entry, and a row with no td cells yields an
	        // entry with no fields set.
	        Elements tables = doc.getElementsByClass("table_border_both");
	        for(Element e1 :  tables.isEmpty() ? new Elements() : tables.last().select("tr")){
	        		TrainSchedule ts=new TrainSchedule();
	        		int cnt1=0;
	        		for(Element e : e1.getElementsByTag("td")){
	        		System.out.print(e.text()+"|");
	        		result=e.text();
	        		// Cells map by position: 1 is the station code, 2 the name, 4 arrival and 5
	        		// departure. Cells 0 and 3 are skipped.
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
	        		}
	        	
	        arrTS.add(ts);	
	        
	        }//end for 1
	        // The adapter is cleared before it is refilled, so a new search replaces the rows
	        // instead of appending to them.
	        adapter.clear();
			for (int i = 0; i < arrTS.size(); i++) {
				adapter.add(arrTS.get(i));
			}
			adapter.notifyDataSetChanged();
			search_progressbar.setVisibility(View.GONE);
		}

	}

	public class SampleAdapter extends ArrayAdapter<TrainSchedule> {

		public SampleAdapter(Context context) {
			// The resource id is 0 because getView inflates its own row layout.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered. All four fields are set
				// on every call, so a recycled row never shows stale text.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.schedulerow,null);
			}
			TextView txt_stnCode = (TextView) convertView.findViewById(R.id.stn_code_txt);
			TextView txt_stnName = (TextView) convertView.findViewById(R.id.stn_name_txt);
			TextView txt_stnArrv = (TextView) convertView.findViewById(R.id.trn_arrv_txt);
			TextView txt_Depat = (TextView) convertView.findViewById(R.id.trn_depart_txt);
			txt_stnCode.setText(getItem(position).getStn_Code());
			txt_stnName.setText(getItem(position).getStn_Name());
			txt_stnArrv.setText(getItem(position).getArrival_Time());
			txt_Depat.setText(getItem(position).getDep_Time());

			return convertView;

		}
	}
	
}
