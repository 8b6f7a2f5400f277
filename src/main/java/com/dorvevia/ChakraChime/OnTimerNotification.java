/*
 * Handles the timer-complete broadcast by posting a "Namaste" notification that opens the
 * ChakraChime activity and by playing the chime, but only when ChakraChime.bChimeScreenRunning is
 * false.
 */
package com.dorvevia.ChakraChime;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnTimerNotification extends BroadcastReceiver {
	/**
	 * OnAlarmNotification uses this same ID, so each notification replaces the other.
	 */
	private static final int TIMERCOMPLETE_ID = 1;
	@Override
	public void onReceive(Context context, Intent intent) {
		// When the flag is true, the chime sound is skipped as well as the notification.
		if (!ChakraChime.bChimeScreenRunning){//only notify when the chime screen isn't showing
			
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Log.d("onReceive", "trying to notify");

			int icon = R.drawable.icon;        // icon from resources
			CharSequence tickerText = "Namaste";              // ticker-text
			long when = System.currentTimeMillis();         // notification time
			Notification notification = new Notification(icon, tickerText, when);
			CharSequence contentTitle = "Chakra Chime";  // message title
			CharSequence contentText = "Namaste";      // message text
			Intent notificationIntent = new Intent(context, ChakraChime.class);
			// Request code 0 and flags 0 are used, so the same pending intent can be reused across
			// broadcasts.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.flags = Notification.FLAG_AUTO_CANCEL; 
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			mNotificationManager.notify(TIMERCOMPLETE_ID, notification);
			
		    ChakraChime.playSound(context, R.raw.chime);
		}
		 

		
		
	}
}
