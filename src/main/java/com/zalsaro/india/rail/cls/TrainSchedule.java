/*
 * A plain mutable data holder with ten String fields, each read and written only through its own
 * getter and setter, with no validation, conversion or logic linking one field to another.
 */
package com.zalsaro.india.rail.cls;

public class TrainSchedule {
	/**
	 * Times, distance and day are kept as raw text, so any parsing, ordering or arithmetic is left
	 * to callers, and fields never set stay null.
	 */
	private String route_No,
			   arrival_Time,dep_Time,
			   halt_Time,distance,day;
	/**
	 * These station fields are separate from the arrival and departure times above, and nothing
	 * here keeps the two sets consistent.
	 */
	private String stn_Name,stn_Code, stn_Arrival,
					stn_Depart; 

	public String getStn_Code() {
		return stn_Code;
	}

	/**
	 * Like every setter here, this stores the argument as given, including null or an empty
	 * string.
	 */
	public void setStn_Code(String stn_Code) {
		this.stn_Code = stn_Code;
	}

	public String getStn_Name() {
		return stn_Name;
	}

	public void setStn_Name(String stn_Name) {
		this.stn_Name = stn_Name;
	}

	public String getRoute_No() {
		return route_No;
	}

	public void setRoute_No(String route_No) {
		this.route_No = route_No;
	}

	public String getArrival_Time() {
		return arrival_Time;
	}

	public void setArrival_Time(String arrival_Time) {
		this.arrival_Time = arrival_Time;
	}

	public String getDep_Time() {
		return dep_Time;
	}

	public void setDep_Time(String dep_Time) {
		this.dep_Time = dep_Time;
	}

	public String getHalt_Time() {
		return halt_Time;
	}

	public void setHalt_Time(String halt_Time) {
		this.halt_Time = halt_Time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getStn_Arrival() {
		return stn_Arrival;
	}

	public void setStn_Arrival(String stn_Arrival) {
		this.stn_Arrival = stn_Arrival;
	}

	public String getStn_Depart() {
		return stn_Depart;
	}

	public void setStn_Depart(String stn_Depart) {
		this.stn_Depart = stn_Depart;
	}
	
}
