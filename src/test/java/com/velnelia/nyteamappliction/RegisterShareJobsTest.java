/*
 * Registers a student and shares the program against the fake server, reached through Dale's
 * drawer or through the worker's welcome screen. Helpers fill the four text fields, select spinner
 * positions with a short idle after each, and wait for a school's branches to load. A refused save
 * is read from the toast straight after the tap, and an accepted or server-refused save from the
 * dialog that comes with the server's answer. Each test ends by checking what the server stored in
 * students or shares.
 */
package com.velnelia.nyteamappliction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.velnelia.nyteamappliction.Entities.CodeTable;
import com.velnelia.nyteamappliction.Entities.Registration;
import com.velnelia.nyteamappliction.Screens.RegisterFragment;
import com.velnelia.nyteamappliction.Screens.ShareFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register a student and share the program. */
public class RegisterShareJobsTest extends AppTest {

    @Test
    public void registerStudent() throws Exception {
        loginDale();
        drawer(0);
        openRegister();
        // Each code spinner starts with an empty entry, so position 0 means nothing chosen.
        assertEquals(Arrays.asList("", "מכללת הצפון", "אוניברסיטת המרכז", "מכללת הנגב"), items(R.id.reg_educational_institution));
        assertEquals(Arrays.asList("", "זכר", "נקבה"), items(R.id.reg_gender));
        assertEquals(Arrays.asList("", "שירות צבאי מלא", "שירות לאומי", "ללא שירות"), items(R.id.reg_MilitaryService));
        assertEquals(View.GONE, activity.findViewById(R.id.aboutTheProjectll).getVisibility());
        // School 2 gives four branch entries, the empty one and three branches, and its second
        // entry is shown already selected.
        school(2, 4);
        assertEquals(Arrays.asList("", "ירושלים", "תל אביב", "באר שבע"), items(R.id.Branch));
        assertEquals("תל אביב", shown(R.id.Branch));
        select(R.id.reg_gender, 2);
        select(R.id.reg_MilitaryService, 3);
        fill("0531112233", "ruth@mail.example");
        // Success names the student, clears the four fields and resets the three spinners to
        // position 0.
        Dialog d = dialogAfter(R.id.reg_save);
        assertEquals(activity.getString(R.string.registerSuc, "רות לוי"), text(d.findViewById(R.id.dialog_txt1)));
        for (int id : new int[]{R.id.reg_firstName, R.id.reg_lastName, R.id.reg_phone, R.id.reg_mail})
            assertEquals("", text(activity.findViewById(id)));
        for (int id : new int[]{R.id.reg_educational_institution, R.id.reg_gender, R.id.reg_MilitaryService})
            assertEquals(0, spinner(id).getSelectedItemPosition());
        // Index 1 is the new registration; the list already holds one entry, as the size check in
        // the refusal test shows.
        Registration r = host.server.students.get(0).get(1);
        // The school and branch ids 2 match the chosen positions, and the gender and service ids 2
        // and 3 match theirs; the last three values come from Dale's login and the about-project
        // entry.
        assertEquals(Arrays.asList("0531112233", "ruth@mail.example", "רות", "לוי", 2, 2, 2, 3, 2, 6, 2),
                Arrays.asList(r.nvMobileNumber, r.nvEmail, r.nvFirstName, r.nvLastName, r.iSchoolId, r.iBranchId,
                        r.iGenderId, r.iMilitaryServiceId, r.iDaleId, r.iKnowId, r.iUserBranchId));
    }

    /** The worker's way in ("register student" twice), the checks in their order and issue 12. */
    @Test
    public void registerChecks() throws Exception {
        loginWorker();
        activity.findViewById(R.id.registerStudent).performClick();
        host.idleFor(100);
        activity.findViewById(R.id.registerStudent).performClick();
        openRegister();
        assertEquals("מודעה", shown(R.id.reg_aboutTheProject));
        // The checks run in order: empty fields, then a phone starting 063, then the mail "ruth@",
        // and last the unchosen lists.
        assertEquals(activity.getString(R.string.err_empty), toastAfterSave());
        fill("0631112233", "");
        assertEquals(activity.getString(R.string.err_unValid), toastAfterSave());
        fill("0531112233", "ruth@");
        assertEquals(activity.getString(R.string.err_unValid), toastAfterSave());
        fill("0529876543", "");
        select(R.id.reg_gender, 1);
        select(R.id.reg_MilitaryService, 1);
        assertEquals(activity.getString(R.string.err_all), toastAfterSave());
        // A school with one branch: the list starts empty, so the branch must be chosen.
        school(1, 2);
        // A one-branch school starts the list at the empty entry, so save is refused until
        // position 1 is chosen.
        assertEquals(Arrays.asList("", "חיפה"), items(R.id.Branch));
        assertEquals(activity.getString(R.string.err_all), toastAfterSave());
        select(R.id.Branch, 1);
        // An already registered number brings an AlertDialog with the server's message and stores
        // nothing.
        assertEquals("מספר הנייד 0529876543 כבר רשום בתכנית",
                shadowOf((AlertDialog) dialogAfter(R.id.reg_save)).getMessage().toString());
        fill("0531112233", "");
        // A new number gets the success dialog; for a worker, iDaleId is stored as null.
        assertNotNull(dialogAfter(R.id.reg_save).findViewById(R.id.dialog_txt1));
        Registration r = host.server.students.get(0).get(1);
        assertEquals(Arrays.asList("0531112233", 1, 3, 1, 1, null, 4, 1), Arrays.asList(r.nvMobileNumber, r.iSchoolId,
                r.iBranchId, r.iGenderId, r.iMilitaryServiceId, r.iDaleId, r.iKnowId, r.iUserBranchId));
    }

