package com.belrenor.craigslist.craigsflix;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Target of the notification's "Stop Task" action. It stops the task in the database, cancels its
 * alarm and removes notification 0.
 */
public class AutoTaskStopService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SQLiteAccess sqLiteAccess = new SQLiteAccess(this);
        long id = intent.getLongExtra("id",0);
        sqLiteAccess.stopAutoTask(id);

        Intent i = new Intent(this, AutoReceiver.class);
        // This must equal the alarm's intent (same class, the task's id as request code) to match.
        PendingIntent sender = PendingIntent.getBroadcast(this, (int) id, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);

        Log.e("craigsflix","AutoTaskStopService");
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(0);

        // The work is done, so the service stops, and is not restarted.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
