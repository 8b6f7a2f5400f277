/*
 * Drives the Config screen, opened from the main screen, and the ConfigAlarm screen it leads to.
 * Checks what their pickers show, the lengths and reminder times they save, the daily alarm the
 * reminder checkbox sets and cancels, where the back key leads, and that each link button sends a
 * view intent.
 */
package com.dorvevia.ChakraChime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class ConfigTest extends Screens {

	/** Presses a picker's + (or -) button that many times. */
	static void press(Activity a, int picker, int button, int times) {
		for (int i = 0; i < times; i++)
			a.findViewById(picker).findViewById(button).performClick();
	}

	static String shown(Activity a, int picker) {
		return ((TextView) a.findViewById(picker).findViewById(R.id.timepicker_input)).getText().toString();
	}

	/** Config as the main screen's config button opens it. */
	ActivityController<Config> openConfig() {
		ChakraChime a = launch();
		click(a, R.id.config_button);
		return next(a, Config.class);
	}

	@Test
	public void pickersSetTimerLengthShownOnMainScreen() {
		ActivityController<Config> config = openConfig();
		Config c = config.get();
		// The default 60 s length reads as 0 hours and 1 minute; the hour picker shows its number
		// bare, and the minute picker pads it to two digits.
		assertEquals("0", shown(c, R.id.hourpicker));
		assertEquals("01", shown(c, R.id.minutepicker));
		press(c, R.id.hourpicker, R.id.increment, 2);
		press(c, R.id.minutepicker, R.id.increment, 4);
		assertEquals("05", shown(c, R.id.minutepicker));
		// Saving happens on pause: 2 h 5 min is stored as 7200 + 300 = 7500 seconds.
		config.pause().stop();
		assertEquals(2 * 3600 + 5 * 60, prefs().getInt(key(R.string.CCTimerValue), 0));
		main.pause().resume();
		assertEquals("2:05:00", text(main.get(), R.id.time_field));
	}

	@Test
	public void pickersWrapAndZeroSavesOneSecond() {
		ActivityController<Config> config = openConfig();
		Config c = config.get();
		// Hours step down from 0 and wrap to 12, then back up to 0; minutes go 1, 0, wrap to 59,
		// then up to 0.
		press(c, R.id.hourpicker, R.id.decrement, 1);
		assertEquals("12", shown(c, R.id.hourpicker));
		press(c, R.id.hourpicker, R.id.increment, 1);
		press(c, R.id.minutepicker, R.id.decrement, 2);
		assertEquals("59", shown(c, R.id.minutepicker));
		press(c, R.id.minutepicker, R.id.increment, 1);
		// With 0 h 0 min picked, pause saves 1 second, not 0.
		config.pause();
		assertEquals(1, prefs().getInt(key(R.string.CCTimerValue), 0));
	}

	@Test
	public void reminderShownFromStoredTime() {
		// With nothing stored, the reminder reads 7:00 am; 13 h 30 min, or 48600 s, reads on a
		// 12-hour clock as 1:30 pm.
		assertEquals("Reminder: 7:00 am", text(openConfig().get(), R.id.alarmTime));
		prefs().edit().putInt(key(R.string.CCAlarmTimeValue), 13 * 3600 + 30 * 60).commit();
		assertEquals("Reminder: 1:30 pm", text(openConfig().get(), R.id.alarmTime));
	}

	@Test
	public void reminderCheckboxSetsAndCancelsDailyAlarm() {
		// Time 0 is midnight, so the first ring is the coming midnight, computed below as today's
		// 00:00 plus 24 hours, repeating every 86400000 ms, one day.
		prefs().edit().putInt(key(R.string.CCAlarmTimeValue), 0).commit();
		Config c = openConfig().get();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		click(c, R.id.alarmActive);
		assertTrue(prefs().getBoolean(key(R.string.CCAlarmIsActive), false));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(OnAlarmNotification.class.getName(), target(alarm));
		assertEquals(86400000L, alarm.interval);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		tomorrow.add(Calendar.HOUR, 24);
		assertEquals(tomorrow.getTimeInMillis(), alarm.triggerAtTime);

		// A second click unticks the box, clears the flag and cancels the alarm.
		click(c, R.id.alarmActive);
		assertFalse(prefs().getBoolean(key(R.string.CCAlarmIsActive), true));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void reminderAlarmNotifies() throws Exception {
		Config c = openConfig().get();
		click(c, R.id.alarmActive);
		// Fires the alarm's pending intent by hand; idle(0) then runs the work it queued without
		// moving the clock.
		alarms().peekNextScheduledAlarm().operation.send();
		idle(0);
		assertNotified("Time for Meditation");
	}

	@Test
	public void configureOpensConfigAlarmAndBackOpensMain() {
		Config c = openConfig().get();
		click(c, R.id.configureAlarm);
		ConfigAlarm ca = next(c, ConfigAlarm.class).get();
		assertTrue(key(ca, KeyEvent.KEYCODE_BACK));
		// peek leaves the intent queued, so next below can still take it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(ca).peekNextStartedActivity().getFlags());
		next(ca, Config.class);
		assertTrue(key(c, KeyEvent.KEYCODE_BACK));
		// SINGLE_TOP with CLEAR_TOP hands the intent to the main screen already below, rather than
		// making a new one.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
				shadowOf(c).peekNextStartedActivity().getFlags());
		next(c, ChakraChime.class);
	}

	@Test
	public void rateShareAndWebOpenTheirAddresses() {
		Config c = openConfig().get();
		click(c, R.id.configureAlarm);
		ConfigAlarm ca = next(c, ConfigAlarm.class).get();
		// Rows are the two screens and columns the rate, share and web buttons; on ConfigAlarm all
		// three open the same address.
		String[][] expected = {
				{ "http://www.chimemaker.example/cc/android/rate.html",
						"http://www.chimemaker.example/cc/android/share.html", "http://www.chimemaker.example" },
				{ "http://www.chimeapps.example", "http://www.chimeapps.example", "http://www.chimeapps.example" } };
		Activity[] screens = { c, ca };
		int[] buttons = { R.id.rate_button, R.id.share_button, R.id.gg_button };
		for (int s = 0; s < 2; s++)
			for (int b = 0; b < 3; b++) {
				click(screens[s], buttons[b]);
				Intent intent = shadowOf(screens[s]).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				assertEquals(expected[s][b], intent.getDataString());
			}
	}

	@Test
	public void reminderTimePickersSaveSecondsSinceMidnight() {
		Config c = openConfig().get();
		click(c, R.id.configureAlarm);
		ActivityController<ConfigAlarm> alarm = next(c, ConfigAlarm.class);
		ConfigAlarm ca = alarm.get();
		assertEquals("7", shown(ca, R.id.hourpicker_alarm));
		assertEquals("00", shown(ca, R.id.minutepicker_alarm));
		// From 7:00, pm adds 43200 s, + makes the hour 8 and - wraps the minute from 00 to 59:
		// 28800 + 3540 + 43200 = 75540.
		click(ca, R.id.pm_button);
		press(ca, R.id.hourpicker_alarm, R.id.increment, 1);
		press(ca, R.id.minutepicker_alarm, R.id.decrement, 1);
		alarm.pause();
		assertEquals(8 * 3600 + 59 * 60 + 43200, prefs().getInt(key(R.string.CCAlarmTimeValue), 0));

		// A new ConfigAlarm with no intent splits the stored 75540 back into 8, 59 and pm; am then
		// drops the 43200, leaving 32340.
		alarm = Robolectric.buildActivity(ConfigAlarm.class).setup();
		ca = alarm.get();
		assertEquals("8", shown(ca, R.id.hourpicker_alarm));
		assertEquals("59", shown(ca, R.id.minutepicker_alarm));
		click(ca, R.id.am_button);
		alarm.pause();
		assertEquals(8 * 3600 + 59 * 60, prefs().getInt(key(R.string.CCAlarmTimeValue), 0));
	}
}
