/*
 * Tests the feeding reminder under Robolectric. One test feeds the baby on Main, inspects the
 * repeating alarm that feeding schedules, then fires the alarm's intent at chosen feed ages and
 * checks when the notification appears; the other sends the broadcast directly at several local
 * hours. hourNow changes the JVM default time zone to choose the hour, and restoreZone puts the
 * saved zone back after each test.
 */
package com.ralsavo.android.babyadoptersea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.TimeZone;

/** The feeding reminder: Main's feeding schedules it, OnAlarmReceiver posts the hungry-baby notification. */
public class AlarmTest extends GameTestBase {

    /**
     * Captured when the test instance is built, before any hourNow call.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** Makes the default zone one where it is now about that hour of the day. */
    static void hourNow(int hour) {
        int utcHour = (int) (System.currentTimeMillis() / HOUR % 24);
        // The offset from UTC, wrapped into 0 to 23 and then into -11 to 12: at 20:00 UTC, asking
        // for 12 gives -8 % 24 = -8, plus 24 is 16, and 16 - 24 = -8, so GMT-08:00.
        int offset = ((hour - utcHour) % 24 + 24) % 24;
        if (offset > 12) offset -= 24;
        // %+03d writes the sign and two digits, such as -08 or +05. Only the hour moves; the
        // minutes stay as in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private void broadcast() {
        app.sendBroadcast(new Intent(app, OnAlarmReceiver.class));
        idle(0);
    }

    @Test
    public void feedingSchedulesTheReminderThatNotifiesWhenFewerThan8HoursAreLeft() throws Exception {
        // Noon, outside the hours in which the receiver stays silent.
        hourNow(12);
        adopt(1, 2, 100, 100);
        put("FOOD_ID", 4, "LAST_FEED_TIME", ago(2 * HOUR));
        Main main = start(Main.class);
        long before = System.currentTimeMillis();
        // before is taken ahead of the tap so the scheduled trigger time can be bounded on both
        // sides.
        MainTest.tap(main, 1);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The first alarm is due one day after feeding and then repeats every 8 hours.
        assertTrue(alarm.getTriggerAtMs() >= before + DAY && alarm.getTriggerAtMs() <= System.currentTimeMillis() + DAY);
        assertEquals(DAY / 3, alarm.getIntervalMs());
        assertEquals(OnAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarm.operation.send();
        idle(0);
        // Fed 2 hours ago: no notification yet.
        assertEquals(0, notifications().size());

        put("LAST_FEED_TIME", ago(22 * HOUR + 59 * MINUTE));
        alarm.operation.send();
        idle(0);
        assertEquals(0, notifications().size());

        // The threshold lies between these two feed ages: 22 h 59 min stays silent, 23 h 2 min
        // notifies.
        put("LAST_FEED_TIME", ago(23 * HOUR + 2 * MINUTE));
        alarm.operation.send();
        idle(0);
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Baby Adopter Sea", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your baby is hungry!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Feeding again clears the notification and replaces the alarm.
        MainTest.tap(start(Main.class), 1);
        assertEquals(0, notifications().size());
        // Still one alarm, so feeding again replaces it rather than adding a second.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void receiverStaysSilentAtNightOrWithoutAFeedTime() {
        // No LAST_FEED_TIME is saved yet, so even at noon the receiver posts nothing.
        adopt(1, 2, 100, 100);
        put("FOOD_ID", 4);
        hourNow(12);
        broadcast();
        assertEquals(0, notifications().size());

        // A feed 40 hours old stays silent at 2:00 and 21:00 but notifies at 6:00.
        put("LAST_FEED_TIME", ago(40 * HOUR));
        hourNow(2);
        broadcast();
        assertEquals(0, notifications().size());
        hourNow(21);
        broadcast();
        assertEquals(0, notifications().size());
        hourNow(6);
        broadcast();
        assertEquals(1, notifications().size());
    }
}
