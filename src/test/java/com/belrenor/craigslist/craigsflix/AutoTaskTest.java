/*
 * Tests automated search tasks end to end under Robolectric. A task is created through
 * AutoTaskCreateActivity, and its alarm intent is read back from the shadow AlarmManager. That
 * intent is handed straight to AutoReceiver to act as the alarm firing. Each run is judged by the
 * single notification it posts. That notification's text, content intent and first action intent
 * are then followed into the menu, the results screen and the stop service. The "id" extra of the
 * alarm intent is the task's key in SQLiteAccess throughout, and the base class's listings
 * postings are changed between runs to produce new and updated postings.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AutoTaskTest extends AppTestBase {

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Creates a task for the category through the task screen, and gives its alarm's intent.
     */
    private Intent createTask(int subcategory) {
        // The region and the "list" MainFragment preference must be stored before the create
        // screen opens, since later assertions read the R.id.list views of result screens.
        firstStart();
        storeRegion("SF Bay Area");
        new Preferences(app).insertString(PreferenceType.MainFragment.name(), "list");
        AutoTaskCreateActivity create = launch(AutoTaskCreateActivity.class);
        // Checks that the task form shows its auto options before a subcategory is picked.
        assertEquals(View.VISIBLE, create.findViewById(R.id.autoOptionsContainer).getVisibility());
        ((Spinner) create.findViewById(R.id.subcategories)).setSelection(subcategory);
        // Lets the spinner's selection handling run before confirming, so the chosen subcategory
        // is the one saved.
        idle();
        shadowOf(create).clickMenuItem(R.id.action_confirm);
        // A finishing screen shows the confirm was accepted; otherwise the following lookup could
        // return an older alarm or null.
        assertTrue(create.isFinishing());
        return newestAlarm();
    }

    /**
     * Scans every scheduled alarm and keeps the saved intent with the largest "id" extra, with a
     * missing id read as 0. With several tasks this gives the one with the highest id, and it
     * gives null when nothing is scheduled.
     */
    private Intent newestAlarm() {
        Intent newest = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (newest == null || intent.getLongExtra("id", 0) > newest.getLongExtra("id", 0)) {
                newest = intent;
            }
        }
        return newest;
    }

    private String run(Intent alarm) {
        // Clearing first makes the wait for exactly one notification match only the one this run
        // posts.
        notifications().cancelAll();
        // onReceive is called directly with the alarm's intent instead of waiting for the alarm to
        // fire.
        new AutoReceiver().onReceive(app, alarm);
        await(() -> shadowOf(notifications()).size() == 1);
        return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private Notification notification() {
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    @Test
    public void aCreatedTaskRunsOnItsAlarmNotifiesAndShowsItsResults() {
        // Subcategory position 0 is the one the next line shows as "For Sale".
        Intent alarm = createTask(0);
        long id = alarm.getLongExtra("id", 0);
        assertEquals("For Sale", new SQLiteAccess(app).getAutoSearch(id).getCategory().getName());
        // The default passed is true, so this passes only if the extra is present and set to
        // false.
        assertTrue(!alarm.getBooleanExtra("onlyWifi", true));

        // On the first run every posting counts as new, giving 5.
        assertEquals("5 new postings! ", run(alarm));
        // Copies posting 2 under id 110 and posting 0 under id 111 at a new latitude, so the
        // second run reports 1 new posting and 3 updates.
        JsonObject table = listings.postings.get(2).deepCopy();
        table.addProperty("id", 110);
        listings.postings.add(table);
        JsonObject bike = listings.postings.get(0).deepCopy();
        bike.addProperty("id", 111);
        bike.addProperty("lat", 37.1);
        listings.postings.add(bike);
        assertEquals("1 new postings! 3 updates", run(alarm));

        // The notification's content intent goes through SplashActivity to MainActivity, which
        // then starts the results screen for the same task id.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        Intent main = nextStarted(launch(SplashActivity.class, open));
        MainActivity menu = launch(MainActivity.class, main);
        Intent task = nextStarted(menu);
        assertEquals(id, task.getLongExtra("id", 0));
        RecyclerView items = (RecyclerView) menu.findViewById(R.id.items);
        tap(items, 2);
        assertEquals(0xFFD1E9CD, ((ColorDrawable) row(items, 1).getBackground()).getColor());
        AutoTaskActivity results = launch(AutoTaskActivity.class, task);
        // The results screen holds the 4 items gathered by the two runs.
        assertEquals("Done. Showing 1-500 from 4 items", infoBar(results, "Done"));
        RecyclerView list = (RecyclerView) results.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, results.findViewById(R.id.filter).getVisibility());
        results.findViewById(R.id.filter).performClick();
        Intent filter = shadowOf(results).getNextStartedActivity();
        // The filter screen itself is skipped: the max price is written straight into preferences,
        // and RESULT_OK is delivered so the list re-reads it and keeps one item.
        new Preferences(app).insertString("filter_maxprice", "100");
        shadowOf(results).receiveResult(filter, Activity.RESULT_OK, null);
        await(() -> list.getAdapter().getItemCount() == 1);

        // The first notification action stops the task. Its end time drops to now or earlier, its
        // alarm is cancelled and its notification is removed.
        Intent stop = shadowOf(notification().actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(AutoTaskStopService.class, stop).create().startCommand(0, 1);
        assertTrue(new SQLiteAccess(app).getAutoSearch(id).getEndTime() <= System.currentTimeMillis());
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void twoTasksKeepTheirOwnAlarmsAndNotifications() {
        // Subcategories 0 and 2 give two separate tasks, each with its own id and its own alarm.
        long first = createTask(0).getLongExtra("id", 0);
        Intent second = createTask(2);
        assertTrue(second.getLongExtra("id", 0) != first);
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());

        assertEquals("1 new postings! ", run(second));
        assertEquals(1, new SQLiteAccess(app).getAutoSearchMapLocations(second.getLongExtra("id", 0)).size());
        // The content intent carries the task id as "actionValue", so the notification opens the
        // task that posted it.
        assertEquals(second.getLongExtra("id", 0), shadowOf(notification().contentIntent).getSavedIntent().getLongExtra("actionValue", 0));
        Intent stop = shadowOf(notification().actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(AutoTaskStopService.class, stop).create().startCommand(0, 1);
        // Stopping the second task leaves the first task's alarm scheduled and its end time still
        // in the future.
        assertEquals(first, shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation).getSavedIntent().getLongExtra("id", 0));
        assertTrue(new SQLiteAccess(app).getAutoSearch(first).getEndTime() > System.currentTimeMillis());
    }

    @Test
    public void finishedAndOfflineTasksNotifyWhy() {
        Intent alarm = createTask(1);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Forcing onlyWifi on while a mobile network is active gives the WiFi message. With no
        // active network at all, the plain connection message is shown.
        alarm.putExtra("onlyWifi", true);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Unable to connect. No WiFi connection", run(alarm));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("Unable to connect", run(alarm));

        new SQLiteAccess(app).stopAutoTask(alarm.getLongExtra("id", 0));
        // Lets the clock move past the end time just stored before the receiver checks it, so the
        // run reports the task as finished and schedules no new alarm.
        SystemClock.sleep(5);
        assertEquals("Task is finished!", run(alarm));
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void aRunningTaskIsStoppedBeforeItIsEdited() {
        // Subcategory 2 is "Cars & Trucks", as the edit intent below confirms.
        Intent alarm = createTask(2);
        Intent intent = new Intent(app, AutoTaskActivity.class);
        intent.putExtra("id", alarm.getLongExtra("id", 0));
        AutoTaskActivity task = launch(AutoTaskActivity.class, intent);
        assertToast("No items so far");

        // Renewing a running task asks for confirmation. The positive button stops the task and
        // then opens the editor with the task's search.
        shadowOf(task).clickMenuItem(R.id.action_renew);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent edit = shadowOf(task).getNextStartedActivity();
        assertTrue(new SQLiteAccess(app).getAutoSearch(alarm.getLongExtra("id", 0)).getEndTime() <= System.currentTimeMillis());
        assertEquals("Cars & Trucks", ((Search) edit.getSerializableExtra("search")).getCategory().getName());

        AutoTaskCreateActivity editor = launch(AutoTaskCreateActivity.class, edit);
        assertEquals("Cars & Trucks", ((Category) ((Spinner) editor.findViewById(R.id.subcategories)).getSelectedItem()).getName());
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        Intent renewed = newestAlarm();
        // Confirming the editor schedules a new task with a new id rather than reusing the stopped
        // one.
        assertTrue(renewed.getLongExtra("id", 0) != alarm.getLongExtra("id", 0));
        assertEquals("1 new postings! ", run(renewed));
        assertEquals(1, new SQLiteAccess(app).getAutoSearchMapLocations(renewed.getLongExtra("id", 0)).size());
        // The task is already stopped, so renew now opens the editor with no confirmation dialog.
        shadowOf(task).clickMenuItem(R.id.action_renew);
        assertEquals(AutoTaskCreateActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
    }
}
