/*
 * Handles Firebase messages that carry a notification part, on the UI thread of the activity held
 * by ActivityHolder. The notification body is written as both "msg" and "alert" into JSON under
 * the "com.parse.Data" extra of a launch intent for BaseActivity. That is the same extra
 * PushCustomReceiver fills, and the intent is stored on BaseActivity. In the foreground the push
 * is handled at once. Otherwise it may be marked pending, and a notification is posted with
 * PushCustomReceiver's icon, title and shared id. Data-only messages are ignored.
 */
package led.android.comoapp.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import led.android.ActivityHolder;
import led.android.BaseActivity;
import led.android.PushCustomReceiver;
import led.logging.Logger;

/**
 * receive push message and handle the notification
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        if (message != null && message.getNotification() != null) {
            // ActivityHolder must hold a current activity here, because it supplies the UI thread,
            // the intent context and the notification service below.
            ActivityHolder.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The body goes under "msg" so readers of "com.parse.Data" find it the
                        // same way as for PushCustomReceiver payloads.
                        jsonObject.put("msg", message.getNotification().getBody());
                        jsonObject.put("alert", message.getNotification().getBody());
                        BaseActivity.setPushReceived(true);
                        Logger.getInstance().logInfo("FirebaseMessagingService", "onRecieve");

                        Intent newIntent = new Intent(ActivityHolder.getCurrentActivity(), BaseActivity.class);
                        newIntent.setAction(Intent.ACTION_MAIN);
                        newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        newIntent.putExtra("com.parse.Data", jsonObject.toString());

                        // Set as global for reaction
                        BaseActivity.setPushIntent(newIntent);

                        if (BaseActivity.isForeground) {
                            BaseActivity.handlePush();
                        } else {
                            // Marked pending only when no activity is active. An activity that is
                            // active but not in the foreground gets just the notification.
                            if (!BaseActivity.isActive) {
                                BaseActivity.setPushPending(true);
                            }

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(ActivityHolder.getCurrentActivity())
                                    .setSmallIcon(PushCustomReceiver.getSmallIcon())
                                    .setContentTitle(PushCustomReceiver.getTitle())
                                    .setContentText(message.getNotification().getBody())
                                    .setDefaults(Notification.DEFAULT_ALL);
                            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(message.getNotification().getBody());
                            builder.setStyle(bigTextStyle);

                            PendingIntent pending = PendingIntent.getActivity(ActivityHolder.getCurrentActivity(), 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            builder.setContentIntent(pending);
                            NotificationManager notificationManager = (NotificationManager) ActivityHolder.getCurrentActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                            // This uses the same id as PushCustomReceiver, so a notification from
                            // either path replaces the other's.
                            notificationManager.notify(PushCustomReceiver.getNotificationId(), builder.build());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
