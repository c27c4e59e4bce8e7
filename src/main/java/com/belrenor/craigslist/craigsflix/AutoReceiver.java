/*
 * Runs one scheduled auto search when its alarm fires, and reports the outcome as a notification.
 * onReceive loads the task named by the "id" extra. If the task's end time has passed, it marks
 * the task stopped and cancels the alarm; otherwise it checks the network and starts a
 * CraigslistTask with this receiver as callback. notifySuccess then merges the fetched locations
 * into the stored ones and posts counts of new and updated postings. The context, task id and
 * database handle set in onReceive are read by the later callbacks, so onReceive must run first.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.LongSparseArray;
import android.util.Log;

import java.util.Calendar;

public class AutoReceiver extends BroadcastReceiver implements RestReceiverInterface {
    private Context context;
    private long autoSearchId;
    private SQLiteAccess sqLiteAccess;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Defaults to 0 when the extra is absent. The same id keys the stored task, its stored
        // locations and every PendingIntent request code below.
        autoSearchId = intent.getLongExtra("id", 0);
        sqLiteAccess = new SQLiteAccess(context);
        Preferences preferences = new Preferences(context);
        AutoSearch autoSearch = sqLiteAccess.getAutoSearch(autoSearchId);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (autoSearch.getEndTime() >= Calendar.getInstance().getTimeInMillis()) {//check task is finished?
            if (activeNetwork != null) {//check network
                // With the "onlyWifi" extra set, any non-WiFi connection counts as unusable, so
                // only a notification is shown and the search is not run.
                if (intent.getBooleanExtra("onlyWifi", false) && activeNetwork.getType()!=ConnectivityManager.TYPE_WIFI){//check onlyWifi
                    showNotification("Unable to connect. No WiFi connection");
                }else{
                    // The arguments are the active region's hostname, the category shortcut and
                    // the task's parameter string, in the order CraigslistTask reads them.
                    new CraigslistTask(this)
                            .execute(preferences.getActiveRegion().getHostname()
                                    , autoSearch.getCategory().getShortcut()
                                    , autoSearch.createParamsQuery());//start task
                }
            }else{
                showNotification("Unable to connect");
            }
        } else {
            // The cancel only matches when this intent and request code (the task's id) equal those
            // the alarm was set with. Extras are not part of Intent equality.
            Intent i = new Intent(context, AutoReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(context, (int) autoSearchId, i, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The task is recorded as stopped and its alarm cancelled, so this receiver is not
            // triggered for it again.
            sqLiteAccess.stopAutoTask(autoSearchId);
            alarmManager.cancel(sender);
            showNotification("Task is finished!");
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void notifySuccess(Object object) {

        // Only a MapObject result is handled; any other result posts nothing.
        if (object instanceof MapObject) {
            Calendar begin = Calendar.getInstance();

            MapObject mo = (MapObject) object;

            int addedPostings=0;
            int updatedPostings=0;
            LongSparseArray<MapLocation> currentMapItems = sqLiteAccess.getAutoSearchMapLocations(autoSearchId);//get items by autosearchid
            int currentPostings=0;

            // Totals the stored postings, counting a single item as one and a category by its
            // posting count; for example, two items plus a category of 5 give 7.
            for (int i=0;i<currentMapItems.size();i++){
                long key = currentMapItems.keyAt(i);

                MapLocation ml = currentMapItems.get(key);
                if (ml instanceof MapItem){
                    currentPostings++;
                }else{
                    currentPostings+=((MapCategory)ml).getPostingsCount();
                }
            }

            Log.e("craigsflix",("!!!!!! "+currentPostings));

            // The last-update time and the map property are written outside the transaction that
            // holds the location inserts.
            sqLiteAccess.updateAutoSearchLastUpdate(autoSearchId);
            sqLiteAccess.updateAutoSearchMapProperty(autoSearchId, mo.getProperty());
            sqLiteAccess.beginTransaction();
            for (MapLocation ml : mo.getLocations()) { //for each new item
                if (ml instanceof MapCategory) {
                    MapCategory mc = (MapCategory) ml;
                    MapLocation currentMl = currentMapItems.get(mc.getGeoCluster());
                    // A new cluster is inserted whole when nothing is stored under its geo cluster
                    // key or the key holds a single item; for example, an unseen cluster of 12
                    // postings adds 12 to addedPostings.
                    if (currentMl == null || currentMl instanceof MapItem) {
                        sqLiteAccess.addAutoSearchMapCategory(autoSearchId, mc);
                        addedPostings += mc.getPostingsCount();
                    }else{
                        MapCategory currentMc = (MapCategory) currentMl;
                        // The stored cluster is rewritten as soon as any incoming posting id is
                        // missing from it, and its whole posting count goes to updatedPostings.
                        // The break ends the scan, so one cluster is counted at most once.
                        for (String postingId:mc.getPostings()) {
                            if (!currentMc.getPostingId().contains(postingId)){
                                sqLiteAccess.updateAutoSearchMapCategory(mc);
                                updatedPostings+=mc.getPostingsCount();
                                break;
                            }
                        }
                    }
                } else {
                    MapItem mi = (MapItem) ml;
                    // Single items are looked up by posting id. Stored ones are left unchanged;
                    // only unseen ids are inserted and counted.
                    if (currentMapItems.get(mi.getPostingId()) == null) {
                        sqLiteAccess.addAutoSearchMapItem(autoSearchId, mi);
                        addedPostings++;
                    }
                }
            }
            sqLiteAccess.endTransaction();
            // For example, 3 added and 0 updated gives "3 new postings! ", while 0 added and 5
            // updated gives "No new postings. 5 updates".
            showNotification((addedPostings>0?(addedPostings+" new postings! "):"No new postings. ")+(updatedPostings>0?(updatedPostings+" updates"):""));
        }
    }

    @Override
    public void notifyError(String error) {
        showNotification(error);
    }

    @Override
    public void notifyFail(ResponseStatus status) {

    }


    /**
     * Tapping the notification opens SplashActivity with the AUTO_SEARCH action and this task's
     * id. Its "Stop Task" button starts AutoTaskStopService for the same id.
     */
    private void showNotification(String contentText){
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("actionType", StartupAction.AUTO_SEARCH);
        intent.putExtra("actionValue", autoSearchId);
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Using the task id as the request code keeps each task's PendingIntents apart, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) autoSearchId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stIntent = new Intent(context, AutoTaskStopService.class);
        stIntent.putExtra("id", autoSearchId);
        PendingIntent stopTaskIntent = PendingIntent.getService(context, (int) autoSearchId, stIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_schedule_white_36dp)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(contentText)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .addAction(R.drawable.ic_schedule_black_36dp, "Stop Task", stopTaskIntent)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is fixed at 0, so each new message replaces the previous one
        // whichever task posted it; AutoTaskStopService cancels this same id.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
