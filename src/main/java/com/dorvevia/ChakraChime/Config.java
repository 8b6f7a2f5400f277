package com.dorvevia.ChakraChime;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Settings screen. It edits the timer length, saved on pause, and a daily reminder alarm.
 */
public class Config extends Activity implements View.OnClickListener {

	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	private AlarmManager alarm_mgr = null;
	private PendingIntent pendIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);

		// Rate, Share, GG buttons
		ImageButton btnRate = (ImageButton) findViewById(R.id.rate_button);
		ImageButton btnShare = (ImageButton) findViewById(R.id.share_button);
		ImageButton btnGG = (ImageButton) findViewById(R.id.gg_button);
		btnRate.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnGG.setOnClickListener(this);

		// set the current timer length (in seconds) set in app
		int TimeVal = getSharedPreferences(getString(R.string.CCPref),
				MODE_PRIVATE).getInt(getString(R.string.CCTimerValue), 60);
		Log.d("onCreate", "getPreferences TimeVal: " + TimeVal + " for:"
				+ getString(R.string.CCTimerValue));

		hourPicker = (NumberPicker) findViewById(R.id.hourpicker);
		// Seconds below a minute are not shown. A stored 90 displays 0:01 and is saved back as 60,
		// and a stored 1 displays 0:00.
		hourPicker.setRange(0, 12);
		hourPicker.mCurrent = TimeVal / 3600;
		Log.d("onCreate", "hour picker set" + hourPicker.mCurrent);
		hourPicker.updateView();

		minutePicker = (NumberPicker) findViewById(R.id.minutepicker);
		minutePicker.setRange(0, 59);
		minutePicker.mCurrent = (TimeVal / 60) % 60;
		minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		Log.d("onCreate", "minute picker set" + minutePicker.mCurrent);
		minutePicker.updateView();

		// get the alarm time value, in seconds since midnight
		int AlarmTimeVal = getSharedPreferences(getString(R.string.CCPref),
				MODE_PRIVATE).getInt(getString(R.string.CCAlarmTimeValue),
				7 * 60 * 60);
		Log.d("onCreate", "getPreferences AlarmTimeVal: " + AlarmTimeVal
				+ " for:" + getString(R.string.CCAlarmTimeValue));

		// set the alarm time in 12 hour format, displayed in main label
		TextView alarmTime = (TextView) findViewById(R.id.alarmTime);
		String ampm;
		// Hours are shown as stored minus 12 for pm, and the 12 o'clock hour as 12, so midnight
		// displays "12:00 am" and noon "12:00 pm". For example, 48600 s shows 1:30 pm.
		if (AlarmTimeVal < (12 * 60 * 60))
			ampm = "am";
		else {
			ampm = "pm";
			AlarmTimeVal = AlarmTimeVal - (12 * 60 * 60);
		}
		if (AlarmTimeVal < (60 * 60))
			AlarmTimeVal = AlarmTimeVal + (12 * 60 * 60);
		String formattedTime = String.format("Reminder: %d:%02d %s",
				AlarmTimeVal / 3600, (AlarmTimeVal / 60) % 60, ampm);
		alarmTime.setText(formattedTime);

		// register button listeners
		View configButton = findViewById(R.id.configureAlarm);
		configButton.setOnClickListener(this);

		// get the stored value for whether the alarm is active
		boolean boolIsAlarmActive = getSharedPreferences(
				getString(R.string.CCPref), MODE_PRIVATE).getBoolean(
				getString(R.string.CCAlarmIsActive), false);
		// set the checkbox in the option menu
		CheckBox alarmActive = (CheckBox) findViewById(R.id.alarmActive);
		alarmActive.setChecked(boolIsAlarmActive);
		Log.d("onCreate", "getPreferences AlarmActive: " + boolIsAlarmActive
				+ " for:" + getString(R.string.CCAlarmIsActive));

		alarmActive.setOnClickListener(this);

		// This reapplies the stored flag each time the screen is created, re-arming or cancelling
		// the reminder.
		alarmSwitch();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// always refresh config values
		hourPicker.updateView();
		minutePicker.updateView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.configureAlarm):
			Log.d("configureAlarm", "alarmconfig pressed");
			Intent Config_Intent = new Intent(this, ConfigAlarm.class);
			startActivity(Config_Intent);
			break;
		case (R.id.alarmActive):
			Log.d("alarmActive", "alarmActive changed: "
					+ ((CheckBox) v).isChecked());
			alarmSwitch();
			break;
		case (R.id.rate_button):
			Log.d("rateButton", "Config:onClick");
			Intent rateIntent = new Intent(Intent.ACTION_VIEW);
			rateIntent.setData(Uri
					.parse("http://www.chimemaker.example/cc/android/rate.html"));
			startActivity(rateIntent);
			break;
		case (R.id.share_button):
			Intent shareIntent = new Intent(Intent.ACTION_VIEW);
			shareIntent
					.setData(Uri
							.parse("http://www.chimemaker.example/cc/android/share.html"));
			startActivity(shareIntent);
			break;
		case (R.id.gg_button):
			Log.d("ggButton", "Config:onClick");
			Intent ggIntent = new Intent(Intent.ACTION_VIEW);
			ggIntent.setData(Uri.parse("http://www.chimemaker.example"));
			startActivity(ggIntent);
			break;
		default:
			Log.i(this + "onClick", "Button selected has no case:" + v.getId());

			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back brings the main screen below back to the top, finishing this one, so screens don't
		// pile up. The method reports every key handled, even after passing it to super.
		case KeyEvent.KEYCODE_BACK:
			Intent ChakraChime_Intent = new Intent(this, ChakraChime.class);
			ChakraChime_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(ChakraChime_Intent);
			break;
		default:
			super.onKeyDown(keyCode, event);
			break;
		}

		return (true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// timer length in seconds from the pickers
		int TimeVal = ((hourPicker.mCurrent * 60) * 60)
				+ (minutePicker.mCurrent * 60);
		Log.d("onPause", "spinner value: " + TimeVal);

		// if no time is set, just set it to 1 second
		if (TimeVal == 0)
			TimeVal = 1;

		// store the timer value
		getSharedPreferences(getString(R.string.CCPref), MODE_PRIVATE).edit()
				.putInt(getString(R.string.CCTimerValue), TimeVal).commit();
		Log.d("onPause", "setPreferences TimeVal: " + TimeVal + " for:"
				+ getString(R.string.CCTimerValue));
	}

	private void alarmSwitch() {

		// get the alarm checkbox status
		CheckBox alarmActive = (CheckBox) findViewById(R.id.alarmActive);
		Log.d("alarmSwitch", "setPreferences AlarmActive: "
				+ alarmActive.isChecked() + " for:"
				+ getString(R.string.CCAlarmIsActive));

		// The flag is saved before scheduling so the stored value always matches the checkbox.
		getSharedPreferences(getString(R.string.CCPref), MODE_PRIVATE).edit()
				.putBoolean(getString(R.string.CCAlarmIsActive),
						alarmActive.isChecked()).commit();

		// if alarm is checked
		if (alarmActive.isChecked()) {
			Log.d("alarmSwitch", "schedule alarm");
			// get the alarm time, in seconds since midnight
			int AlarmTimeVal = getSharedPreferences(getString(R.string.CCPref),
					MODE_PRIVATE).getInt(
					getString(R.string.CCAlarmTimeValue), 7 * 60 * 60);

			// Calender object for the alarm time
			Calendar calAlarmFireTime = Calendar.getInstance();

			// set the fire time to the current day at midnight
			calAlarmFireTime.set(Calendar.HOUR_OF_DAY, 0);
			calAlarmFireTime.set(Calendar.MINUTE, 0);
			calAlarmFireTime.set(Calendar.SECOND, 0);
			calAlarmFireTime.set(Calendar.MILLISECOND, 0);

			// measure how many seconds it has been since midnight
			long secondsSinceMidnight = (System.currentTimeMillis() - calAlarmFireTime
					.getTimeInMillis()) / 1000;

			// add the AlarmTimeval from midnight to calAlarm so the notification
			// may fire
			calAlarmFireTime.add(Calendar.SECOND, AlarmTimeVal);

			// if it has passed the time already, add a day to notification
			if (secondsSinceMidnight > AlarmTimeVal)
				calAlarmFireTime.add(Calendar.HOUR, 24);

			// schedule the alarm
			scheduleAlarm(calAlarmFireTime.getTimeInMillis());
		}
		// alarm is unchecked, cancel it.
		else {
			Log.d("alarmSwitch", "cancelling alarm");
			alarm_mgr = (AlarmManager) this
					.getSystemService(Context.ALARM_SERVICE);
			// Same target class and request code as scheduleAlarm, so the PendingIntent matches
			// and cancel removes the repeating reminder.
			Intent alarm_intent = new Intent(this, OnAlarmNotification.class);
			pendIntent = PendingIntent.getBroadcast(this, 0, alarm_intent, 0);
			alarm_mgr.cancel(pendIntent);

		}

	}

	private void scheduleAlarm(long alarmTimeL) {
		alarm_mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

		Intent alarm_intent = new Intent(this, OnAlarmNotification.class);
		pendIntent = PendingIntent.getBroadcast(this, 0, alarm_intent, 0);

		// Cancelling first means toggling the checkbox never leaves two reminders. The alarm
		// repeats once a day.
		alarm_mgr.cancel(pendIntent);

		// fires first alarm at alarmTimeL, and repeats every 24 hours
		alarm_mgr.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimeL,
				AlarmManager.INTERVAL_DAY, pendIntent);

	}
}
