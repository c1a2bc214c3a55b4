/*
 * Hosts the control panel as the app's activity. onCreate starts Umeng analytics and the update
 * check, works out whether ad-related items may show, sets an AgileMainLayout as content and may
 * show the changelog. The panel calls back into the public methods here and writes the public
 * state field, which onStop saves to shared preferences under PREF_STATE; the panel and
 * StartBroadcastReceiver read it from there. The options menu offers about and changelog dialogs,
 * plus a store-link item when displayAd is true.
 */
package com.mileno.SenseScreen_forfree.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.mileno.SenseScreen_forfree.R;
import com.mileno.SenseScreen_forfree.setting.MainSetting;
import com.mileno.util.DeviceId;
import com.mileno.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

import java.util.Calendar;

public class MyLockScreen extends Activity{

	
	DeviceId deviceId;
	String displayText;
	int prePoint;
	
	
	/**
	 * Compared against the remote version in initDisplayAd and passed to the changelog checks in
	 * showChangelog.
	 */
	public final static int VERSION_CODE = 52;
	

	boolean update_text = false; 
	
	public static final String PREF_STATE = "pref_state";
	public static final String MYLOCKSCREEN_PREF = "mylockscreen_pref";
	/**
	 * Holds STATE_START or STATE_STOP; AgileMainLayout sets it and onStop persists it.
	 */
	public int state;
	public static final int STATE_START = 1;
	public static final int STATE_STOP = 2;
	
	/**
	 * Intent extra key that carries hasAd to MainSetting.
	 */
	public static final String HASAD = "hadAd";
	
	
	public Util util;
	
	public boolean hasAd = true;
	
	boolean displayAd = false;
	
	public static final int SPEND_POINT = 1;

	final  Handler mHandler = new Handler() {  
        public void handleMessage(Message msg) {  
        }  
	}; 
	
    /**
     * Ids 0, 1 and 2 match the cases in onOptionsItemSelected; item 2 is added only if displayAd
     * is true when the menu is built.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(0, 0, 0, R.string.about);
    	menu.add(0, 1, 0, R.string.menu_changelog);
    	if(displayAd){
    		menu.add(0, 2, 0, R.string.lock_helper);
    	}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		
		switch(itemId){
		// The about text is formatted with the telephony device id.
		case(0):{
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			new AlertDialog.Builder(MyLockScreen.this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.about)
			.setMessage(getString(R.string.about_message, deviceId))
			.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    }
					}).show();
		}break;
		
		case(1):{
			new AlertDialog.Builder(MyLockScreen.this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.changelog_title)
			.setMessage(R.string.changelog)
			.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    }
					}).show();
		}break;
		
		// If starting the first store link throws, for example because nothing handles it, the
		// second web link is opened instead.
		case(2):{
			try{
				Intent marketIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://market.android.com/details?id=com.mileno.DeviceAdmin_free"));
				startActivity(marketIntent);
			}catch(Exception e){
				Intent goapkIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.anzhi.com/intro.php?softid=61662"));
				startActivity(goapkIntent);
			}
		}break;
		
		}
		// Every item, including an unknown id, is reported as handled.
		return true;
	}
	
	/**
	 * displayAd comes from the stored flag, then a time check in Util against a fixed calendar
	 * day, then the online config on a background thread; each check runs only while the earlier
	 * ones gave false.
	 */
	private void initDisplayAd(){
		hasAd = util.checkHasAd();
		
		displayAd = util.getValue("display_ad", false);
		if(!displayAd){
			Calendar whichCal = Calendar.getInstance();
			whichCal.set(Calendar.YEAR, 2012);
			whichCal.set(Calendar.MONTH, 8);
			whichCal.set(Calendar.DAY_OF_MONTH, 20);
			displayAd = util.checkTimeDisplayAd(whichCal);
		}
		
		
		if(!displayAd){
			// Ask the online config whether ads may be shown
			new Thread(){

				@Override
				public void run() {
					try{
						String content = MobclickAgent.getConfigParams(MyLockScreen.this, "displayAd_hiapk");
						if(content != null){
							String[] split = content.split(",");
							int versionCode = Integer.parseInt(split[0]);
							util.saveValue("max_version", versionCode);
							if(VERSION_CODE < versionCode){
								displayAd = true;
								util.saveValue("display_ad", true);
							}else{
								String isDisplay = split[1];
								if("1".equals(isDisplay)){
									displayAd = true;
									util.saveValue("display_ad", true);
								}
							}
						}
					}catch(Exception e){
						// A parse failure or a missing second field lands here, where a previously
						// saved max_version above this build's still turns ads on.
						Log.e("lockscreen", "initDisplayAd error="+e.toString());
						int maxVersion = util.getValue("max_version", 0);
						if(maxVersion > VERSION_CODE){
							displayAd = true;
							util.saveValue("display_ad", true);
						}
					}
				}
				
				
			}.start();
		}
		
	}
	
