/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a system notification
 * that opens MainActivity at a requested destination. onNewToken hands refreshed registration
 * tokens to PushTokenStore. onMessageReceived reads title, body, destination, audience, channel
 * and event id from the data map and substitutes defaults for missing or blank keys. It then
 * registers the five channels and posts a notification whose id and PendingIntent request code
 * both come from stableId.
 */
package com.wellalix.mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.wellalix.care.MainActivity;

import java.util.Map;

public final class WellaLixMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_APPOINTMENTS = "appointments";
    private static final String CHANNEL_TASKS = "tasks";
    private static final String CHANNEL_DOCUMENTS = "documents";
    private static final String CHANNEL_SECURITY = "security";
    private static final String CHANNEL_GENERAL = "general";
    /**
     * Extra keys placed on the open intent; whatever reads the destination and audience must use
     * these same names.
     */
    static final String EXTRA_DESTINATION = "push_destination";
    static final String EXTRA_AUDIENCE = "push_audience";

    @Override
    public void onNewToken(String token) {
        PushTokenStore.saveToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // When the user has disabled notifications the message is dropped before any channel is
        // created or intent built.
        if (!manager.areNotificationsEnabled()) {
            return;
        }

        Map<String, String> data = message.getData();
        String title = safe(data.get("title"), "WellaLix");
        String body = safe(data.get("body"), "Tenés una nueva actualización en WellaLix.");
        String destination = safe(data.get("destination"), "home");
        String channel = normalizedChannel(data.get("channel"));
        // Runs before the builder so the channel id chosen by normalizedChannel already exists;
        // repeating it on each message is harmless because re-creating an existing channel leaves
        // its importance unchanged.
        ensureChannels(this);

        Intent openIntent = new Intent(this, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra(EXTRA_DESTINATION, destination)
            .putExtra(EXTRA_AUDIENCE, safe(data.get("audience"), "patient"));
        // A repeated event_id hashes to the same number, so a second push for it replaces the
        // earlier notification and, through FLAG_UPDATE_CURRENT, refreshes the extras on the
        // shared PendingIntent. Without an event_id the message id is used, so distinct messages
        // stay separate.
        int requestCode = stableId(safe(data.get("event_id"), message.getMessageId()));
        PendingIntent contentIntent = PendingIntent.getActivity(
            this,
            requestCode,
            openIntent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        Notification notification = new Notification.Builder(this, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(0xFF0B679F)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(new Notification.BigTextStyle().bigText(body))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_REMINDER)
            .setVisibility(Notification.VISIBILITY_PRIVATE)
            .build();
        manager.notify(requestCode, notification);
    }

    static void ensureChannels(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel(
            context,
            CHANNEL_APPOINTMENTS,
            R.string.notification_channel_appointments,
            R.string.notification_channel_appointments_description,
            NotificationManager.IMPORTANCE_HIGH
        ));
        manager.createNotificationChannel(channel(
            context,
            CHANNEL_TASKS,
            R.string.notification_channel_tasks,
            R.string.notification_channel_tasks_description,
            NotificationManager.IMPORTANCE_DEFAULT
        ));
        manager.createNotificationChannel(channel(
            context,
            CHANNEL_DOCUMENTS,
            R.string.notification_channel_documents,
            R.string.notification_channel_documents_description,
            NotificationManager.IMPORTANCE_DEFAULT
        ));
        manager.createNotificationChannel(channel(
            context,
            CHANNEL_SECURITY,
            R.string.notification_channel_security,
            R.string.notification_channel_security_description,
            NotificationManager.IMPORTANCE_HIGH
        ));
        manager.createNotificationChannel(channel(
            context,
            CHANNEL_GENERAL,
            R.string.notification_channel_general,
            R.string.notification_channel_general_description,
            NotificationManager.IMPORTANCE_DEFAULT
        ));
    }

    /**
     * Name and description come from string resources, so channels show localized text.
     */
    private static NotificationChannel channel(
        Context context,
        String id,
        int nameResId,
        int descriptionResId,
        int importance
    ) {
        NotificationChannel channel = new NotificationChannel(
            id,
            context.getString(nameResId),
            importance
        );
        channel.setDescription(context.getString(descriptionResId));
        // Only the high-importance channels, appointments and security, vibrate.
        channel.enableVibration(importance == NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(true);
        return channel;
    }

    /**
     * The match is exact and case-sensitive: null, "general", "Tasks" or any unknown value all
     * fall back to the general channel.
     */
    private static String normalizedChannel(String value) {
        if (CHANNEL_APPOINTMENTS.equals(value) || CHANNEL_TASKS.equals(value)
            || CHANNEL_DOCUMENTS.equals(value) || CHANNEL_SECURITY.equals(value)) {
            return value;
        }
        return CHANNEL_GENERAL;
    }

    private static String safe(String value, String fallback) {
        // Whitespace-only values such as "  " count as missing. The fallback is returned as given,
        // so a null message id passed as fallback stays null.
        return value == null || value.isBlank() ? fallback : value;
    }

    private static int stableId(String value) {
        // Clearing the sign bit keeps ids non-negative: a hash of -5 becomes 2147483643. A null
        // value, possible when both the event id and the message id are absent, maps to 0.
        return value == null ? 0 : (value.hashCode() & Integer.MAX_VALUE);
    }
}
