package com.mileno.HTCWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.mileno.SenseScreen_forfree.LockTestRunner;
import com.mileno.SenseScreen_forfree.R;
import com.mileno.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.xml.parsers.SAXParserFactory;

import weatherserver.WeatherServer;

@RunWith(LockTestRunner.class)
public class WeatherTest {
	private WeatherServer server;
	private Application context;
	private Util util;
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		// the local time is 13:30, just past noon, whatever the clock says
		zone = TimeZone.getDefault();
		long day = 24 * 3600000L;
		long offset = (13 * 3600000L + 1800000L - System.currentTimeMillis() % day + day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "13:30"));
		context = RuntimeEnvironment.getApplication();
		shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		server = new WeatherServer(new File("stubs/weatherserver"));
		util = Util.getInstance(context);
		util.saveValue("weather_server", server.getUrl());
	}

	@After
	public void tearDown() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	/** Puts the phone on a cell of cells.csv's columns. */
	private void setCell(String operator, int lac, int cid) {
		TelephonyManager tm = context.getSystemService(TelephonyManager.class);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf(tm).setNetworkOperator(operator);
		shadowOf(tm).setCellLocation(cell);
	}

	/** Idles the main looper until done holds, for up to 10 s. */
	private void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	private WeatherLayout fetch() throws Exception {
		final WeatherLayout layout = new WeatherLayout(context);
		WeatherUtil.getInstance(context, layout).lockToGetWeather();
		await(() -> layout.city.getText().length() > 0);
		return layout;
	}

	private int icon(WeatherLayout layout) {
		return shadowOf(layout.weather_icon.getBackground()).getCreatedFromResId();
	}

	@Test
	public void knownCellShowsItsCityWeatherInCelsius() throws Exception {
		setCell("46000", 4566, 12345);
		WeatherLayout layout = fetch();
		assertEquals("Beijing", layout.city.getText().toString());
		// at 13h the estimate is one step (9 / 12) below the high of 3
		assertEquals("2°", layout.current_temp.getText().toString());
		assertEquals(context.getString(R.string.high_temp) + ": 3°", layout.high_temp.getText().toString());
		assertEquals(context.getString(R.string.low_temp) + ": -6°", layout.low_temp.getText().toString());
		assertEquals(R.drawable.weather_sunny, icon(layout));
	}

	/** New York's "Snow Showers" has no drawable. */
	@Test
	public void fahrenheitSettingConvertsAndUnmatchedConditionIsUnknown() throws Exception {
		util.saveValue("weather_display_f", true);
		setCell("310260", 1234, 5678);
		WeatherLayout layout = fetch();
		assertEquals("New York", layout.city.getText().toString());
		assertEquals("38°", layout.current_temp.getText().toString());
		assertEquals(context.getString(R.string.high_temp) + ": 39°", layout.high_temp.getText().toString());
		assertEquals(context.getString(R.string.low_temp) + ": 26°", layout.low_temp.getText().toString());
		assertEquals(R.drawable.weather_unknown, icon(layout));
	}

	/** The geocoding service indents its answer: the blank after short_name is no city. */
	@Test
	public void indentedAddressKeepsTheCity() throws Exception {
		String xml = "<GeocodeResponse>\n <result>\n  <address_component>\n   <short_name>Beijing</short_name>\n"
				+ "   <type>locality</type>\n  </address_component>\n </result>\n</GeocodeResponse>";
		AdressXmlHandler handler = new AdressXmlHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
		} catch (SAXException e) {
			assertEquals("find", e.getMessage());
		}
		assertEquals("Beijing", handler.city);
	}

	@Test
	public void dateChangeFetchesAndSaves() throws Exception {
		setCell("46001", 9520, 23456);
		new DateChangeReceiver().onReceive(context, new Intent(Intent.ACTION_DATE_CHANGED));
		final WeatherUtil weatherUtil = WeatherUtil.getInstance(context, null);
		// the fetch saves key by key, so wait for the whole of it
		await(() -> {
			Weather saved = weatherUtil.getWeatherInfo();
			return "Shanghai".equals(saved.city) && "11".equals(saved.highTemp)
					&& saved.imageId == R.drawable.weather_chancerain;
		});
	}

	@Test
	public void unknownCellKeepsSavedWeather() throws Exception {
		util.saveValue("weather_city", "Paris");
		util.saveValue("weather_high", "20");
		util.saveValue("weather_low", "10");
		util.saveValue("weather_image", R.drawable.weather_rain);
		setCell("46000", 1, 1);
		WeatherLayout layout = new WeatherLayout(context);
		WeatherUtil.getInstance(context, layout).lockToGetWeather();
		await(() -> ShadowLog.getLogsForTag("mileno").stream().anyMatch(l -> l.msg.startsWith("get weather error")));
		shadowOf(Looper.getMainLooper()).idle();
		Weather saved = WeatherUtil.getInstance(context, null).getWeatherInfo();
		assertEquals("Paris", saved.city);
		assertEquals("20", saved.highTemp);
		assertEquals(R.drawable.weather_rain, saved.imageId);
		assertEquals("Paris", layout.city.getText().toString());
		assertEquals(context.getString(R.string.high_temp) + ": 20°", layout.high_temp.getText().toString());
		assertEquals(R.drawable.weather_rain, icon(layout));
	}
}
