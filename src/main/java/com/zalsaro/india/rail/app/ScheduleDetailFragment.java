/*
 * Shows a list of TrainSchedule rows in a ListView and holds two parsers that turn the last
 * element with class "table_border_both" of a jsoup Document into such rows. onCreateView inflates
 * the layout and attaches an empty TrainListAdapter. The parsers return new lists and do not touch
 * the adapter, so a caller has to add their results to it. Each parser makes one TrainSchedule per
 * table row, filling its fields by cell position.
 */
package com.zalsaro.india.rail.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalsaro.india.rail.cls.TrainSchedule;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScheduleDetailFragment extends SherlockFragment {

	private TrainListAdapter tlAdapter;
	private ListView result_List;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.schedule_frg, container, false);
		result_List = (ListView) view.findViewById(R.id.result_list);
		tlAdapter = new TrainListAdapter(getActivity());
		result_List.setAdapter(tlAdapter);
		return view;
	}
	
	public ArrayList<TrainSchedule> iterateTrainRoute(Document doc) {
		ArrayList<TrainSchedule> tsList = new ArrayList<TrainSchedule>();
		// Only the last table with that class is read. Every tr inside it becomes an entry,
		// including rows of nested tables, and a row without td cells yields a TrainSchedule with
		// no field set.
		Elements rows = doc.getElementsByClass("table_border_both").last()
				.select("tr");
		for (Element row : rows) {
			TrainSchedule ts = new TrainSchedule();
			int i = 0;

			for (Element td : row.getElementsByTag("td")) {
				System.out.print(td.text() + "|  ");
				// Cells are matched by index. In a six-cell row, cell 1 is the station code, 2 the
				// name, 4 the arrival time and 5 the departure time, while cells 0 and 3 and any
				// beyond 5 are skipped.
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
	
	public ArrayList<TrainSchedule> iterateTrainList(Document doc) {
		ArrayList<TrainSchedule> tsList = new ArrayList<TrainSchedule>();
		Elements rows = doc.getElementsByClass("table_border_both").last()
				.select("tr");
		for (Element row : rows) {
			TrainSchedule ts = new TrainSchedule();
			int i = 0;

			for (Element td : row.getElementsByTag("td")) {
				System.out.print(td.text() + "|  ");
				// Here each of the first six cells is kept: 0 code, 1 name, 2 arrival, 3 halt, 4
				// departure and 5 departure time. Any further cells are ignored.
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

	public class TrainListAdapter extends ArrayAdapter<TrainSchedule> {

		public TrainListAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own row layout and never uses a
			// default one.
			super(context, 0);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only its texts are reset, so each row view is
			// inflated once.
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
