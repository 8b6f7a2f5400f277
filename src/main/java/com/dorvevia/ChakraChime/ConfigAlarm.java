/*
 * Lets the user edit a daily alarm time kept in shared preferences as a count of seconds after
 * midnight. onCreate reads that value and splits it into the AM field and 12-hour values for the
 * hour and minute pickers. The AM and PM buttons change only the AM flag and the button colours.
 * onPause joins the picker values and the flag back into seconds and writes them out. So the AM
 * field and the pickers' mCurrent values carry the edit from onCreate through onClick to onPause.
 */
package com.dorvevia.ChakraChime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class ConfigAlarm extends Activity implements View.OnClickListener{
	private NumberPicker minutePickerAlarm;
	private NumberPicker hourPickerAlarm;
	private NumberPicker minutePicker;
	private NumberPicker hourPicker;
    private Button btnAM;
    private Button btnPM;
	/**
	 * True means the picker hours are morning hours; onPause adds 43200 seconds (12 hours) when
	 * this is false.
	 */
	private boolean AM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configalarm);
		
		ImageButton btnRate = (ImageButton) findViewById(R.id.rate_button);
        ImageButton btnShare = (ImageButton) findViewById(R.id.share_button);
        ImageButton btnGG = (ImageButton) findViewById(R.id.gg_button);
        btnAM = (Button) findViewById(R.id.am_button);
        btnPM = (Button) findViewById(R.id.pm_button);
		
		btnRate.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnGG.setOnClickListener(this);
        btnAM.setOnClickListener(this);
        btnPM.setOnClickListener(this);

		// The stored value is in seconds after midnight, and the default applies only when the key
		// has never been written.
		int AlarmTimeVal = getSharedPreferences(getString(R.string.CCPref), Context.MODE_PRIVATE).getInt(getString(R.string.CCAlarmTimeValue),25200);  //25200 sec == 7:00am
		Log.d("onCreate","getPreferences AlarmTimeVal: "+AlarmTimeVal+" for:"+getString(R.string.CCAlarmTimeValue));		
		
		AM = true;
		btnAM.setBackgroundColor(Color.LTGRAY);
		btnPM.setBackgroundColor(Color.DKGRAY);
		// The test is strictly greater, so exactly 43200 (noon) stays AM and shows as hour 12. For
		// example, 50400 becomes PM with 7200 left, which shows as hour 2, minute 0.
		if (AlarmTimeVal>43200){
			AM = false;
			btnAM.setBackgroundColor(Color.DKGRAY);
			btnPM.setBackgroundColor(Color.LTGRAY);
			AlarmTimeVal = AlarmTimeVal - 43200;  //Move to 12 Hour Scale
		}
		
		hourPickerAlarm = (NumberPicker)findViewById(R.id.hourpicker_alarm);
		hourPickerAlarm.setRange(0, 24);
		// Integer division drops the leftover minutes and seconds: 27000 / 3600 = 7.
		hourPickerAlarm.mCurrent=AlarmTimeVal/3600;
		hourPickerAlarm.updateView();
			
		minutePickerAlarm = (NumberPicker)findViewById(R.id.minutepicker_alarm);
		minutePickerAlarm.setRange(0, 59);
		// For example, 27000 / 60 = 450 whole minutes, and 450 % 60 = 30.
		minutePickerAlarm.mCurrent=(AlarmTimeVal/60)%60;	
		minutePickerAlarm.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		minutePickerAlarm.updateView();
		
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Redraws the pickers from their current values each time the screen comes back.
		hourPickerAlarm.updateView();
		minutePickerAlarm.updateView();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		// The rate, share and gg buttons each open the same web address in a viewer chosen by the
		// system.
		case R.id.rate_button:
			Log.d("rateButton","Config:onClick");
			Intent rateIntent = new Intent(Intent.ACTION_VIEW);
			rateIntent.setData(Uri.parse("http://www.chimeapps.example"));
			startActivity(rateIntent);	
			break;
		case R.id.share_button:
			Intent shareIntent = new Intent(Intent.ACTION_VIEW);
			shareIntent.setData(Uri.parse("http://www.chimeapps.example"));
			startActivity(shareIntent);	
			break;
		case R.id.gg_button:
			Log.d("ggButton","Config:onClick");
			Intent ggIntent = new Intent(Intent.ACTION_VIEW);
			ggIntent.setData(Uri.parse("http://www.chimeapps.example"));
			startActivity(ggIntent);	
			break;
		// Only the flag and the colours change here; the choice is saved when onPause runs.
		case R.id.am_button:
			btnAM.setBackgroundColor(Color.LTGRAY);
			btnPM.setBackgroundColor(Color.DKGRAY);
			AM=true;
			break;
		case R.id.pm_button:
			btnAM.setBackgroundColor(Color.DKGRAY);
			btnPM.setBackgroundColor(Color.LTGRAY);
			AM=false;
			break;
			
		default:
			Log.i(this+"onClick", "Button selected has no case:"+v.getId());
		}
	}
	
	/**
	 * Back opens a new Config in place of the one below, finishing both that and this screen, so
	 * the new one shows the saved time. Every key is reported as handled.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
				Intent Config_Intent = new Intent(this, Config.class);
				Config_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Config_Intent);
				break;

            default:
                super.onKeyDown(keyCode, event);
                break;
        }
        return true;
    }
	
	@Override
	protected void onPause(){
		super.onPause();
		
		// The hours can reach 24, so the sum can pass a full day. For example, 24 h 59 min gives
		// 89940, which the next check caps at 86400.
		int AlarmTimeVal = (hourPickerAlarm.mCurrent*60*60)+(minutePickerAlarm.mCurrent*60);
		if (AlarmTimeVal>86400){
			AlarmTimeVal = 86400;
		}
		
		// The 12 hours are added only below noon. With PM set, hour 3 gives 10800 + 43200 = 54000,
		// while hour 13 stays at 46800.
		if (!AM && AlarmTimeVal<43200){
			AlarmTimeVal=AlarmTimeVal+43200;
		}
		
		Log.d("onPause","setPreferences AlarmTimeVal: "+AlarmTimeVal+" for:"+getString(R.string.CCAlarmTimeValue));
		// commit() writes synchronously, so the value is saved each time the screen is left.
		getSharedPreferences(getString(R.string.CCPref), Context.MODE_PRIVATE).edit().putInt(getString(R.string.CCAlarmTimeValue),AlarmTimeVal).commit();
	
	}
	
}
