/*
 * Stand-in for the Indian Railways enquiry site, for tests and runs on this machine only. It
 * answers the two pages that the app posts to, the train schedule (inet_trnnum_cgi.cgi) and the
 * fare enquiry (inet_frenq_cgi.cgi), computing each reply from stubs/timetable.txt. It listens on
 * 127.0.0.1 port 80; stubs/hosts points the site's name there. Run from the project root:
 *     java stubs/indianrail/RailSite.java
 */
package indianrail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds trains from the timetable lines, where a three-field line starts a train and each later
 * six-field line adds a stop to the latest train, then serves HTML pages from that map. Each
 * posted form body is decoded into fields, and schedule or fare builds a table or an error heading
 * that reply wraps in a page sent with status 200. Schedule first looks up the exact train number
 * and otherwise lists the trains whose names contain the upper-cased query. Fare takes the
 * distance between two stops in route order, applies a per-class rate and an age concession, and
 * adds the class's reservation charge.
 */
public class RailSite {

	record Stop(String code, String name, String arrival, String departure, int km, String day) {
	}

	record Train(String number, String name, List<String> classes, List<Stop> stops) {
		int indexOf(String code) {
			for (int i = 0; i < stops.size(); i++) {
				if (stops.get(i).code().equalsIgnoreCase(code)) {
					return i;
				}
			}
			return -1;
		}

		String source() {
			return stops.get(0).code();
		}

		String destination() {
			return stops.get(stops.size() - 1).code();
		}
	}

	/** Per class: the fare per km and the reservation charge, in rupees. */
	private static final Map<String, double[]> CLASS_RATES = Map.of(
			"1A", new double[] { 3.50, 60 }, "2A", new double[] { 2.05, 50 },
			"3A", new double[] { 1.45, 40 }, "3E", new double[] { 1.35, 40 },
			"CC", new double[] { 1.30, 40 }, "FC", new double[] { 1.20, 50 },
			"SL", new double[] { 0.55, 20 }, "2S", new double[] { 0.30, 15 });

	private final Map<String, Train> trains = new LinkedHashMap<>();

	RailSite(List<String> timetable) {
		Train train = null;
		for (String line : timetable) {
			if (line.startsWith("#") || line.isBlank()) {
				continue;
			}
			String[] f = line.split("\\|");
			if (f.length == 3) {
				train = new Train(f[0], f[1], Arrays.asList(f[2].split(" ")), new ArrayList<>());
				trains.put(train.number(), train);
			} else {
				train.stops().add(new Stop(f[0], f[1], f[2], f[3], Integer.parseInt(f[4]), f[5]));
			}
		}
	}

	public static HttpServer start() throws IOException {
		RailSite site = new RailSite(Files.readAllLines(Paths.get("stubs", "timetable.txt")));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/cgi_bin/inet_trnnum_cgi.cgi", exchange -> reply(exchange, site.schedule(form(exchange))));
		server.createContext("/cgi_bin/inet_frenq_cgi.cgi", exchange -> reply(exchange, site.fare(form(exchange))));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Railway site stand-in on http://127.0.0.1:80/cgi_bin/");
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim());
			}
		}
		return fields;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String row(Object... cells) {
		StringBuilder tr = new StringBuilder("<tr>");
		for (Object cell : cells) {
			tr.append("<td>").append(cell).append("</td>");
		}
		return tr.append("</tr>").toString();
	}

	private static String error(String message) {
		return "<h2>" + message.replace("&", "&amp;").replace("<", "&lt;") + "</h2>";
	}

	/** A train's route by its number, or the trains whose names hold the words asked for. */
	String schedule(Map<String, String> fields) {
		String asked = fields.getOrDefault("lccp_trnname", "");
		Train train = trains.get(asked);
		if (train != null) {
			StringBuilder page = new StringBuilder("<table class=\"table_border_both\">")
					.append(row("Train Number", "Train Name", "Source", "Destination"))
					.append(row(train.number(), train.name(), train.source(), train.destination()))
					.append("</table><table class=\"table_border_both\">")
					.append(row("SNo", "Station Code", "Station Name", "Route No.", "Arrival Time",
							"Departure Time", "Distance", "Day"));
			for (int i = 0; i < train.stops().size(); i++) {
				Stop s = train.stops().get(i);
				page.append(row(i + 1, s.code(), s.name(), 1, s.arrival(), s.departure(), s.km(), s.day()));
			}
			return page.append("</table>").toString();
		}
		StringBuilder list = new StringBuilder();
		for (Train t : trains.values()) {
			if (!asked.isEmpty() && t.name().contains(asked.toUpperCase())) {
				list.append(row(t.number(), t.name(), t.source(), t.destination()));
			}
		}
		if (list.length() == 0) {
			return error("No train matches " + asked);
		}
		return "<form name=\"trn_path\" method=\"post\"><table class=\"table_border_both\">"
				+ row("Train Number", "Train Name", "Source", "Destination") + list + "</table></form>";
	}

	/** The fare between two stations of a train, in a class, for a passenger's age. */
	String fare(Map<String, String> fields) {
		Train train = trains.get(fields.getOrDefault("lccp_trnno", ""));
		if (train == null) {
			return error("Train number " + fields.get("lccp_trnno") + " is not valid");
		}
		String from = fields.getOrDefault("lccp_srccode", ""), to = fields.getOrDefault("lccp_dstncode", "");
		int start = train.indexOf(from), end = train.indexOf(to);
		if (start < 0 || end < 0) {
			return error("Train " + train.number() + " does not run via " + (start < 0 ? from : to));
		}
		if (start >= end) {
			return error("Train " + train.number() + " does not run from " + from + " to " + to);
		}
		String travelClass = fields.getOrDefault("lccp_classopt", "");
		if (!train.classes().contains(travelClass)) {
			return error("Class " + travelClass + " is not available on train " + train.number());
		}
		int km = train.stops().get(end).km() - train.stops().get(start).km();
		int age = Integer.parseInt(fields.getOrDefault("lccp_age", "30"));
		double concession = age < 12 ? 0.5 : age >= 60 ? 0.4 : 0;
		double[] rate = CLASS_RATES.get(travelClass);
		long baseFare = Math.round(km * rate[0] * (1 - concession));
		long reservation = Math.round(rate[1]);
		return "<table class=\"table_border\">"
				+ row("Train Number", "Train Name", "Date", "From", "To")
				+ row(train.number(), train.name(), fields.get("lccp_day") + "-" + fields.get("lccp_month"),
						train.stops().get(start).code(), train.stops().get(end).code())
				+ "</table><table class=\"table_border\">" + row("Distance", km + " km")
				+ "</table><table class=\"table_border\">" + row("Fare", travelClass)
				+ row("Base Fare", baseFare) + row("Reservation Charge", reservation)
				+ row("Total", baseFare + reservation) + "</table>";
	}
}