	/**
	 * util must be set before initDisplayAd and showChangelog, both of which use it; the panel's
	 * constructor needs this activity as its Context.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onError(this);
		UmengUpdateAgent.update(this);
		
		util = Util.getInstance(this);
		initDisplayAd();
		
		AgileMainLayout mainLayout = new AgileMainLayout(this);
		setContentView(mainLayout);

		showChangelog();
		
	}
	
	
	public void openSetting(){
		showLimitDialog(0);
	}
	 

	/**
	 * The positive button logs an event and opens the paid app's store page; the negative button
	 * opens MainSetting with hasAd as an extra.
	 */
	public void showLimitDialog(int count){
		new AlertDialog.Builder(MyLockScreen.this)
		.setIcon(R.drawable.alert_dialog_icon)
		.setTitle(R.string.remove_limit)
		.setMessage(R.string.hasad_limit_full)
		.setPositiveButton(R.string.free_remove_limit,
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	MobclickAgent.onEvent(MyLockScreen.this, "setting_offer_click");
				    	buyApp();
				    }
				})
		.setNegativeButton(R.string.limit_continue, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent settingIntent = new Intent();
						settingIntent.putExtra(HASAD, hasAd);
						settingIntent.setClass(MyLockScreen.this, MainSetting.class);
						MyLockScreen.this.startActivity(settingIntent);
					}
				})
		.show();
	}
	
	
	/**
	 * Shows only when Util allows it for this version. The first time, saveFixDoubleLockIssue(3)
	 * is applied once, guarded by the setDoubleMode flag; "never show" stores false for this
	 * version.
	 */
	public void showChangelog(){
		if(util.isDisplayChangelog(VERSION_CODE)){
			
			boolean isShowDoubleMode = util.getValue("setDoubleMode", false);
			if(!isShowDoubleMode){
				util.saveFixDoubleLockIssue(3);
				util.saveValue("setDoubleMode", true);
			}
			
			new AlertDialog.Builder(MyLockScreen.this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.changelog_title)
			.setMessage(R.string.changelog)
			.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    }
					})
			.setNegativeButton(R.string.never_show,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					util.saveDisplayChangelog(false, VERSION_CODE);
				}
			}).show();
		}
	}

	public void makeToast(int resId){
		Toast.makeText(MyLockScreen.this, resId, Toast.LENGTH_SHORT).show();
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
    
	/**
	 * The only point where state is written to preferences; commit writes before returning, so the
	 * receiver sees the value after a reboot.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		SharedPreferences sp = getSharedPreferences(MYLOCKSCREEN_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(PREF_STATE, state);
		editor.commit();
	}

	/**
	 * If no app can handle the mailto link, the ActivityNotFoundException is caught and nothing
	 * happens.
	 */
	public void emailToMe() {
		Uri uri = Uri.parse("mailto:support@mail.example");      
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);      
		try{
			startActivity(emailIntent);
		}catch(ActivityNotFoundException e){
			
		}
	}
	
	/**
	 * Opens the store page of the paid edition.
	 */
	public void buyApp(){
		Intent marketIntent = new Intent("android.intent.action.VIEW",
				Uri.parse("http://market.android.com/details?id=com.mileno.SenseScreen_forpay"));
		startActivity(marketIntent);
	}

	/**
	 * Opens the Umeng feedback screen.
	 */
	public void feedback(){
		UMFeedbackService.openUmengFeedbackSDK(this);
	}

}
