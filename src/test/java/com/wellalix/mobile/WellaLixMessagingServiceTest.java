/*
 * Drives the Firebase messaging service the way Play services would, by feeding intents to
 * handleIntent, then reads the results from Robolectric's notification manager shadow and from
 * shared preferences. Data pushes are checked for title, text, channel and the MainActivity intent
 * they open, for their fallbacks on blank, missing or unknown fields, and for how the notification
 * id is chosen so that repeats replace each other. Further tests cover disabled notifications, the
 * fixed set of channels, and token storage through PushTokenStore.
 */
package com.wellalix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.wellalix.care.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class WellaLixMessagingServiceTest {
    /**
     * Built fresh in setUp for each test, so posted notifications and prefs don't carry over
     * between tests.
     */
    private WellaLixMessagingService service;
    /**
     * Shadow of the service's own NotificationManager; it records what was posted so tests can
     * read it back.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // Creates the service and runs its onCreate, as the system would before any delivery.
        service = Robolectric.setupService(WellaLixMessagingService.class);
        notifications = shadowOf(service.getSystemService(NotificationManager.class));
    }

    /**
     * Hands a data push to the service as Google Play services does; pairs are key, value. Firebase
     * drops a message id it has seen in this process, so each push takes a new one.
     */
    private void push(String messageId, String... pairs) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", messageId);
        // Pairs must come in even numbers; an odd count would make pairs[i + 1] run past the end.
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        // Called directly on the test thread, so whatever the service posts is visible to the very
        // next assertion.
        service.handleIntent(intent);
    }

    /**
     * The notification holds a PendingIntent; the shadow hands back the Intent it wraps so its
     * component and extras can be checked.
     */
    private static Intent contentIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushPostsNotificationThatOpensMainActivity() {
        // Every field the service reads is set here, so no fallback applies.
        push("m-1", "title", "Turno confirmado", "body", "Mañana 10:00", "destination",
            "appointments/42", "channel", "appointments", "audience", "caregiver", "event_id", "e-1");

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("appointments", notification.getChannelId());
        assertEquals("Turno confirmado", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Mañana 10:00", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = contentIntent(notification);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("appointments/42", open.getStringExtra(WellaLixMessagingService.EXTRA_DESTINATION));
        assertEquals("caregiver", open.getStringExtra(WellaLixMessagingService.EXTRA_AUDIENCE));
        // Masking checks that both flags are present while ignoring any others the service adds.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, open.getFlags() & flags);
    }

    @Test
    public void blankOrMissingFieldsFallBackAndUnknownChannelGoesToGeneral() {
        // A title of only spaces counts as blank, body, destination, audience and event_id are
        // absent, and the channel isn't one of the known ones.
        push("m-2", "title", "  ", "channel", "marketing");

        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("general", notification.getChannelId());
        assertEquals("WellaLix", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tenés una nueva actualización en WellaLix.",
            notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = contentIntent(notification);
        assertEquals("home", open.getStringExtra(WellaLixMessagingService.EXTRA_DESTINATION));
        assertEquals("patient", open.getStringExtra(WellaLixMessagingService.EXTRA_AUDIENCE));
    }

    @Test
    public void sameEventReplacesItsNotificationAndMessageIdStandsInForMissingEvent() {
        // The two pushes need distinct message ids to avoid Firebase's duplicate drop, yet share
        // an event_id so they map to one notification id.
        push("m-3", "body", "primero", "event_id", "e-7");
        push("m-4", "body", "segundo", "event_id", "e-7");
        assertEquals(1, notifications.size());
        // The id is the event_id's hashCode with the sign bit cleared, which keeps it
        // non-negative.
        Notification replaced = notifications.getNotification("e-7".hashCode() & Integer.MAX_VALUE);
        assertEquals("segundo", replaced.extras.getString(Notification.EXTRA_TEXT));

        // With no event_id the message id is hashed instead, giving a second, separate
        // notification.
        push("m-5", "body", "sin evento");
        assertEquals(2, notifications.size());
        assertEquals("sin evento", notifications.getNotification("m-5".hashCode() & Integer.MAX_VALUE)
            .extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void nothingIsPostedWhenNotificationsAreOff() {
        notifications.setNotificationsEnabled(false);
        push("m-6", "title", "Turno", "channel", "appointments");

        assertEquals(0, notifications.size());
        // An empty channel list shows the service returns before even creating channels.
        assertTrue(notifications.getNotificationChannels().isEmpty());
    }

    @Test
    public void channelsCarryTheirNamesAndOnlyHighImportanceOnesVibrate() {
        // Static call needing only a Context, so channels can be checked without any push.
        WellaLixMessagingService.ensureChannels(service);
        NotificationManager manager = service.getSystemService(NotificationManager.class);

        // Each row is channel id, expected name, and whether it should vibrate.
        String[][] expected = {
            {"appointments", "Turnos", "true"},
            {"tasks", "Tareas", "false"},
            {"documents", "Documentos", "false"},
            {"security", "Seguridad", "true"},
            {"general", "General", "false"},
        };
        for (String[] row : expected) {
            NotificationChannel channel = manager.getNotificationChannel(row[0]);
            assertEquals(row[1], channel.getName().toString());
            // The channel id is the failure message, naming which row broke.
            assertEquals(row[0], Boolean.parseBoolean(row[2]), channel.shouldVibrate());
        }
    }

    @Test
    public void newTokenReplacesTheStoredOne() {
        // This action with a "token" extra is delivered as a new token; the second one must
        // overwrite the first.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-1"));
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-2"));

        assertEquals("t-2", service.getSharedPreferences(PushTokenStore.PREFS_NAME, Context.MODE_PRIVATE)
            .getString(PushTokenStore.KEY_TOKEN, null));
    }
}
