/*
 * Builds the app's main control panel. It inflates a layout and wires five image buttons to one
 * shared click listener, then sizes and places every child itself as fractions of the space it is
 * given. At construction it reads the saved on/off state from shared preferences into the host
 * activity's state field and mirrors it in isLockOpen. The main button toggles that state,
 * starting or stopping UpdateService, and updateMainBtn repaints the button, label and rotating
 * light to match. onMeasure fills the size fields that onLayout reads, so placement relies on a
 * measure pass having run first.
 */
package com.mileno.SenseScreen_forfree.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileno.HTCWeather.WeatherUtil;
import com.mileno.SenseScreen_forfree.R;
import com.mileno.lockscreen.UpdateService;

public class AgileMainLayout extends RelativeLayout{
	
	TextView start_text;
	ImageButton main_btn;
	
	ImageButton setting_btn;
	ImageButton point_btn;
	ImageButton feedback_btn;
	ImageButton contact_btn;
	ImageView flashLight;
	ImageView lockscreen_name;
	
	/**
	 * Pixel sizes written by onMeasure and read back by onLayout; they are 0 until the first
	 * measure.
	 */
	int main_btn_width;
	int main_btn_height;
			
	int setting_btn_width;
			
	int start_text_width;
	int start_text_height;
	int lockscreen_name_height;
	int lockscreen_name_width;
	int flashLight_width;
	
	Context context;
	/**
	 * The constructor's Context cast to the hosting activity, through which the panel reads and
	 * writes state and calls the activity's actions; any other Context type makes construction
	 * throw ClassCastException.
	 */
	MyLockScreen myLockScreen;
	
	/**
	 * True while the lock is meant to be on; after construction only the main button changes it.
	 */
	public boolean isLockOpen = false;
			
	public AgileMainLayout(Context context) {
		super(context);
		
		this.context = context;
		this.myLockScreen = (MyLockScreen)context;
		// Attaching to this view makes the inflated children direct children here, which the
		// findViewById calls and the manual measure and layout below depend on.
		LayoutInflater.from(context).inflate(R.layout.agile_main, this, true);
		initViews();
	}
		
	private void initViews(){
		start_text = (TextView)findViewById(R.id.start_text);
		main_btn = (ImageButton)findViewById(R.id.main_btn);
		
		main_btn.setOnClickListener(onClickListener);
		
		flashLight = (ImageView)findViewById(R.id.flash_light);

		lockscreen_name = (ImageView)findViewById(R.id.lockscreen_name);
		
		setting_btn = (ImageButton)findViewById(R.id.setting_btn);
		point_btn = (ImageButton)findViewById(R.id.point_btn);
		feedback_btn = (ImageButton)findViewById(R.id.feedback_btn);
		contact_btn = (ImageButton)findViewById(R.id.contact_btn);
		
		setting_btn.setOnClickListener(onClickListener);
		point_btn.setOnClickListener(onClickListener);
		feedback_btn.setOnClickListener(onClickListener);
		contact_btn.setOnClickListener(onClickListener);
		
		// STATE_STOP is the default when nothing was saved, so a first launch shows the off look;
		// this also overwrites the activity's state field, which MyLockScreen.onStop writes back.
		SharedPreferences sp = myLockScreen.getSharedPreferences(MyLockScreen.MYLOCKSCREEN_PREF, Context.MODE_PRIVATE);
		myLockScreen.state = sp.getInt(MyLockScreen.PREF_STATE, MyLockScreen.STATE_STOP);
		if(this.myLockScreen.state == MyLockScreen.STATE_START){
			this.isLockOpen = true;
		}else{
			this.isLockOpen = false;
		}

		
		// Runs last because it touches the button, light and label found above.
		updateMainBtn();
	}
	
