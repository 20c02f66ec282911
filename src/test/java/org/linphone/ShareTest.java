/*
 * Robolectric test that shares a saved meeting from the list and checks both results: an iCalendar
 * file under external storage, and a chooser intent whose text is a short link.
 */
package org.linphone;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void shareWritesTheIcsFileInUtcAndOpensTheChooserWithAShortLink() throws Exception {
        // A zone far from UTC shows that the file's times are converted rather than written in
        // local time. The previous default is restored after the test.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        registered();
        long start = System.currentTimeMillis() + 60 * MINUTE;
        saveMeeting("Dawn prayer", start);
        start();
        tapRowMenu(1);

        // The file name uses the meeting's local start time to the minute, plus id 7, the same id
        // passed to getIcsFile below.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date(start));
        File ics = new File(Environment.getExternalStorageDirectory(), "saved_ics/Prayer_Scheduled_" + stamp + "_7.ics");
        String calendar = new String(Files.readAllBytes(ics.toPath()), StandardCharsets.UTF_8);
        SimpleDateFormat ical = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        ical.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertTrue(calendar.contains("SUMMARY;CHARSET=UTF-8:Dawn prayer\n"));
        assertTrue(calendar.contains("DTSTART:" + ical.format(new Date(start)) + "\n"));
        // The event ends ten minutes after its start, written in UTC with the Z suffix.
        assertTrue(calendar.contains("DTEND:" + ical.format(new Date(start + 10 * MINUTE)) + "\n"));
        // Splitting on the marker gives one more piece than there are occurrences, so this counts
        // exactly three alarms.
        assertEquals(3, calendar.split("BEGIN:VALARM").length - 1);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri link = Uri.parse(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https", link.getScheme());
        assertEquals("links.example", link.getHost());
        // The short path is ten base-36 characters in lowercase.
        assertTrue(link.getPath().matches("/[0-9a-z]{10}"));
        PrayerListAdapter adapter = (PrayerListAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerViewPrayerList)).getAdapter();
        assertEquals(ics, adapter.getIcsFile("7", null));
    }
}
