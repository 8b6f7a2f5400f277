/*
 * Runs the main countdown screen: a Handler reposts one Runnable every second, which counts down
 * while the timer is running, rings the chime at zero, and steps the background color every 20
 * wall-clock seconds. Play, pause and reset change the timer state and save it in shared
 * preferences, together with the end time and the paused count. On resume, refreshTimer rebuilds
 * the remaining seconds from those saved values, because the ticks stop in onPause. Play also
 * schedules a one-shot AlarmManager broadcast to OnTimerNotification for the end time, and pause
 * and reset cancel it. Ringing plays a sound, steps the color, may vibrate, and animates the chime
 * button.
 */
package com.dorvevia.ChakraChime;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;

import java.util.Date;

public class ChakraChime extends Activity implements View.OnClickListener,
		AdWhirlLayout.AdWhirlInterface {

	private AdWhirlLayout adWhirlLayout;

	/**
	 * Holds the player created by the latest playSound call; each call replaces it, and each
	 * player releases itself when it completes.
	 */
	private static MediaPlayer mp;

	/**
	 * True from onCreate or onResume until onPause; it is public and static, so it can be read
	 * without an instance.
	 */
	public static boolean bChimeScreenRunning = false;

	private Handler mHandler;

	private int buttonPress = 0;

	ImageButton mButtonLabel;
	TextView mTimeLabel;
	LinearLayout mLinearLayout;

	/**
	 * Seconds left on the countdown; refreshCounterDisplay formats it.
	 */
	private long mTimerCount = 0;
	/**
	 * Configured timer length in seconds, loaded from preferences by refreshTimer.
	 */
	private long mStartTimer = 0;
	/**
	 * One of the Common state codes; setTimerState keeps it and the stored preference equal.
	 */
	private int mTimerState = Common.CCTimerStopped;

	/**
	 * Index into color, moved one step at a time by cycleColors.
	 */
	private int colorIndex = 0;
	private int colorDirection = 0; // 0 means up, 1 means down

	/**
	 * Seven background colors that cycleColors walks up and down.
	 */
	static final int[] color = new int[] { R.color.ccRed, R.color.ccOrange,
			R.color.ccYellow, R.color.ccGreen, R.color.ccBlue, R.color.ccIndigo,
			R.color.ccViolet };
	/**
	 * Reposts itself every second whatever the state, so colors keep cycling while the timer is
	 * stopped or paused; only the countdown depends on the running state.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			if (mTimerState == Common.CCTimerRunning) {

				mTimerCount--;

				// when timer runs out; a resume with under a second left loads 0, so this tick
				// reaches -1
				if (mTimerCount <= 0) {

					// Restores the full length so the display shows the configured time again once
					// the chime has rung.
					mTimerCount = mStartTimer;
					setTimerState(Common.CCTimerStopped);
					resetButtonState();

					ringTheChime(R.raw.chime);
				}

				refreshCounterDisplay();
			}

			// if we are on a 20-second interval, cycle color
			if ((new Date().getTime() / 1000) % 60 % 20 == 0) {
				// Epoch seconds modulo 60 and then 20 is zero at seconds 0, 20 and 40 of each
				// minute; for example, 1000000020 % 60 is 0.
				cycleColors();
			}
			// Removes any other pending copy before reposting, so the ticks posted by both
			// onCreate and onResume collapse into one chain, one second apart.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(this, 1000);
		}
	};

	private AlarmManager alarm_mgr = null;
	private PendingIntent pendIntent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		mTimeLabel = (TextView) findViewById(R.id.time_field);
		mButtonLabel = (ImageButton) findViewById(R.id.play_button);

		// launch mHandler
		if (mHandler == null) {
			// The Handler is created only once; the first tick comes one second later.
			mHandler = new Handler();
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 1000);
		}

		RelativeLayout RL = (RelativeLayout) findViewById(R.id.main_layout);
		RL.setBackgroundResource(color[colorIndex]);

		ImageView throb = (ImageView) findViewById(R.id.rippleimage);
		// Alpha runs from 0 to 255, so 128 draws the ripple image about half transparent.
		throb.setAlpha(128);

		// register button listeners
		View InfoButton = findViewById(R.id.info_button);
		InfoButton.setOnClickListener(this);
		View PlayButton = findViewById(R.id.play_button);
		PlayButton.setOnClickListener(this);
		View ResetButton = findViewById(R.id.reset_button);
		ResetButton.setOnClickListener(this);
		View ChimeButtonImg = findViewById(R.id.chimebutton);
		ChimeButtonImg.setOnClickListener(this);
		View ConfigButton = findViewById(R.id.config_button);
		ConfigButton.setOnClickListener(this);

		// if headphones or speaker volume buttons are pressed
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// restore the saved timer state
		mTimerState = getSharedPreferences(getString(R.string.CCPref),
				MODE_PRIVATE).getInt(getString(R.string.CCTimerState),
				Common.CCTimerStopped);
		// Shows the play or pause icon to match the restored state; onResume reloads the state
		// again through refreshTimer.
		resetButtonState();

		// AdWhirl
		adWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
		RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Base ad size, scaled by screen density below. With density 1.5 the limits become 480 by
		// 78 pixels.
		int diWidth = 320;
		int diHeight = 52;
		
		// Adjust for density
		float density = getResources().getDisplayMetrics().density;
		// Densities below 1 are raised to 1, so the limits never fall under 320 by 52.
		if (density < 1f) 
			density = 1f;
				
		Log.w("oncreate", "density :" + density);
		
		adWhirlLayout.setAdWhirlInterface(this);
		adWhirlLayout.setMaxWidth((int) (diWidth * density));
		adWhirlLayout.setMaxHeight((int) (diHeight * density));
		adWhirlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RL.invalidate();

		bChimeScreenRunning = true;
	}

	@Override
	public void adWhirlGeneric() {
	}

	public void adWhirlEventInterstitial() {
	}

	/**
	 * refreshTimer must run before refreshCounterDisplay, because the display reads the count that
	 * refreshTimer restores.
	 */
	private void refresh() {

		refreshTimer();
		refreshScreenlock();

		refreshCounterDisplay();

	}

	private void refreshTimer() {

		// load the timer length in seconds, -20 means none stored yet
		mStartTimer = getSharedPreferences(getString(R.string.CCPref),
				MODE_PRIVATE).getInt(
				getString(R.string.CCTimerValue), -20);

		// The value -20 marks a missing setting; on first run 60 seconds is used and saved.
		if (mStartTimer == -20) {
			Log.d("onCreate", "establish default" + mStartTimer);
			mStartTimer = 60;
			getSharedPreferences(getString(R.string.CCPref), MODE_PRIVATE)
					.edit()
					.putInt(getString(R.string.CCTimerValue),
							(int) mStartTimer).commit();
		}

		// get the last state of the timer
		mTimerState = getSharedPreferences(getString(R.string.CCPref),
				MODE_PRIVATE).getInt(getString(R.string.CCTimerState),
				Common.CCTimerStopped);

		// get the last end date of the timer
		long endDateL = getSharedPreferences(getString(R.string.CCPref),
				MODE_PRIVATE).getLong(getString(R.string.CCTimerEndDate),
				0);

		Date completionDate = new Date(endDateL);
		Date currentDate = new Date();

		// Milliseconds until the stored end time. The result is negative once that time has
		// passed, and far below zero when the stored value is 0.
		long diff = completionDate.getTime() - currentDate.getTime();

		Log.d("onCreate", "diff: " + diff + " EndDateL: " + endDateL);
		Log.d("onCreate", "mTimerState: " + mTimerState);

		// if the timer is still paused, we need to recover last count
		if (mTimerState == Common.CCTimerPaused) {
			// Paused timers use the saved count and ignore the end date, which playPause set to 0
			// on pause.
			mTimerCount = getSharedPreferences(getString(R.string.CCPref),
					MODE_PRIVATE).getLong(
					getString(R.string.CCTimerLastCount), 0);
			Log.d("onCreate",
					"Timer Paused, recovering last time: " + mTimerCount);
		}

		// if timer was running and time hasn't run out yet
		else if (mTimerState != Common.CCTimerStopped && endDateL != 0
				&& diff > 0) {
			// Keeps whole seconds left; for example, a diff of 90500 ms gives 90.
			mTimerCount = diff / 1000;
		} else { // otherwise time has run out, or not running at all
			// Covers a timer that is stopped or has expired: it reloads the full length and saves
			// the stopped state.
			mTimerCount = mStartTimer;
			if (mTimerState != Common.CCTimerStopped) {
				setTimerState(Common.CCTimerStopped);
			}
		}

	}

	private void refreshScreenlock() {

		// Reads the keep-screen-on setting through Info, then sets or clears the window flag to
		// match.
		boolean screenlock_on = Info.getScreenlock(this);

		if (screenlock_on) {
			getWindow().addFlags(
					android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	private void refreshCounterDisplay() {

		// Splits the count into hours, minutes and seconds. For example, 3725 shows as 1:02:05 and
		// 125 as 2:05.
		long seconds = mTimerCount % 60;
		long minutes = ((mTimerCount / 60) % 60);
		long hours = (mTimerCount / 3600);

		if (hours != 0) {
			mTimeLabel.setText(new StringBuilder().append(hours)
					.append(":").append(String.format("%02d", minutes))
					.append(":").append(String.format("%02d", seconds))
					.toString());
		} else {
			mTimeLabel.setText(minutes + ":"
					+ String.format("%02d", seconds));
		}
	}

	/**
	 * Saves the state as well as setting the field, so refreshTimer reads the same state after a
	 * pause or restart.
	 */
	private void setTimerState(int newTimerState) {

		mTimerState = newTimerState;
		getSharedPreferences(getString(R.string.CCPref), MODE_PRIVATE).edit()
				.putInt(getString(R.string.CCTimerState), newTimerState)
				.commit();

	}

	public void cycleColors() {

		// The index bounces between the two ends. Going up from 5 it reaches 6; the next step goes
		// to 5 and turns down. At 0 it turns up again.
		if (colorDirection == 0) {

			if (colorIndex != (color.length - 1)) {
				colorIndex++;
			} else {
				colorIndex--;
				colorDirection = 1;
			}
		} else {

			if (colorIndex != 0) {
				colorIndex--;
			} else {
				colorIndex++;
				colorDirection = 0;
			}
		}

		RelativeLayout RL = (RelativeLayout) findViewById(R.id.main_layout);
		RL.setBackgroundResource(color[colorIndex]);

	}

	@Override
	protected void onPause() {

		// stop timer
		mHandler.removeCallbacks(mUpdateTimeTask);

		// Ticks stop here; onResume posts them again and recomputes the count from the stored end
		// time.
		bChimeScreenRunning = false;

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// restart the update task
		mHandler.postDelayed(mUpdateTimeTask, 100);

		// always refresh
		refresh();

		bChimeScreenRunning = true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.info_button:
			Intent Info_Intent = new Intent(this, Info.class);
			startActivity(Info_Intent);
			break;
		case R.id.play_button:
			playPause();
			break;
		case R.id.reset_button:
			resetTimer();
			break;
		case R.id.chimebutton:
			ringTheChime(R.raw.chime);
			break;
		case R.id.config_button:
			Log.d("ConfigButton", "Dana");
			Intent Config_Intent = new Intent(this, Config.class);
			startActivity(Config_Intent);
			break;
		default:
			Log.i(this + "onClick", "Button selected has no case:"
					+ v.getId());
			break;
		}

	}

	private void playPause() {

		// if the timer is stopped or paused, start it
		if (mTimerState == Common.CCTimerStopped
				|| mTimerState == Common.CCTimerPaused) {

			Log.d("PlayButton", "Play - TimerCount: " + mTimerCount);
			if (mTimerCount <= 0) // if never been started
				mTimerCount = mStartTimer;

			// The end time is now plus the remaining seconds; for example, 60 seconds left at time
			// T gives T + 60000 ms.
			long alarmTimeL = new Date().getTime() + mTimerCount * 1000;

			getSharedPreferences(getString(R.string.CCPref), MODE_PRIVATE)
					.edit()
					.putLong(getString(R.string.CCTimerEndDate), alarmTimeL)
					.commit();

			// The end date is saved before the state becomes running, so refreshTimer always finds
			// an end time for a running timer.
			setTimerState(Common.CCTimerRunning);

			// schedule the alarm
			scheduleAlarm(alarmTimeL);
			
			resetButtonState();

		} else { // going from Play to Pause

			Log.d("PlayButton", "Pause");
			mButtonLabel.setImageResource(R.drawable.playbuttongreaterwt);
			// The end date becomes 0 and the current count is saved; refreshTimer's paused branch
			// restores that count.
			getSharedPreferences(getString(R.string.CCPref), MODE_PRIVATE)
					.edit()
					.putLong(getString(R.string.CCTimerEndDate), 0)
					.commit();
			getSharedPreferences(getString(R.string.CCPref), MODE_PRIVATE)
					.edit()
					.putLong(getString(R.string.CCTimerLastCount), mTimerCount)
					.commit();

			setTimerState(Common.CCTimerPaused);

			// cancel the alarm
			cancelAlarm();
			resetButtonState();
		}

	}

	private void scheduleAlarm(long alarmTimeL) {

		alarm_mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

		Intent alarm_intent = new Intent(this, OnTimerNotification.class);

		// The Intent and the request code 0 match cancelAlarm's, so both calls refer to the same
		// PendingIntent.
		pendIntent = PendingIntent.getBroadcast(this, 0, alarm_intent, 0);

		alarm_mgr.cancel(pendIntent);

		// Single shot Alarm
		alarm_mgr.cancel(pendIntent);
		// RTC_WAKEUP fires at the wall-clock end time and wakes the device; the alarm fires once.
		alarm_mgr.set(AlarmManager.RTC_WAKEUP, alarmTimeL, pendIntent);

	}

	/**
	 * Builds the same PendingIntent as scheduleAlarm, so cancel removes the timer alarm it set.
	 */
	private void cancelAlarm() {

		alarm_mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

		Intent alarm_intent = new Intent(this, OnTimerNotification.class);

		pendIntent = PendingIntent.getBroadcast(this, 0, alarm_intent, 0);

		alarm_mgr.cancel(pendIntent);
	}

	private void resetTimer() {

		Log.d("resetTimer", "Reset");

		// The alarm is cancelled only when the timer is running; pausing has already cancelled it.
		if (mTimerState == Common.CCTimerRunning) {
			Log.d("resetTimer", "resetButtons");
			cancelAlarm();
		}

		// reset the timer to the default value
		mTimerCount = mStartTimer;

		getSharedPreferences(getString(R.string.CCPref), MODE_PRIVATE).edit()
				.putLong(getString(R.string.CCTimerEndDate), 0).commit();

		setTimerState(Common.CCTimerStopped);

		refreshCounterDisplay();
		resetButtonState();
	}

	private void resetButtonState() {
		if ((mTimerState == Common.CCTimerStopped)
				|| (mTimerState == Common.CCTimerPaused)) {
			mButtonLabel.setImageResource(R.drawable.playbuttongreaterwt);
		} else {
			mButtonLabel.setImageResource(R.drawable.pausebuttonwt);
		}
	}

	/**
	 * Center and Enter ring the chime and consume the key; every other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		int rawResId = 0;
		boolean retVal;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			rawResId = R.raw.chime;
			break;
		}

		if (rawResId != 0) {
			retVal = ringTheChime(rawResId);
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;

	}// onKeyDown

	/**
	 * Always returns true, which onKeyDown passes on as the key being handled.
	 */
	public boolean ringTheChime(int rawResId) {
		playSound(this, rawResId); // new a mp3 sound release itself after play
									// complete.
		cycleColors();

		// vibrate phone
		Boolean vibrate_on = Info.getVibrate(this);
		if (vibrate_on) {
			Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

			// Start without a delay
			// Vibrate for 100 milliseconds
			// Pause for 200 milliseconds
			// Vibrate for 75 milliseconds
			long[] pattern = { 0, 100, 200, 75 };

			// The '-1' here means to vibrate once, as '-1' is out of bounds in
			// the
			// pattern array
			v.vibrate(pattern, -1);
		}

		ImageButton ChimeButtonImg = (ImageButton) findViewById(R.id.chimebutton);
		// The animation is loaded and started again on every ring, so each chime animates the
		// button.
		Animation an = AnimationUtils.loadAnimation(this, R.anim.animated);
		ChimeButtonImg.startAnimation(an);
		ChimeButtonImg.setOnClickListener(this);

		return (true);
	}// ringTheChime

	/**
	 * A resId of 0 plays nothing. Each call makes a new player, so rapid chimes overlap, and each
	 * player frees itself when it completes.
	 */
	public static void playSound(Context ct, int resId) {
		if (resId != 0) {
			mp = MediaPlayer.create(ct, resId);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		}
	}

	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		// Builds the options menu from R.menu.menu; onOptionsItemSelected handles the settings and
		// config items.
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown items return false, so the framework can handle them.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.settings:
			startActivity(new Intent(this, Info.class));
			break;
		case R.id.config:
			startActivity(new Intent(this, Config.class));
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

}
