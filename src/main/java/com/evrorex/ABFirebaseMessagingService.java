/*
 * Receives Firebase push messages and turns each one into a user notification unless the stored
 * push setting is off. It also offers static helpers that fetch the device's Firebase token and
 * pass it to DeviceRegistrar to register or unregister the device. Each helper call starts its own
 * new thread, so the caller returns at once and repeated calls run side by side.
 */
package com.evrorex;

import com.evrorex.cctvcamerapros.R;
import com.evrorex.service.util.FileCacheUtil;
import com.evrorex.ui.framework.AppContext;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class ABFirebaseMessagingService extends FirebaseMessagingService {

    public static void registerDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseInstanceId fbInstance = FirebaseInstanceId.getInstance();
                String token = fbInstance.getToken();
                DeviceRegistrar.register(AppContext.getInstance()
                                .getContext(), "YOUR_SENDER_ID"
                        , token, "android");
            }
        }).start();
    }

    public static void unregisterDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseInstanceId fbInstance = FirebaseInstanceId.getInstance();
                String token = fbInstance.getToken();
                DeviceRegistrar.unregister(AppContext.getInstance()
                                .getContext(), "YOUR_SENDER_ID"
                        , token, "android");
            }
        }).start();
    }

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        // The setting defaults to true, so messages are shown until the setting has been stored as
        // false.
        if(FileCacheUtil.getBoolean(
                "com.evrorex.settings.enable_disable_push",true) == false){
            return;
        }

        Map<String, String> data = message.getData();
        // Falls back to the gcm_message string resource when the payload has no alert key; link
        // stays empty when there is no link key.
        String msg =
                getString(R.string.gcm_message);
        if(data.containsKey("alert")){
            msg = data.get("alert");
        }
        String link = "";
        if(data.containsKey("link")){
            link = data.get("link");
        }
        // notifies user
        NotificationHelper.handleMessage(getApplicationContext(),
                msg,link);
        // The text's hashCode is used as the notification id, so two messages with identical text
        // get the same id.
        NotificationHelper.showNotification(getApplicationContext(),msg,link,
                msg.hashCode());

    }
}
