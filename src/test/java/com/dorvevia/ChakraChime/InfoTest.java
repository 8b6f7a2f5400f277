/*
 * Checks the two Info checkboxes: each tick is saved and read back by the getters, vibrate adds a
 * vibration to the chime, and keep-screen-on reaches the main window when it resumes.
 */
package com.dorvevia.ChakraChime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

public class InfoTest extends Screens {

	/**
	 * List positions of the two rows, in the order of the settings XML.
	 */
	static final int VIBRATE = 0, SCREENLOCK = 1;

	/** Opens Info from the main screen's info button and clicks the checkbox's row. */
	static void tick(ChakraChime a, int row) {
		click(a, R.id.info_button);
		// Each call opens a fresh Info, which reads the ticks saved so far, so a second call on
		// the same row unticks it.
		ListView list = next(a, Info.class).get().getListView();
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(row, null, list), row, adapter.getItemId(row));
	}

	@Test
	public void checkboxesAreSavedAndReadBack() {
		ChakraChime a = launch();
		assertFalse(Info.getVibrate(app));
		assertFalse(Info.getScreenlock(app));
		tick(a, VIBRATE);
		tick(a, SCREENLOCK);
		assertTrue(Info.getVibrate(app));
		assertTrue(Info.getScreenlock(app));
		tick(a, VIBRATE);
		assertFalse(Info.getVibrate(app));
		assertTrue(Info.getScreenlock(app));
	}

	@Test
	public void chimeVibratesOnlyWhenTicked() {
		ChakraChime a = launch();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		click(a, R.id.chimebutton);
		assertFalse(shadowOf(vibrator).isVibrating());

		tick(a, VIBRATE);
		click(a, R.id.chimebutton);
		assertTrue(shadowOf(vibrator).isVibrating());
		// As an Android pattern: wait 0 ms, vibrate 100, pause 200, vibrate 75.
		assertArrayEquals(new long[] { 0, 100, 200, 75 }, shadowOf(vibrator).getPattern());
		// Two players, one for each chime click.
		assertEquals(2, players.size());
	}

	@Test
	public void keepScreenOnFollowsSettingOnComingBack() {
		ChakraChime a = launch();
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The tick is made while main is paused, and the flag is checked after it resumes.
		main.pause();
		tick(a, SCREENLOCK);
		main.resume();
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		main.pause();
		tick(a, SCREENLOCK);
		main.resume();
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
