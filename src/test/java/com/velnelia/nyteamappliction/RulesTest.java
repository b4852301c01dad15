/*
 * Robolectric unit tests pin the rules of several helpers: parsing and formatting of json dates,
 * phone and mail checks, the code-table adapter's lookups, the upload size and type limits, the
 * short file name an upload row shows, and notification ids. The date test swaps the JVM default
 * zone and restores it. Upload checks write real files into a temporary folder. The id test resets
 * two process-wide statics by reflection so that it can act out a restart.
 */
package com.velnelia.nyteamappliction;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.CodeTable;
import com.velnelia.nyteamappliction.Entities.FileObj;
import com.velnelia.nyteamappliction.General.BaseAdapter;
import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.General.FireBase.NotificationId;
import com.velnelia.nyteamappliction.General.SPManager;
import com.velnelia.nyteamappliction.General.UploadFile.UploadFileManager;
import com.velnelia.nyteamappliction.Screens.SystemMasseges.UploadFile;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Gives each test a new folder that is deleted afterwards; validUpload writes its files here.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void commonFuncDates() {
        TimeZone saved = TimeZone.getDefault();
        // A fixed +3 zone makes the expected wall-clock strings the same on any machine; the
        // finally block puts the old zone back so later tests in this JVM are not shifted.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            // 1500000000000 is 14/07/2017 02:40 UTC; the offset in the text is not applied.
            assertEquals("14/07/2017 05:40", CommonFunc.convertJsonDateToString("/Date(1500000000000+0300)/", sdf));
            // 02:40 UTC plus the default +3 is 05:40, with or without the suffix.
            assertEquals("14/07/2017 05:40", CommonFunc.convertJsonDateToString("/Date(1500000000000)/", sdf));
            // Null gives an empty string instead of throwing.
            assertEquals("", CommonFunc.convertJsonDateToString(null, sdf));

            // Midnight of 14/07 at +3 is 21:00 UTC on 13/07, which is 1500000000000 minus 5h40m
            // (20400000 ms), so the result is 1499979600000; the json form adds the +0300 zone.
            assertEquals("/Date(1499979600000+0300)/", CommonFunc.convertStringToJsonDate("14/07/2017"));
            assertEquals(1499979600000L, CommonFunc.convertStringToDate("14/07/2017").getTime());
            // Unparsable text gives the current time, with no zone in the json form.
            long before = System.currentTimeMillis();
            // This text is not in day/month/year form, so the parse falls back to the current
            // time.
            String json = CommonFunc.convertStringToJsonDate("2017-07-14");
            long now = CommonFunc.convertStringToDate("x").getTime();
            assertTrue(json.matches("/Date\\(\\d+\\)/"));
            // Keeping only the digits leaves the milliseconds; the bounds before and after the
            // calls prove the value was taken during the test.
            long t = Long.parseLong(json.replaceAll("\\D", ""));
            assertTrue(before <= t && t <= now && now <= System.currentTimeMillis());

            Calendar c = Calendar.getInstance();
            // A date-only DateTime comes back as 01:00 in the +3 zone rather than midnight; the
            // assertion pins that hour.
            c.setTime(CommonFunc.convertDateTimeToDate(new DateTime("2017-07-14")));
            assertEquals(Arrays.asList(2017, Calendar.JULY, 14, 1, 0),
                    Arrays.asList(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void commonFuncMobileAndMail() {
        // Ten digits starting with 05 pass, and a leading plus is allowed.
        assertTrue(CommonFunc.isValidMobileNumber("0521234567"));
        assertTrue(CommonFunc.isValidMobileNumber("+0521234567"));
        // Null, empty, nine digits, eleven digits and a 06 prefix all fail; the value is passed as
        // the message so a failure names its case.
        for (String bad : new String[]{null, "", "052123456", "05212345678", "0621234567"})
            assertFalse(bad, CommonFunc.isValidMobileNumber(bad));

        // The third argument controls the toast: an invalid address with false shows none, as the
        // count of zero proves, and with true it shows err_mail.
        assertTrue(CommonFunc.validateMail("dana@mail.co.il", app, true));
        assertFalse(CommonFunc.validateMail("dana@", app, false));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(CommonFunc.validateMail("dana.mail.co.il", app, true));
        assertEquals(app.getString(R.string.err_mail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baseAdapterLookups() {
        // b and c share id 7, and a null entry sits at index 3.
        CodeTable a = new CodeTable(5, "a"), b = new CodeTable(7, "b"), c = new CodeTable(7, "c");
        BaseAdapter ad = new BaseAdapter(null, Arrays.asList(a, b, c, null));
        assertSame(b, ad.getItem(1));
        // A position past the end gives null instead of throwing.
        assertNull(ad.getItem(4));
        assertEquals(7, ad.getItemId(1));
        // Both the null entry and an out-of-range position give id 0.
        assertEquals(0, ad.getItemId(3));
        assertEquals(0, ad.getItemId(4));
        // With id 7 appearing twice, the first match, position 1, wins.
        assertEquals(1, ad.getPositionByItemId(7));
        ad.setCodeTableList(Arrays.asList(a, b));
        // An id not in the list gives 0, the same answer as a match on the first row.
        assertEquals(0, ad.getPositionByItemId(9));
        // A null list makes every lookup fall back to null or 0.
        ad.setCodeTableList(null);
        assertNull(ad.getItem(0));
        assertEquals(0, ad.getItemId(0));
        assertEquals(0, ad.getPositionByItemId(5));
    }

    /**
     * Writes a zero-filled file named "<size>.<ext>" and feeds its Uri to a new manager as a
     * picker result. It checks that the Base64 result decodes to exactly size bytes and that the
     * name is kept, then returns the manager's verdict on the size.
     */
    private boolean validUpload(String ext, int size) throws Exception {
        File f = tmp.newFile(size + "." + ext);
        Files.write(f.toPath(), new byte[size]);
        UploadFileManager m = new UploadFileManager(Robolectric.buildActivity(Activity.class).get());
        String b64 = m.onActivityResult(6384, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(size, Base64.decode(b64, Base64.DEFAULT).length);
        assertEquals(f.getName(), m.getFileName());
        return m.getValidBytesLength();
    }

    @Test
    public void uploadFileManagerSizeLimits() throws Exception {
        // PDF limits are inclusive: MINPDF and MAXPDF pass, while one byte under or over fails.
        assertFalse(validUpload("pdf", UploadFileManager.MINPDF - 1));
        assertTrue(validUpload("pdf", UploadFileManager.MINPDF));
        assertTrue(validUpload("pdf", UploadFileManager.MAXPDF));
        assertFalse(validUpload("pdf", UploadFileManager.MAXPDF + 1));
        // PNG is not held to the PDF maximum.
        assertTrue(validUpload("png", UploadFileManager.MAXPDF + 1));
        assertTrue(validUpload("jpg", UploadFileManager.MAXJPG));
        assertFalse(validUpload("jpg", UploadFileManager.MAXJPG + 1));
        // A txt file fails even at a size a PDF would pass.
        assertFalse(validUpload("txt", UploadFileManager.MINPDF));

        UploadFileManager m = new UploadFileManager(Robolectric.buildActivity(Activity.class).get());
        // A missing Intent gives null without setting the cancel flag; RESULT_CANCELED sets it.
        assertNull(m.onActivityResult(6384, Activity.RESULT_OK, null));
        assertFalse(m.isCancel());
        assertNull(m.onActivityResult(6384, Activity.RESULT_CANCELED, null));
        assertTrue(m.isCancel());
    }

    @Test
    public void uploadFileShownName() {
        // The shown name is the text after the last slash or colon, and a name with neither is
        // kept whole. setFileObj also writes that short name back into the object.
        String[][] cases = {{"docs/report.pdf", "report.pdf"}, {"primary:scan.png", "scan.png"},
                {"a/b:c.jpg", "c.jpg"}, {"plain.pdf", "plain.pdf"}};
        for (String[] c : cases) {
            UploadFile v = new UploadFile(app);
            FileObj o = new FileObj("", c[0]);
            v.setFileObj(o);
            assertEquals(c[1], ((TextView) v.findViewById(R.id.fileName)).getText().toString());
            assertEquals(c[1], o.nvFileName);
        }
    }

    /**
     * Static fields take a null receiver; setAccessible lets the test reach private ones.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void notificationIdsRiseAndSurviveARestart() throws Exception {
        // Both are process statics that outlive a test in Robolectric's shared class loader.
        setStatic(SPManager.class, "sPManager", null);
        setStatic(NotificationId.class, "counter", new AtomicInteger(0));
        // With 41 saved, getID returns 42 and then 43, one above the last value each time.
        SPManager.getInstance(app).setNotificationId(41);
        assertEquals(42, NotificationId.getID(app));
        assertEquals(43, NotificationId.getID(app));
        // A new process: the ids go on from the saved one.
        setStatic(SPManager.class, "sPManager", null);
        setStatic(NotificationId.class, "counter", new AtomicInteger(0));
        // 44 rather than 42 shows that the 43 handed out before the reset was saved and is read
        // back.
        assertEquals(44, NotificationId.getID(app));
    }
}
