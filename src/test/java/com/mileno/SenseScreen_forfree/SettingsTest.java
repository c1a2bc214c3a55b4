/*
 * Tests the settings screens and the main screen's dialogs and menu by driving them as a user
 * would. The helpers do the driving: click finds a preference row by key and taps it, press taps a
 * dialog button, and next pops the next started activity. Both click and press idle the main
 * looper so the work they trigger has run before any assertion. Each test then checks the
 * resulting value through Util or the started intent.
 */
package com.mileno.SenseScreen_forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.widget.Gallery;
import android.widget.ListView;

import com.mileno.SenseScreen_forfree.setting.FontColorSetting;
import com.mileno.SenseScreen_forfree.setting.FontSizeSetting;
import com.mileno.SenseScreen_forfree.setting.MainSetting;
import com.mileno.SenseScreen_forfree.setting.ThemeSetting;
import com.mileno.SenseScreen_forfree.setting.TopStyleSetting;
import com.mileno.SenseScreen_forfree.view.MyLockScreen;
import com.mileno.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(LockTestRunner.class)
public class SettingsTest {
	/**
	 * Created when each test instance is built, from the same application that the activities use.
	 */
	Util util = Util.getInstance(RuntimeEnvironment.getApplication());

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the preference's row in the activity's list, as a tap does. */
	static Preference click(PreferenceActivity activity, String key) {
		idle();
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(null, i, i);
				idle();
				return (Preference) item;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void mainSettingClickReachesUtilAndLinksOn() {
		MainSetting main = start(MainSetting.class);
		// use_call_button starts out true, and one tap on its row turns it off.
		assertTrue(util.isUseCallButton());
		click(main, "use_call_button");
		assertFalse(util.isUseCallButton());
		click(main, "theme_setting");
		assertEquals(ThemeSetting.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void weatherWidgetOffEnablesTheTextOptions() {
		TopStyleSetting top = start(TopStyleSetting.class);
		// While the weather widget is on, the time option is disabled. Turning the widget off
		// enables the text options, disables the Fahrenheit option and stores false.
		assertFalse(top.findPreference("display_time").isEnabled());
		click(top, "diplay_weather_widget");
		assertTrue(top.findPreference("display_time").isEnabled());
		assertTrue(top.findPreference("font_size").isEnabled());
		assertFalse(top.findPreference("weather_display_f").isEnabled());
		assertFalse(util.getValue("diplay_weather_widget", true));
		click(top, "font_size");
		assertEquals(FontSizeSetting.class.getName(), next(top).getComponent().getClassName());
	}

	@Test
	public void hoopPickedInTheGalleryIsSaved() {
		ThemeSetting theme = start(ThemeSetting.class);
		click(theme, "select_hoop_style");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Gallery gallery = (Gallery) dialog.findViewById(R.id.theme_list_img);
		// Gallery positions start at zero, so position 2 selects hoop_3, and the pick also closes
		// the dialog.
		gallery.performItemClick(null, 2, 2);
		assertEquals(R.drawable.hoop_3, util.getHoopStyle());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void fontSizeAndColourPickedReachUtil() {
		click(start(FontSizeSetting.class), "time_size");
		// The first entry of the time_size list stores a size of 40.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		idle();
		assertEquals(40, util.getFontSize("time_size"));

		EditTextPreference color = (EditTextPreference) click(start(FontColorSetting.class), "date_color");
		// After typing a colour into the preference's edit box, the positive button saves it, so
		// "#FF0000" reads back as Color.RED.
		color.getEditText().setText("#FF0000");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.RED, util.getFontColor("date_color"));
	}

	@Test
	public void changelogShowsOncePerVersionAndSetsTheDoubleLockFixOnce() {
		start(MyLockScreen.class);
		// The first start of the main screen sets the double-lock value to 3 and shows the
		// changelog dialog.
		assertEquals(3, util.getFixDoubleLockIssue());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

		util.saveFixDoubleLockIssue(1);
		start(MyLockScreen.class);
		// The list of shown dialogs grows across the whole test, so 2 means this start showed one
		// more dialog. The stored value 1 is left as it was.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals(1, util.getFixDoubleLockIssue());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

		start(MyLockScreen.class);
		// After the negative button, the next start shows no further dialog.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void optionsMenuHasLockHelperOnceAdsAreDecidedAndAboutShowsTheDeviceId() {
		// Marking the changelog as seen for this version keeps its dialog from opening on start.
		util.saveDisplayChangelog(false, MyLockScreen.VERSION_CODE);
		MyLockScreen activity = start(MyLockScreen.class);
		// the date check (2012) is past, so displayAd is true without a stored flag
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Menu item 2 exists and opens the store page; item 0 opens the about dialog with the
		// device id set just before it.
		assertNotNull(menu.findItem(2));
		shadowOf(activity).clickMenuItem(2);
		assertEquals("http://market.android.com/details?id=com.mileno.DeviceAdmin_free",
				next(activity).getDataString());

		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("35120");
		shadowOf(activity).clickMenuItem(0);
		assertEquals(activity.getString(R.string.about_message, "35120"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void mainScreenButtonsLeadToSettingsStoreAndMail() {
		util.saveDisplayChangelog(false, MyLockScreen.VERSION_CODE);
		MyLockScreen activity = start(MyLockScreen.class);
		String store = "http://market.android.com/details?id=com.mileno.SenseScreen_forpay";
		activity.findViewById(R.id.setting_btn).performClick();
		// The setting button's dialog leads two ways: its negative button opens MainSetting with
		// HASAD true, and its positive button opens the store page.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent setting = next(activity);
		assertEquals(MainSetting.class.getName(), setting.getComponent().getClassName());
		assertTrue(setting.getBooleanExtra(MyLockScreen.HASAD, false));

		activity.findViewById(R.id.setting_btn).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(store, next(activity).getDataString());

		activity.findViewById(R.id.point_btn).performClick();
		assertEquals(store, next(activity).getDataString());

		// The contact button starts a SENDTO intent with a mailto address.
		activity.findViewById(R.id.contact_btn).performClick();
		Intent mail = next(activity);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
	}
}
