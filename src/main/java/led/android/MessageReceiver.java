/*
 * Stores each received intent on BaseActivity as the message intent. It is handled at once when an
 * activity is in the foreground, or marked pending when none is active; otherwise it is only
 * stored.
 */
package led.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import led.logging.Logger;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.getInstance().log("MessageReciever", "onRecieve");

        // Set as global for reaction
        BaseActivity.setMessageIntent(intent);

        if (BaseActivity.isForeground) {
            BaseActivity.handleMessage();
        } else if (!BaseActivity.isActive) {
            BaseActivity.setMessagePending(true);
        }
    }
}
