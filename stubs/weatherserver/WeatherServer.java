package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Stand-in for the three weather services that WeatherUtil asks, not the real ones: location by
 * cell (POST /loc/json), reverse geocoding (/maps/api/geocode/xml?latlng=) and forecast
 * (/forecastrss?p=city). It answers by lookup in the data files beside it: cells.csv (mcc, mnc,
 * lac, cid, latitude, longitude), cities.csv (city, latitude, longitude) and forecast.csv (city,
 * day, date, low, high, text, in Celsius). Unknown input gets the service's empty or error answer.
 */
public class WeatherServer implements HttpHandler {
	private final HttpServer server;
	private final List<String[]> cells;
	private final List<String[]> cities;
	private final List<String[]> forecasts;

	/** Starts on a free port of this machine. */
	public WeatherServer(File dataDir) throws IOException {
		cells = read(new File(dataDir, "cells.csv"));
		cities = read(new File(dataDir, "cities.csv"));
		forecasts = read(new File(dataDir, "forecast.csv"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	private static List<String[]> read(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath())) {
			rows.add(line.split(","));
		}
		return rows;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String answer;
		try {
			if (path.equals("/loc/json")) {
				answer = location(new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()));
			} else if (path.equals("/maps/api/geocode/xml")) {
				answer = geocode(param(query, "latlng"));
			} else if (path.equals("/forecastrss")) {
				answer = forecast(param(query, "p"));
			} else {
				answer = null;
			}
		} catch (Exception e) {
			answer = "";
		}
		byte[] body = answer == null ? new byte[0] : answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String param(String query, String name) throws IOException {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}

	/** The first cell tower's point, or an empty object for an unknown cell. */
	private String location(JSONObject request) throws Exception {
		JSONObject tower = request.getJSONArray("cell_towers").getJSONObject(0);
		for (String[] cell : cells) {
			if (cell[0].equals(tower.getString("mobile_country_code"))
					&& cell[1].equals(tower.getString("mobile_network_code"))
					&& cell[2].equals(tower.getString("location_area_code"))
					&& cell[3].equals(tower.getString("cell_id"))) {
				JSONObject point = new JSONObject().put("latitude", Double.parseDouble(cell[4]))
						.put("longitude", Double.parseDouble(cell[5])).put("accuracy", 1000);
				return new JSONObject().put("location", point).toString();
			}
		}
		return "{}";
	}

	/** The nearest city within one degree, or ZERO_RESULTS. */
	private String geocode(String latlng) {
		String[] point = latlng.split(",");
		double lat = Double.parseDouble(point[0]);
		double lng = Double.parseDouble(point[1]);
		String nearest = null;
		double best = 1;
		for (String[] city : cities) {
			double d = Math.hypot(Double.parseDouble(city[1]) - lat, Double.parseDouble(city[2]) - lng);
			if (d < best) {
				best = d;
				nearest = city[0];
			}
		}
		if (nearest == null) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GeocodeResponse><status>ZERO_RESULTS</status></GeocodeResponse>";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GeocodeResponse><status>OK</status><result>"
				+ "<formatted_address>" + nearest + "</formatted_address><address_component><long_name>" + nearest
				+ "</long_name><short_name>" + nearest + "</short_name><type>locality</type><type>political</type>"
				+ "</address_component></result></GeocodeResponse>";
	}

	/** The city's days in file order, or the error channel for an unknown city. */
	private String forecast(String city) {
		StringBuilder days = new StringBuilder();
		for (String[] day : forecasts) {
			if (day[0].equalsIgnoreCase(city)) {
				days.append("<yweather:forecast day=\"").append(day[1]).append("\" date=\"").append(day[2])
						.append("\" low=\"").append(day[3]).append("\" high=\"").append(day[4])
						.append("\" text=\"").append(day[5]).append("\"/>");
			}
		}
		if (days.length() == 0) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>City not found</title>"
					+ "<item><title>City not found</title></item></channel></rss>";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" "
				+ "xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel><title>Weather for " + city
				+ "</title><yweather:units temperature=\"C\"/><item><title>Conditions for " + city + "</title>"
				+ days + "</item></channel></rss>";
	}
}
