/*
 * Custom RelativeLayout showing a flip-style clock, the date and a weather card. Construction
 * inflates the layout, binds the child views and at once shows the weather WeatherUtil holds.
 * While attached to a window, it redraws the four clock digits on time tick, time and timezone
 * broadcasts and on any system-settings change. Detaching removes both listeners. onMeasure sizes
 * every child from the width alone and stores the sizes in fields, which onLayout then uses to
 * place the children, so a measure pass must come first.
 */
package com.mileno.HTCWeather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileno.SenseScreen_forfree.R;
import com.mileno.util.Util;

import java.util.Calendar;
import java.util.Date;

public class WeatherLayout extends RelativeLayout {
	/**
	 * Output is five characters with the colon at index 2, which updateTime depends on.
	 */
	private static final String M24 = "kk:mm";
	private Calendar mCalendar;
	private WeatherUtil weatherUtil;
	private Context mContext;
	private String mFormat = M24;
	private ContentObserver mFormatChangeObserver;
	private boolean mAttached;
	/**
	 * Created on the thread that builds the view, and the broadcast receiver posts clock redraws
	 * through it.
	 */
	private final Handler mHandler = new Handler();
	ImageView all_bg;
	ImageButton left_tab;
	ImageButton right_tab;
	ImageView hour_left;
	ImageView hour_right;
	ImageView minute_left;
	ImageView minute_right;
	ImageView weather_icon;
	TextView date;
	TextView city;
	TextView current_temp;
	TextView high_temp;
	TextView low_temp;
	/**
	 * Written in onMeasure and read in onLayout, so they hold valid values only after a measure
	 * pass.
	 */
	int all_bg_width;
	int all_bg_height;
	int left_tab_width;
	int left_tab_height;
	int flip_width;
	int flip_height;
	int weather_icon_width;
	int date_width;
	int date_height;
	int city_width;
	int city_height;
	int current_temp_width;
	int current_temp_height;
	int high_temp_width;
	int high_temp_height;
	int low_temp_width;
	int low_temp_height;

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A fresh Calendar picks up the new default time zone, while the other actions only
			// need a redraw.
			if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				mCalendar = Calendar.getInstance();
			}

			mHandler.post(new Runnable() {
				public void run() {
					updateTime();
				}
			});
		}
	};

	public WeatherLayout(Context context) {
		super(context);
		mContext = context;
		weatherUtil = WeatherUtil.getInstance(context, this);
		// Inflation must come before initViews, whose findViewById calls need the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.weather_main, this, true);
		initViews();
	}

	public WeatherLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		weatherUtil = WeatherUtil.getInstance(context, this);
		LayoutInflater.from(context).inflate(R.layout.weather_main, this, true);
		initViews();
	}

	/**
	 * Formats the current time and maps each digit character to a drawable named flip_n plus that
	 * digit, e.g. "09:41" gives flip_n0, flip_n9, flip_n4 and flip_n1, skipping the colon at index
	 * 2.
	 */
	private void updateTime() {
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

		mCalendar.setTimeInMillis(System.currentTimeMillis());

		CharSequence newTime = DateFormat.format(mFormat, mCalendar);

		// Any other length leaves the four digit images as they were.
		if (newTime.length() == 5) {
			hour_left.setBackgroundResource(getResources().getIdentifier("flip_n" + newTime.charAt(0), "drawable",
					mContext.getPackageName()));
			hour_right.setBackgroundResource(getResources().getIdentifier("flip_n" + newTime.charAt(1), "drawable",
					mContext.getPackageName()));
			minute_left.setBackgroundResource(getResources().getIdentifier("flip_n" + newTime.charAt(3), "drawable",
					mContext.getPackageName()));
			minute_right.setBackgroundResource(getResources().getIdentifier("flip_n" + newTime.charAt(4), "drawable",
					mContext.getPackageName()));
		}
	}

	/**
	 * A failure in the temperature part or the icon part is logged rather than thrown, so the
	 * other part still runs.
	 */
	public void updateWeatherDisplay(Weather weather) {
		city.setText(weather.city);
		try {
			// The Fahrenheit choice is read from stored settings on every call and defaults to
			// false.
			boolean displayF = Util.getInstance(mContext).getValue("weather_display_f", false);
			// the current temperature is estimated from the day's high/low by the hour
			if (displayF) {
				float highTemp = WeatherUtil.tempC2F(weather.highTemp);
				float lowTemp = WeatherUtil.tempC2F(weather.lowTemp);
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				float range = highTemp - lowTemp;
				float stepTemp = range / 12.0f;
				float current;
				// Example with high 30 and low 18: step 1, so 06h gives 24, 12h gives 30 and 13h
				// gives 29.
				if (hour > 12) {
					current = highTemp - (hour - 12) * stepTemp;
				} else {
					// At or before noon the estimate climbs from the low at midnight, e.g. 0h with
					// high 30 and low 18 gives 30 - 12 = 18, and after noon it falls, reaching 30
					// - 11 = 19 at 23h.
					current = highTemp + (hour - 12) * stepTemp;
				}
				// The cast truncates toward zero, so 24.9 shows as 24°.
				current_temp.setText((int) current + "°");
				// This branch shows the converted high and low truncated, while the other branch
				// shows the stored strings unchanged.
				high_temp.setText(mContext.getString(R.string.high_temp) + ": " + (int) highTemp + "°");
				low_temp.setText(mContext.getString(R.string.low_temp) + ": " + (int) lowTemp + "°");
			} else {
				// A null or non-numeric temperature string throws here and is caught below,
				// leaving the temperature texts unchanged.
				float highTemp = Float.parseFloat(weather.highTemp);
				float lowTemp = Float.parseFloat(weather.lowTemp);
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				float range = highTemp - lowTemp;
				float stepTemp = range / 12.0f;
				float current;
				if (hour > 12) {
					current = highTemp - (hour - 12) * stepTemp;
				} else {
					current = highTemp + (hour - 12) * stepTemp;
				}
				current_temp.setText((int) current + "°");
				high_temp.setText(mContext.getString(R.string.high_temp) + ": " + weather.highTemp + "°");
				low_temp.setText(mContext.getString(R.string.low_temp) + ": " + weather.lowTemp + "°");
			}
		} catch (Exception e) {
			Log.e("mileno", "set current temp error=" + e);
		}
		try {
			// A resource id that can't be resolved throws, and the sunny icon is shown instead.
			weather_icon.setBackgroundResource(weather.imageId);
		} catch (Exception e) {
			Log.e("mileno", "set weather icon error=" + e);
			weather_icon.setBackgroundResource(R.drawable.weather_sunny);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Runs after XML inflation and resets the calendar and the fixed clock format.
		mCalendar = Calendar.getInstance();
		mFormat = M24;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The flag registers the receiver and observer once per attachment and lets detach
		// unregister only what was registered.
		if (!mAttached) {
			mAttached = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			mContext.registerReceiver(mIntentReceiver, filter);
			mFormatChangeObserver = new FormatChangeObserver();
			// Observes Settings.System with its descendants, so any system-setting change redraws
			// the clock, while mFormat itself stays fixed.
			mContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
					mFormatChangeObserver);
			// Draws the clock at once instead of waiting for the first minute tick.
			updateTime();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			mContext.unregisterReceiver(mIntentReceiver);
			mContext.getContentResolver().unregisterContentObserver(mFormatChangeObserver);
		}
	}

	private class FormatChangeObserver extends ContentObserver {
		public FormatChangeObserver() {
			// Change callbacks arrive on the looper of the thread that built this observer.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updateTime();
		}
	}

	private void initViews() {
		all_bg = (ImageView) findViewById(R.id.all_bg);
		left_tab = (ImageButton) findViewById(R.id.left_tab);
		right_tab = (ImageButton) findViewById(R.id.right_tab);
		hour_left = (ImageView) findViewById(R.id.hour_left);
		hour_right = (ImageView) findViewById(R.id.hour_right);
		minute_left = (ImageView) findViewById(R.id.minute_left);
		minute_right = (ImageView) findViewById(R.id.minute_right);
		weather_icon = (ImageView) findViewById(R.id.weather_icon);
		date = (TextView) findViewById(R.id.date);
		// The date text is set only here, from the time of construction.
		date.setText(DateFormat.format("MMMM d , EEEE", new Date()));
		city = (TextView) findViewById(R.id.city);
		current_temp = (TextView) findViewById(R.id.current_temp);
		high_temp = (TextView) findViewById(R.id.high_temp);
		low_temp = (TextView) findViewById(R.id.low_temp);
		// Shows the weather WeatherUtil already holds as soon as the views exist.
		Weather preWeather = weatherUtil.getWeatherInfo();
		updateWeatherDisplay(preWeather);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure measures the children from the XML first, and each one is then measured
		// again at an exact size derived from the width alone.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		all_bg_width = widthSize;
		// Worked sizes for width 360: background 360x200, tabs 144x157, digits 51x117, icon
		// 120x120, date 135x20, city 135x30, current temperature 67x80, high and low 67x20.
		all_bg_height = all_bg_width * 5 / 9;
		all_bg.measure(MeasureSpec.makeMeasureSpec(all_bg_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(all_bg_height, MeasureSpec.EXACTLY));

		left_tab_width = widthSize * 16 / 40;
		// Keeps each tab at 197 wide by 216 tall.
		left_tab_height = left_tab_width * 216 / 197;
		left_tab.measure(MeasureSpec.makeMeasureSpec(left_tab_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(left_tab_height, MeasureSpec.EXACTLY));
		right_tab.measure(MeasureSpec.makeMeasureSpec(left_tab_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(left_tab_height, MeasureSpec.EXACTLY));

		flip_width = left_tab_width * 36 / 100;
		flip_height = left_tab_height * 15 / 20;
		hour_left.measure(MeasureSpec.makeMeasureSpec(flip_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(flip_height, MeasureSpec.EXACTLY));
		hour_right.measure(MeasureSpec.makeMeasureSpec(flip_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(flip_height, MeasureSpec.EXACTLY));
		minute_left.measure(MeasureSpec.makeMeasureSpec(flip_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(flip_height, MeasureSpec.EXACTLY));
		minute_right.measure(MeasureSpec.makeMeasureSpec(flip_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(flip_height, MeasureSpec.EXACTLY));

		weather_icon_width = left_tab_width * 42 / 50;
		weather_icon.measure(MeasureSpec.makeMeasureSpec(weather_icon_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(weather_icon_width, MeasureSpec.EXACTLY));

		date_width = all_bg_width * 15 / 40;
		date_height = all_bg_height / 10;
		date.measure(MeasureSpec.makeMeasureSpec(date_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(date_height, MeasureSpec.EXACTLY));

		city_width = date_width;
		city_height = date_height * 3 / 2;
		city.measure(MeasureSpec.makeMeasureSpec(city_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(city_height, MeasureSpec.EXACTLY));

		current_temp_width = date_width / 2;
		current_temp_height = date_height * 8 / 2;
		current_temp.measure(MeasureSpec.makeMeasureSpec(current_temp_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(current_temp_height, MeasureSpec.EXACTLY));

		high_temp_width = date_width / 2;
		high_temp_height = date_height;
		high_temp.measure(MeasureSpec.makeMeasureSpec(high_temp_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(high_temp_height, MeasureSpec.EXACTLY));

		low_temp_width = high_temp_width;
		low_temp_height = high_temp_height;
		low_temp.measure(MeasureSpec.makeMeasureSpec(low_temp_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(low_temp_height, MeasureSpec.EXACTLY));

		// Reports exactly the size offered, whatever the spec mode is.
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// After the default layout, every child is moved to positions computed from the sizes
		// stored in onMeasure.
		super.onLayout(changed, left, top, right, bottom);
		int all_width = right - left;
		int all_height = bottom - top;
		final int all_bg_x = (all_width - all_bg_width) / 2;
		// The background always sits 30 pixels below the top.
		final int all_bg_y = 30;
		all_bg.layout(all_bg_x, all_bg_y, all_bg_x + all_bg_width, all_bg_y + all_bg_height);

		// The two tabs meet at the horizontal centre, with the left tab ending there and the right
		// tab starting there.
		final int left_tab_x = all_width / 2 - left_tab_width;
		final int left_tab_y = 0;
		left_tab.layout(left_tab_x, left_tab_y, left_tab_x + left_tab_width, left_tab_y + left_tab_height);
		final int right_tab_x = all_width / 2;
		right_tab.layout(right_tab_x, left_tab_y, right_tab_x + left_tab_width, left_tab_y + left_tab_height);

		// At width 360 the digits land at x 50, 108, 198 and 256, and flip_y is (157 - 117) / 3 =
		// 13.
		final int hour_left_x = left_tab_x + left_tab_width / 10;
		final int flip_y = (left_tab_height - flip_height) / 3;
		hour_left.layout(hour_left_x, flip_y, hour_left_x + flip_width, flip_y + flip_height);

		final int hour_right_x = hour_left_x + flip_width + left_tab_width / 20;
		hour_right.layout(hour_right_x, flip_y, hour_right_x + flip_width, flip_y + flip_height);

		final int minute_left_x = right_tab_x + left_tab_width / 8;
		minute_left.layout(minute_left_x, flip_y, minute_left_x + flip_width, flip_y + flip_height);

		final int minute_right_x = minute_left_x + flip_width + left_tab_width / 20;
		minute_right.layout(minute_right_x, flip_y, minute_right_x + flip_width, flip_y + flip_height);

		final int weather_icon_x = (all_width - weather_icon_width) / 2;
		// The icon is centred horizontally and overlaps the lower part of the tabs, and at width
		// 360 its top-left corner is at 120, 102.
		final int weather_icon_y = left_tab_y + left_tab_height * 13 / 20;
		weather_icon.layout(weather_icon_x, weather_icon_y, weather_icon_x + weather_icon_width, weather_icon_y
				+ weather_icon_width);

		final int date_x = weather_icon_x + weather_icon_width * 26 / 30;
		final int date_y = left_tab_y + left_tab_height * 92 / 100;
		date.layout(date_x, date_y, date_x + date_width, date_y + date_height);
		// The text size follows the box height, so a 20-pixel date box gives size 9 in scaled
		// pixels.
		date.setTextSize(date_height * 9 / 20);

		final int city_x = all_width * 10 / 200;
		final int city_y = left_tab_y + left_tab_height * 100 / 100;
		city.layout(city_x, city_y, city_x + city_width, city_y + city_height);

		final int current_temp_x = date_x;
		final int current_temp_y = date_y + date_height * 17 / 20;
		current_temp.layout(current_temp_x, current_temp_y, current_temp_x + current_temp_width, current_temp_y
				+ current_temp_height);
		// An 80-pixel box gives text size 24.
		current_temp.setTextSize(current_temp_height * 6 / 20);

		// High sits just right of the current temperature, and low sits directly beneath high.
		final int high_temp_x = current_temp_x + current_temp_width * 10 / 10;
		final int high_temp_y = current_temp_y + current_temp_height / 20;
		high_temp.layout(high_temp_x, high_temp_y, high_temp_x + high_temp_width, high_temp_y
				+ high_temp_height);

		final int low_temp_x = high_temp_x;
		final int low_temp_y = high_temp_y + high_temp_height;
		low_temp.layout(low_temp_x, low_temp_y, low_temp_x + low_temp_width, low_temp_y + low_temp_height);
	}
}