	/**
	 * On: pressed background, light hidden with its animation cleared so it stops spinning. Off:
	 * normal background, light shown and restarted.
	 */
	private void updateMainBtn(){
		if(this.isLockOpen){
			main_btn.setBackgroundResource(R.drawable.main_button_press);
			flashLight.clearAnimation();
			flashLight.setVisibility(View.INVISIBLE);
			start_text.setText(R.string.power_to_lock);
		}else{
			main_btn.setBackgroundResource(R.drawable.main_button);
			flashLight.setVisibility(View.VISIBLE);
			flashLightAnim();
			start_text.setText(R.string.click_to_start);
		}
	}
	
	/**
	 * Two full turns about the view's centre over 8000 ms, then the same turns backwards,
	 * repeating forever; the accelerate interpolator with factor 0.6 makes each pass speed up
	 * towards its end.
	 */
	private void flashLightAnim(){
		
		RotateAnimation ra = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//旋转角度   
		ra.setInterpolator(new AccelerateInterpolator(0.6f));
		ra.setRepeatCount(Animation.INFINITE);//重复次数   
		ra.setRepeatMode(Animation.REVERSE);   
		ra.setDuration(8000);

		
		flashLight.startAnimation(ra);
	}
	
	/**
	 * One listener for all five buttons, dispatched on view id; an id not listed does nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch(vid){
			
			case(R.id.main_btn):{
				//状态存储在sharedPreference中 下次开机的时候可以判断到底是否运行
				if(isLockOpen){
					// Turning off stops UpdateService and sets STATE_STOP; the new state reaches
					// preferences only when the activity's onStop runs.
					isLockOpen = false;
					//关闭锁屏和源管理器
					//1.锁屏stop
					Intent service = new Intent(myLockScreen, UpdateService.class);
					myLockScreen.stopService(service);
					//2.设偏好设置 state = stop；
					myLockScreen.state = MyLockScreen.STATE_STOP;
					//3. popup a small window finish;
					myLockScreen.makeToast(R.string.toast_stop_lockscreen);

				}else{
					// Turning on starts UpdateService, records STATE_START, shows a toast and asks
					// WeatherUtil for a weather fetch.
					isLockOpen = true;
					//进行锁屏和管理器的开启
					Intent service = new Intent(myLockScreen, UpdateService.class);
					myLockScreen.startService(service);
					
					//state = start
					myLockScreen.state = MyLockScreen.STATE_START;
					//toast
					myLockScreen.makeToast(R.string.toast_start_lockscreen);
					
					//lock to get weather
					WeatherUtil.getInstance(context, null).lockToGetWeather();
				}
				// Repaints once isLockOpen has flipped, in both branches.
				updateMainBtn();
			}break;
			
			// Settings are reached through the activity's limit dialog rather than opened
			// directly.
			case(R.id.setting_btn):{
				myLockScreen.openSetting();
			}break;
			
			case(R.id.point_btn):{
				myLockScreen.buyApp();
			}break;
			
			case(R.id.feedback_btn):{
				myLockScreen.feedback();
			}break;
			
			case(R.id.contact_btn):{
				myLockScreen.emailToMe();
			}break;
			
			}
		}
	};
	
	/**
	 * super.onMeasure runs first, then each child is remeasured with EXACTLY specs taken as
	 * fractions of the spec sizes. For 480x800: label 360x40, main button and light 420 square,
	 * name image 320x82, small buttons 108 square.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSpecSize =  MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize =  MeasureSpec.getSize(heightMeasureSpec);
		
		start_text_width = widthSpecSize * 6 / 8;
		start_text_height = heightSpecSize / 20;
		start_text.measure(MeasureSpec.makeMeasureSpec(start_text_width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(start_text_height, MeasureSpec.EXACTLY));

		main_btn_width = widthSpecSize * 7 / 8;
		main_btn.measure(MeasureSpec.makeMeasureSpec(main_btn_width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(main_btn_width, MeasureSpec.EXACTLY));
		
		flashLight_width = main_btn_width;
		flashLight.measure(MeasureSpec.makeMeasureSpec(flashLight_width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(flashLight_width,  MeasureSpec.EXACTLY));
			
		lockscreen_name_width = widthSpecSize * 2 / 3;
		// Keeps the name image at a 316:81 width-to-height ratio; with integer division 320 gives
		// 82.
		lockscreen_name_height = lockscreen_name_width * 81 / 316;
		lockscreen_name.measure(MeasureSpec.makeMeasureSpec(lockscreen_name_width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(lockscreen_name_height, MeasureSpec.EXACTLY));

		setting_btn_width = widthSpecSize * 108 / 480;
		setting_btn.measure(MeasureSpec.makeMeasureSpec(setting_btn_width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(setting_btn_width, MeasureSpec.EXACTLY));
		point_btn.measure(MeasureSpec.makeMeasureSpec(setting_btn_width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(setting_btn_width, MeasureSpec.EXACTLY));
		feedback_btn.measure(MeasureSpec.makeMeasureSpec(setting_btn_width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(setting_btn_width, MeasureSpec.EXACTLY));
		contact_btn.measure(MeasureSpec.makeMeasureSpec(setting_btn_width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(setting_btn_width, MeasureSpec.EXACTLY));
		
		
		// Takes the full spec sizes whatever the spec mode, so this view always claims all the
		// space it is offered.
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}
	
	/**
	 * super.onLayout places children from the layout file first, then each is placed again by
	 * hand. For 480x800: main button at (30,53), light on the same square, name image at (80,480),
	 * small buttons at y = 800-60-72 = 668 and x = 20, 131, 242, 353 with a 111-pixel step, label
	 * at (60,26).
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int width = r - l;
		int height = b - t;
		
		int main_btn_x = (width - main_btn_width) / 2;
		int main_btn_y = height / 15;
		main_btn.layout(main_btn_x, main_btn_y, main_btn_x + main_btn_width, main_btn_y + main_btn_width);
		
		// The light uses the main button's origin and size so it sits exactly over it.
		flashLight.layout(main_btn_x, main_btn_y, main_btn_x + flashLight_width, main_btn_y + flashLight_width);
		
		
		int lockscreen_name_x = (width - lockscreen_name_width) / 2;
		int lockscreen_name_y = height * 3 / 5;
		lockscreen_name.layout(lockscreen_name_x, lockscreen_name_y, lockscreen_name_x + lockscreen_name_width, lockscreen_name_y + lockscreen_name_height);
		
		int setting_btn_x = width * 20 / 480;
		int setting_btn_y = height - width / 8 - setting_btn_width * 2 / 3;
		setting_btn.layout(setting_btn_x, setting_btn_y, setting_btn_x + setting_btn_width, setting_btn_y + setting_btn_width);
		
		// The step is 31/30 of a button width, leaving a small gap between the four buttons; 108
		// gives 111.
		int button_span =  setting_btn_width * 31 / 30;
		
		int point_btn_x = setting_btn_x + button_span;
		point_btn.layout(point_btn_x, setting_btn_y, point_btn_x + setting_btn_width, setting_btn_y + setting_btn_width);
		
		int feedback_btn_x = point_btn_x + button_span;
		feedback_btn.layout(feedback_btn_x, setting_btn_y, feedback_btn_x + setting_btn_width, setting_btn_y + setting_btn_width);
		
		int contact_btn_x = feedback_btn_x + button_span;
		contact_btn.layout(contact_btn_x, setting_btn_y, contact_btn_x + setting_btn_width, setting_btn_y + setting_btn_width);
		
		int start_text_x = (width - start_text_width) / 2;
		int start_text_y = height / 30;
		
		start_text.layout(start_text_x, start_text_y, start_text_x + start_text_width, start_text_y + start_text_height);
		
		
		// setTextSize(float) takes scaled-pixel units; a 40-pixel label height gives 40*8/20 = 16.
		start_text.setTextSize(start_text_height * 8 / 20);
	}
	
	}