    /** A school without branches after one with them, or a list that failed to load, leaves no choice. */
    @Test
    public void registerRefusesListsWithoutChoice() throws Exception {
        loginDale();
        drawer(0);
        openRegister();
        fill("0531112233", "");
        select(R.id.reg_gender, 1);
        select(R.id.reg_MilitaryService, 1);
        // School 2 and then school 3, which has no branches, leave no branch to choose, so save is
        // refused.
        school(2, 4);
        school(3, 0);
        assertEquals(activity.getString(R.string.err_all), toastAfterSave());

        // Without the MilitaryService table, reopening register leaves that list without a choice;
        // the size check shows nothing new was stored.
        host.server.codeTables.remove("MilitaryService");
        drawer(0);
        waitForScreen(RegisterFragment.class);
        host.waitFor(() -> spinner(R.id.reg_educational_institution).getCount() > 0);
        settle();
        fill("0531112233", "");
        select(R.id.reg_gender, 1);
        school(2, 4);
        assertEquals(activity.getString(R.string.err_all), toastAfterSave());
        assertEquals(1, host.server.students.get(0).size());
    }

    @Test
    public void shareProgram() throws Exception {
        loginDale();
        drawer(1);
        waitForScreen(ShareFragment.class);
        activity.<TextView>findViewById(R.id.sh_phone).setText("0557654321");
        Dialog d = dialogAfter(R.id.sh_save);
        assertEquals(activity.getString(R.string.shareSuc, "0557654321"), text(d.findViewById(R.id.dialog_txt1)));
        assertEquals("", text(activity.findViewById(R.id.sh_phone)));
        // Parsing the expected JSON compares structure rather than text; the user's mobile number
        // is Dale's login.
        assertEquals(JsonParser.parseString("{nvMobileNumber:'0557654321',iBranchId:2,nvUserMobileNumber:'0521234567'}"),
                host.server.shares.get(0));
    }

    /** Reached from the worker's welcome screen: a bad number, then one already registered. */
    @Test
    public void shareRefusals() throws Exception {
        loginWorker();
        activity.findViewById(R.id.registerStudent).performClick();
        host.idleFor(100);
        activity.findViewById(R.id.share).performClick();
        waitForScreen(ShareFragment.class);
        TextView phone = activity.findViewById(R.id.sh_phone);
        // An empty number and a nine-digit number are each refused by an at-once toast, with the
        // shadow reset between them.
        for (String bad : new String[]{"", "052123456"}) {
            phone.setText(bad);
            ShadowToast.reset();
            activity.findViewById(R.id.sh_save).performClick();
            assertEquals(activity.getString(R.string.err_unValid), ShadowToast.getTextOfLatestToast());
        }
        phone.setText("0529876543");
        assertEquals("מספר הנייד 0529876543 כבר רשום בתכנית",
                shadowOf((AlertDialog) dialogAfter(R.id.sh_save)).getMessage().toString());
        // The already registered number brought a dialog, and no share was stored.
        assertTrue(host.server.shares.isEmpty());
    }

    private void openRegister() throws InterruptedException {
        waitForScreen(RegisterFragment.class);
        // Polls until the school, service and about-project spinners hold items, then idles 500
        // ms.
        host.waitFor(() -> spinner(R.id.reg_educational_institution).getCount() > 0
                && spinner(R.id.reg_MilitaryService).getCount() > 0 && spinner(R.id.reg_aboutTheProject).getCount() > 0);
        host.idleFor(500);
    }

    /** Chooses a school and waits for its branches. */
    private void school(int position, int branches) throws InterruptedException {
        select(R.id.reg_educational_institution, position);
        // Polls until the branch spinner holds the given count, including its empty entry.
        host.waitFor(() -> spinner(R.id.Branch).getCount() == branches);
        // The selection is reported twice here (at once and at layout); both answers must be in.
        settle();
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private void select(int id, int position) {
        spinner(id).setSelection(position);
        host.idleFor(100);
    }

    private List<String> items(int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < spinner(id).getCount(); i++)
            l.add(((CodeTable) spinner(id).getItemAtPosition(i)).nvName);
        return l;
    }

    /** The text the spinner shows. */
    private String shown(int id) {
        // Joins the texts of the spinner's shown selection.
        return String.join("", AppHost.texts(spinner(id)));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private void fill(String phone, String mail) {
        String[] values = {"רות", "לוי", phone, mail};
        int[] ids = {R.id.reg_firstName, R.id.reg_lastName, R.id.reg_phone, R.id.reg_mail};
        for (int i = 0; i < ids.length; i++)
            activity.<TextView>findViewById(ids[i]).setText(values[i]);
    }

    /**
     * Clears the toast shadow, taps save and reads the toast at once, without waiting.
     */
    private CharSequence toastAfterSave() {
        ShadowToast.reset();
        activity.findViewById(R.id.reg_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the button and waits for the dialog the server's answer brings. */
    private Dialog dialogAfter(int button) throws InterruptedException {
        // The earlier dialog is kept so the wait can tell the new one by reference.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(button).performClick();
        host.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }
}
