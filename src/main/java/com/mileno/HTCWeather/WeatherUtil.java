package com.mileno.HTCWeather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.mileno.SenseScreen_forfree.R;
import com.mileno.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import javax.xml.parsers.SAXParserFactory;

/**
 * Gets one day's weather in the background: the serving cell goes to a location service for the
 * point, reverse geocoding gives the city and the forecast service that city's weather. The
 * result is saved for getWeatherInfo() and shown on the registered WeatherLayout.
 */
public class WeatherUtil {
	private static final String LOCATION_URL = "http://www.google.com/loc/json";
	private static final String GEOCODE_URL = "http://maps.googleapis.com/maps/api/geocode/xml?sensor=false&latlng=";
	private static final String FORECAST_URL = "http://xml.weather.yahoo.com/forecastrss?u=c&p=";
	private static WeatherUtil instance;
	private Context mContext;
	private WeatherLayout weatherLayout;
	private boolean isGetting = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private WeatherUtil(Context context) {
		mContext = context;
	}

	/**
	 * A non-null layout becomes the one that shows the weather.
	 */
	public static synchronized WeatherUtil getInstance(Context context, WeatherLayout layout) {
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new WeatherUtil(context.getApplicationContext());
		}
		if (layout != null) {
			instance.weatherLayout = layout;
		}
		return instance;
	}

	public static float tempC2F(String temp) {
		return Float.parseFloat(temp) * 9 / 5 + 32;
	}

	public Weather getWeatherInfo() {
		Util util = Util.getInstance(mContext);
		Weather weather = new Weather();
		weather.city = util.getValue("weather_city", "");
		weather.highTemp = util.getValue("weather_high", null);
		weather.lowTemp = util.getValue("weather_low", null);
		weather.condition = util.getValue("weather_condition", null);
		weather.imageId = util.getValue("weather_image", R.drawable.weather_unknown);
		return weather;
	}

	/**
	 * Starts a fetch unless one is running. A failure logs and keeps the saved weather.
	 */
	public synchronized void lockToGetWeather() {
		if (isGetting) {
			return;
		}
		isGetting = true;
		new Thread() {
			@Override
			public void run() {
				try {
					final Weather weather = getWeather();
					Util util = Util.getInstance(mContext);
					util.saveValue("weather_city", weather.city);
					util.saveValue("weather_high", weather.highTemp);
					util.saveValue("weather_low", weather.lowTemp);
					util.saveValue("weather_condition", weather.condition);
					util.saveValue("weather_image", weather.imageId);
					mHandler.post(new Runnable() {
						public void run() {
							if (weatherLayout != null) {
								weatherLayout.updateWeatherDisplay(weather);
							}
						}
					});
				} catch (Exception e) {
					Log.e("mileno", "get weather error=" + e);
				} finally {
					synchronized (WeatherUtil.this) {
						isGetting = false;
					}
				}
			}
		}.start();
	}

	private Weather getWeather() throws Exception {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cellLocation = (GsmCellLocation) tm.getCellLocation();
		String operator = tm.getNetworkOperator();
		CellIDInfo cell = new CellIDInfo();
		cell.mobileCountryCode = operator.substring(0, 3);
		cell.mobileNetworkCode = operator.substring(3);
		cell.locationAreaCode = cellLocation.getLac();
		cell.cellId = cellLocation.getCid();
		cell.radioType = "gsm";

		JSONObject tower = new JSONObject().put("cell_id", cell.cellId)
				.put("location_area_code", cell.locationAreaCode)
				.put("mobile_country_code", cell.mobileCountryCode)
				.put("mobile_network_code", cell.mobileNetworkCode);
		JSONObject request = new JSONObject().put("version", "1.1.0").put("radio_type", cell.radioType)
				.put("cell_towers", new JSONArray().put(tower));
		JSONObject location = new JSONObject(post(url(LOCATION_URL), request.toString())).getJSONObject("location");
		String latlng = location.getDouble("latitude") + "," + location.getDouble("longitude");

		// AdressXmlHandler ends the parse with SAXException("find") once it has the city.
		AdressXmlHandler adressHandler = new AdressXmlHandler();
		try {
			parse(url(GEOCODE_URL + latlng), adressHandler);
			throw new SAXException("no city at " + latlng);
		} catch (SAXException e) {
			if (!"find".equals(e.getMessage())) {
				throw e;
			}
		}

		YahooXmlHandler yahooHandler = new YahooXmlHandler();
		parse(url(FORECAST_URL + URLEncoder.encode(adressHandler.city, "UTF-8")), yahooHandler);
		// the first forecast is today's
		Weather weather = yahooHandler.getWeatherList().get(0);
		weather.city = adressHandler.city;
		// "Mostly Cloudy" gives weather_mostlycloudy, "Chance of Rain" weather_chancerain.
		String iconName = "weather_" + weather.condition.toLowerCase().replace(" of ", "").replaceAll("[^a-z]", "");
		weather.imageId = mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
		if (weather.imageId == 0) {
			weather.imageId = R.drawable.weather_unknown;
		}
		return weather;
	}

	/**
	 * A weather_server setting takes the place of the services' scheme and host.
	 */
	private String url(String serviceUrl) {
		String server = Util.getInstance(mContext).getWeatherServer();
		return server.length() == 0 ? serviceUrl : server + serviceUrl.substring(serviceUrl.indexOf('/', 7));
	}

	private String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private void parse(String url, DefaultHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		InputStream in = new URL(url).openStream();
		try {
			factory.newSAXParser().parse(in, handler);
		} finally {
			in.close();
		}
	}
}
