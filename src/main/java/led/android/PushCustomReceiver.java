/*
 * Turns a push broadcast into a launch intent for the configured activity. It reads the JSON in
 * the "com.parse.Data" extra, using "msg" as the alert text or falling back to "title", and stores
 * the intent on BaseActivity. In the foreground the push is handled at once. Otherwise it is
 * marked pending if no activity is active, and a notification is posted with the static title and
 * icon. ComoApplication sets those statics, and FirebaseMessagingService reuses the icon, the
 * title and the notification id.
 */
package led.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import led.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push custom implementation
 * Receives push events and forwards them to the activity or shows a notification
 */
public class PushCustomReceiver extends BroadcastReceiver {

    private static String title;
    private NotificationManager notificationManager;
    private static int smallIcon;
    private static Class<? extends Activity> launchActivity;

    public static int getSmallIcon() {
        return smallIcon;
    }

    public static void setSmallIcon(int smallIcon) {
        PushCustomReceiver.smallIcon = smallIcon;
    }

    public static void setLaunchActivity(Class<? extends Activity> launchActivity) {
        PushCustomReceiver.launchActivity = launchActivity;
    }

    public static void setTitle(String title) {
        PushCustomReceiver.title = title;
    }

    public static String getTitle() {
        return title;
    }

    /**
     * The fixed id makes each new notification replace the one already shown instead of stacking.
     */
    public static int getNotificationId() {
        return 10;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.getInstance().logInfo("PushCustomReciever", "onRecieve");
        String dataString = "";
        String alert = "";
        try {

            // USER_PRESENT broadcasts carry no push, so they return before anything is marked as
            // received.
            if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                return;
            }
            BaseActivity.setPushReceived(true);

            dataString = intent.getExtras().getString("com.parse.Data");

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            JSONObject jsonObject = new JSONObject(dataString);
            try {alert = jsonObject.getString("msg");}
            catch(JSONException e) {
                // A payload without "msg" uses "title" as the alert and first clears all of this
                // app's notifications. If "title" is missing too, the exception reaches the outer
                // catch.
                alert = jsonObject.getString("title");
                notificationManager.cancelAll();
            }
        } catch (JSONException e) {
            // A parse failure is only logged. The intent and notification below still go out, with
            // an empty alert if no key was read.
            Logger.getInstance().log("PushCustomReceiver", "JSONException: ", e);
        }

        Intent newIntent = new Intent(context, launchActivity);
        newIntent.setAction(Intent.ACTION_MAIN);
        newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        newIntent.putExtra("com.parse.Data", dataString);

        // Set as global for reaction
        BaseActivity.setPushIntent(newIntent);
        if (BaseActivity.isForeground) {
            BaseActivity.handlePush();
        } else {
            if (!BaseActivity.isActive) {
                BaseActivity.setPushPending(true);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(smallIcon).setContentTitle(title).setContentText(alert).setDefaults(Notification.DEFAULT_ALL);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(alert);
            builder.setStyle(bigTextStyle);

            // FLAG_UPDATE_CURRENT overwrites the extras of an existing pending intent with request
            // code 0, so tapping opens the latest payload.
            PendingIntent pending = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pending);
            notificationManager.notify(getNotificationId(), builder.build());
        }
    }
}
