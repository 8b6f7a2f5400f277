/*
 * Handles a broadcast by posting a notification that cancels itself when tapped and opens the
 * ChakraChime activity, and then plays the chime sound through ChakraChime.playSound.
 */
package com.dorvevia.ChakraChime;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnAlarmNotification extends BroadcastReceiver {
	/**
	 * OnTimerNotification uses this same ID, so a notification from either receiver replaces the
	 * one already shown.
	 */
	private static final int TIMERCOMPLETE_ID = 1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Log.d("onReceive", "trying to notify");
		
		int icon = R.drawable.icon;        // icon from resources
		CharSequence tickerText = "Time for Meditation";              // ticker-text
		long when = System.currentTimeMillis();         // notification time
		Notification notification = new Notification(icon, tickerText, when);
		CharSequence contentTitle = "Chakra Chime";  // message title
		CharSequence contentText = "Time for Meditation";      // message text
		Intent notificationIntent = new Intent(context, ChakraChime.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		// Assignment replaces any flags set earlier, so only auto-cancel is set.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(TIMERCOMPLETE_ID, notification);

		// The sound plays on every broadcast, whether or not the notification is seen.
		ChakraChime.playSound(context, R.raw.chime);
	
	}
}
