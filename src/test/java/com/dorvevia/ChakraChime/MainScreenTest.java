/*
 * Drives the main timer screen: the default length, play, pause and reset, the end of a run,
 * recomputing on return, the chime with its colours and animation, the routes to Info and Config,
 * and the notification from the timer alarm.
 */
package com.dorvevia.ChakraChime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class MainScreenTest extends Screens {

	@Test
	public void startShowsDefaultLengthAndWritesItBack() {
		ChakraChime a = launch();
		assertEquals(color(R.color.ccRed), background(a));
		assertNotNull(((android.widget.ImageView) a.findViewById(R.id.rippleimage)).getDrawable());
		assertEquals(R.drawable.playbuttongreaterwt, image(a, R.id.play_button));
		assertTrue(a.findViewById(R.id.adwhirl_layout) instanceof com.adwhirl.AdWhirlLayout);
		assertEquals("1:00", text(a, R.id.time_field));
		// Launch writes the 60 s default back to the preferences.
		assertEquals(60, prefs().getInt(key(R.string.CCTimerValue), 0));
	}

	@Test
	public void storedLengthWithHoursShowsHMmSs() {
		// 3725 s is 1 h 2 min 5 s; past an hour the display adds the hours, and under an hour it
		// shows M:SS, as in 1:00.
		prefs().edit().putInt(key(R.string.CCTimerValue), 3725).commit();
		assertEquals("1:02:05", text(launch(), R.id.time_field));
	}

	@Test
	public void playCountsDownPauseHoldsAndPlayResumes() {
		ChakraChime a = launch();
		click(a, R.id.play_button);
		assertEquals(R.drawable.pausebuttonwt, image(a, R.id.play_button));
		long end = prefs().getLong(key(R.string.CCTimerEndDate), 0);
		// The end is stored as wall-clock millis; a 60 s run must end more than 55 s ahead, and
		// the alarm is set for that same instant.
		assertTrue(end > System.currentTimeMillis() + 55000);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(end, alarm.triggerAtTime);
		assertEquals(OnTimerNotification.class.getName(), target(alarm));

		// Three looper seconds take 60 to 57.
		idle(3);
		assertEquals("0:57", text(a, R.id.time_field));

		click(a, R.id.play_button);
		assertEquals(R.drawable.playbuttongreaterwt, image(a, R.id.play_button));
		// Pause stores 0 as the end date and the 57 s left as the last count, and cancels the
		// alarm, so two more seconds change nothing.
		assertEquals(0, prefs().getLong(key(R.string.CCTimerEndDate), -1));
		assertEquals(57, prefs().getLong(key(R.string.CCTimerLastCount), 0));
		assertEquals(Common.CCTimerPaused, prefs().getInt(key(R.string.CCTimerState), -1));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		idle(2);
		assertEquals("0:57", text(a, R.id.time_field));

		click(a, R.id.play_button);
		// Play counts on from 57 and sets one alarm again.
		idle(1);
		assertEquals("0:56", text(a, R.id.time_field));
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void timerEndRingsStepsColourAndReloads() {
		prefs().edit().putInt(key(R.string.CCTimerValue), 2).commit();
		ChakraChime a = launch();
		click(a, R.id.play_button);
		int before = background(a);
		// A 2 s run ends: one player rings, the colour steps, and the display goes back to the
		// full 0:02, stopped.
		idle(2);
		assertEquals(1, players.size());
		assertNotEquals(before, background(a));
		assertEquals("0:02", text(a, R.id.time_field));
		assertEquals(Common.CCTimerStopped, prefs().getInt(key(R.string.CCTimerState), -1));
		assertEquals(R.drawable.playbuttongreaterwt, image(a, R.id.play_button));
	}

	@Test
	public void resetGoesBackToFullLength() {
		ChakraChime a = launch();
		click(a, R.id.play_button);
		idle(5);
		click(a, R.id.reset_button);
		assertEquals("1:00", text(a, R.id.time_field));
		assertEquals(Common.CCTimerStopped, prefs().getInt(key(R.string.CCTimerState), -1));
		assertEquals(0, prefs().getLong(key(R.string.CCTimerEndDate), -1));
		assertEquals(R.drawable.playbuttongreaterwt, image(a, R.id.play_button));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void comingBackRecomputesFromStoredState() {
		ChakraChime a = launch();
		click(a, R.id.play_button);
		main.pause();
		// An end 90.5 s ahead leaves slack for time passing before resume, so 1:30 still shows.
		prefs().edit().putLong(key(R.string.CCTimerEndDate), System.currentTimeMillis() + 90500).commit();
		main.resume();
		assertEquals("1:30", text(a, R.id.time_field));

		main.pause();
		// An end already past means the run finished while away: the display shows the full length
		// and the state is stopped.
		prefs().edit().putLong(key(R.string.CCTimerEndDate), System.currentTimeMillis() - 1000).commit();
		main.resume();
		assertEquals("1:00", text(a, R.id.time_field));
		assertEquals(Common.CCTimerStopped, prefs().getInt(key(R.string.CCTimerState), -1));

		click(a, R.id.play_button);
		idle(4);
		click(a, R.id.play_button);
		// Paused with 56 s left, a pause and resume of the screen shows the stored count.
		main.pause();
		main.resume();
		assertEquals("0:56", text(a, R.id.time_field));
	}

	@Test
	public void chimeAndKeysRingStepColourAndAnimate() {
		ChakraChime a = launch();
		click(a, R.id.chimebutton);
		assertEquals(1, players.size());
		// One chime steps the colour from red to orange.
		assertEquals(color(R.color.ccOrange), background(a));
		assertNotNull(a.findViewById(R.id.chimebutton).getAnimation());

		assertTrue(key(a, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(key(a, KeyEvent.KEYCODE_ENTER));
		assertEquals(3, players.size());
		// Other keys ring nothing; only DPAD_CENTER and ENTER are checked to return true.
		key(a, KeyEvent.KEYCODE_A);
		assertEquals(3, players.size());
	}

	@Test
	public void coloursBounceBetweenTheEnds() {
		ChakraChime a = launch();
		// Six steps from red reach violet; the seventh goes back to indigo, not round to red.
		for (int i = 0; i < 6; i++)
			click(a, R.id.chimebutton);
		assertEquals(color(R.color.ccViolet), background(a));
		click(a, R.id.chimebutton);
		assertEquals(color(R.color.ccIndigo), background(a));
	}

	/** Waits for the next 20 s mark on the clock (at most 20 s), then lets one tick run. */
	@Test
	public void colourStepsOnTwentySecondMarks() throws InterruptedException {
		ChakraChime a = launch();
		// Sleeps to 100 ms past the next multiple of 20000 ms: at 7000 into the cycle it sleeps
		// 13100.
		Thread.sleep(20000 - System.currentTimeMillis() % 20000 + 100);
		int before = background(a);
		idle(1);
		assertNotEquals(before, background(a));
	}

	@Test
	public void buttonsAndMenuOpenInfoAndConfig() {
		ChakraChime a = launch();
		click(a, R.id.info_button);
		next(a, Info.class);
		click(a, R.id.config_button);
		next(a, Config.class);
		// The menu ids settings and config open Info and Config, as the buttons do.
		shadowOf(a).clickMenuItem(R.id.settings);
		next(a, Info.class);
		shadowOf(a).clickMenuItem(R.id.config);
		next(a, Config.class);
	}

	@Test
	public void timerEndNotifiesOnlyWhenScreenIsAway() throws Exception {
		ChakraChime a = launch();
		click(a, R.id.play_button);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		alarm.operation.send();
		idle(0);
		// With main in front, the timer alarm posts nothing and plays nothing.
		assertTrue(notifications().isEmpty());
		assertTrue(players.isEmpty());

		// Once main is paused and stopped, the same alarm posts the notice and starts the chime.
		main.pause().stop();
		alarm.operation.send();
		idle(0);
		assertNotified("Namaste");
	}
}
