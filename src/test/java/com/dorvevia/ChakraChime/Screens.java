/*
 * Base for the screen tests: each test gets a fresh instance, so players and main start empty, and
 * the Before method registers the chime before any launch. launch keeps the controller in main so
 * tests can pause and resume the screen; the other helpers read views, preferences, alarms and
 * notifications through Robolectric shadows.
 */
package com.dorvevia.ChakraChime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the tests share: the app launched as Android launches it, and ways to look at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	final Context app = RuntimeEnvironment.getApplication();
	/** Every player the app creates, in order. */
	final List<MediaPlayer> players = new ArrayList<>();
	ActivityController<ChakraChime> main;

	/** The host's part: it decodes the chime, which Robolectric can't. */
	@Before
	public void hostDecodesChime() {
		// The chime's resource URI gets a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ app.getPackageName() + "/" + R.raw.chime), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Every player made, on any screen, lands here, so tests count chimes by the list's size.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	ChakraChime launch() {
		main = Robolectric.buildActivity(ChakraChime.class).setup();
		return main.get();
	}

	/** Checks that from started cls, and builds that activity from the intent. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so two calls check two starts in
		// order; if nothing was started, getComponent fails with a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building from the same intent passes on its flags and extras; setup runs create through
		// resume.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** A key that no view takes, as Android hands it to the activity. */
	static boolean key(Activity a, int keyCode) {
		// Calls onKeyDown directly, skipping view dispatch, so true means the activity handled the
		// key.
		return a.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** Runs the main looper's ticks for that many seconds. */
	static void idle(int seconds) {
		// Advances the paused looper's clock and runs the tasks due by then; idle(0) runs only
		// those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	SharedPreferences prefs() {
		// The CCPref file, which is apart from the default preferences that Info uses.
		return app.getSharedPreferences(app.getString(R.string.CCPref), Context.MODE_PRIVATE);
	}

	String key(int id) {
		return app.getString(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int image(Activity a, int id) {
		// Gives the resource id the drawable was made from, for comparing against R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int background(Activity a) {
		// Throws ClassCastException if the background is not a plain colour.
		return ((ColorDrawable) a.findViewById(R.id.main_layout).getBackground()).getColor();
	}

	int color(int id) {
		return app.getColor(id);
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm's target receiver class. */
	static String target(ShadowAlarmManager.ScheduledAlarm alarm) {
		// The component of the intent saved in the alarm's pending intent.
		return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/** Checks one notification was posted with that text, opening the main screen, and that the chime started. */
	void assertNotified(String text) {
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals(text, n.tickerText.toString());
		assertEquals(ChakraChime.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Only the latest player is checked, since that is the chime the notice started.
		assertEquals(ShadowMediaPlayer.State.STARTED,
				shadowOf(players.get(players.size() - 1)).getState());
	}
}
