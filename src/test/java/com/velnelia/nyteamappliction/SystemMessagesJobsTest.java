/*
 * Robolectric end-to-end tests of the system-message screens: the list and details a logged-in
 * worker sees, composing a message with filters, dragged name tokens and attachments, and sends
 * that are refused. Each test logs in, opens drawer item 2 and waits for the list. The assertions
 * compare on-screen texts, toasts and the message and notification lists that host.server keeps.
 * The row and items helpers build views through the adapter, so they read rows that are not on
 * screen.
 */
package com.velnelia.nyteamappliction;

import static com.velnelia.nyteamappliction.AppHost.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.velnelia.nyteamappliction.Entities.SystemMessages;
import com.velnelia.nyteamappliction.Screens.SystemMasseges.CreateMessageFragment;
import com.velnelia.nyteamappliction.Screens.SystemMasseges.SystemMessageDetailsFragment;
import com.velnelia.nyteamappliction.Screens.SystemMasseges.SystemMessagesFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

public class SystemMessagesJobsTest extends AppTest {

    /** A row as the list shows it. */
    static View row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter inflate a fresh row for any position.
        return list.getAdapter().getView(i, null, list);
    }

    /** A spinner's entries. */
    static List<String> items(AdapterView<?> list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            l.add(texts(row(list, i)).get(0));
        return l;
    }

    private ListView messageList() throws InterruptedException {
        waitForScreen(SystemMessagesFragment.class);
        ListView list = activity.findViewById(R.id.sm_listMessages);
        // The adapter appears only after the messages load, so the test waits for it.
        host.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private String shown(int id) {
        Spinner s = activity.findViewById(id);
        // Detail spinners must be read-only; the text of the selected row is returned.
        assertFalse(s.isEnabled());
        return texts(row(s, s.getSelectedItemPosition())).get(0);
    }

    @Test
    public void systemMessagesListAndDetails() throws Exception {
        loginWorker();
        drawer(2);
        ListView list = messageList();
        // Branch 1's two and the one to all branches, newest first; a label on the manager's.
        assertEquals(3, list.getCount());
        assertEquals(Arrays.asList("מערכת שעות", "מצורפת מערכת השעות"), texts(row(list, 0)).subList(0, 2));
        assertEquals(Arrays.asList("הודעת מנהל", "ברוכים הבאים"), texts(row(list, 1)).subList(0, 2));

        row(list, 0).performClick();
        waitForScreen(SystemMessageDetailsFragment.class);
        LinearLayout files = activity.findViewById(R.id.files);
        // Counts above one mean the program and group lists have arrived along with the
        // attachments.
        host.waitFor(() -> files.getChildCount() > 0 && activity.<Spinner>findViewById(R.id.md_ProgramsSpn).getCount() > 1
                && activity.<Spinner>findViewById(R.id.md_classSpn).getCount() > 1);
        assertTrue(host.screenTexts().containsAll(Arrays.asList("מערכת שעות", "מצורפת מערכת השעות")));
        assertEquals(Arrays.asList("ירושלים", "תכנית בוקר", "זכר", "קבוצה א"), Arrays.asList(shown(R.id.md_BrunchesSpn),
                shown(R.id.md_ProgramsSpn), shown(R.id.md_genderSpn), shown(R.id.md_classSpn)));
        assertEquals(2, files.getChildCount());
        // Each attachment is a WebView; the first one loads the first file URL of server entry 1.
        assertEquals(host.server.systemMessages.get(1).LFileObj.get(0).nvFileURL,
                shadowOf((WebView) files.getChildAt(0)).getLastLoadedUrl());
    }

    private void openNewMessage() throws InterruptedException {
        loginWorker();
        drawer(2);
        messageList();
        activity.findViewById(R.id.sm_newMessage).performClick();
        waitForScreen(CreateMessageFragment.class);
        // Storage permission is granted before the attach helper clicks upload.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Picks a new file through the upload button's chooser. */
    private void attach(String name, int size) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        Files.write(f.toPath(), new byte[size]);
        activity.findViewById(R.id.sm_uploadFile).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private void drag(int from, EditText to) {
        View v = activity.findViewById(from);
        // The source must consume the touch down before the drop is sent, with the source view as
        // local state.
        assertTrue(v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        to.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(v).build());
    }

    @Test
    public void newSystemMessage() throws Exception {
        openNewMessage();
        Spinner branch = activity.findViewById(R.id.cm_BrunchesSpn), program = activity.findViewById(R.id.cm_ProgramsSpn),
                group = activity.findViewById(R.id.cm_classSpn);
        // An "all branches" entry comes first, then the two branches.
        assertEquals(Arrays.asList("כל הסניפים", "ירושלים", "תל אביב"), items(branch));
        // "All branches": all programs and groups.
        host.waitFor(() -> program.getCount() == 6 && group.getCount() == 4);
        branch.setSelection(1);
        // For branch 1, the program and group lists hold an "all" entry plus two of their own.
        host.waitFor(() -> program.getCount() == 3 && group.getCount() == 3);
        assertEquals(Arrays.asList("כל התכניות", "תכנית בוקר", "תכנית ערב"), items(program));
        assertEquals(Arrays.asList("כל הקבוצות", "קבוצה א", "קבוצה ב"), items(group));
        program.setSelection(1);
        group.setSelection(2);
        activity.<Spinner>findViewById(R.id.cm_genderSpn).setSelection(2);

        activity.<EditText>findViewById(R.id.cm_subject).setText("כנס");
        EditText text = activity.findViewById(R.id.cm_text_message);
        text.setText("שלום");
        // The cursor goes to the end of the four letters. Each drop inserts its token with a space
        // on both sides, so two drops give the double space asserted next.
        text.setSelection(4);
        drag(R.id.firstNameDrag, text);
        drag(R.id.lastNameDrag, text);
        assertEquals("שלום שם פרטי  שם משפחה ", text.getText().toString());

        attach("plan.pdf", 2000);
        attach("map.png", 100);
        // A .jpeg name gets the jpg extension that the type and size checks know.
        attach("photo.jpeg", 100);
        LinearLayout files = activity.findViewById(R.id.files);
        assertEquals(Arrays.asList("plan.pdf", "הסרה", "map.png", "הסרה", "photo.jpeg.jpg", "הסרה"), texts(files));
        // Removing plan.pdf leaves map.png first among two.
        files.getChildAt(0).findViewById(R.id.removeFile).performClick();
        assertEquals(2, files.getChildCount());

        activity.findViewById(R.id.sm_send).performClick();
        ListView list = messageList();
        assertEquals(activity.getString(R.string.Sucsses_send), ShadowToast.getTextOfLatestToast());
        // The server starts with four messages, three visible here, so the new message makes four
        // rows, placed first, and sits at server index 4.
        assertEquals(4, list.getCount());
        assertEquals("כנס", texts(row(list, 0)).get(0));
        host.waitFor(() -> !host.server.notifications.isEmpty());
        SystemMessages m = host.server.systemMessages.get(4);
        assertEquals(Arrays.asList(m.iSystemMessagesId), host.server.notifications);
        // The selected positions map to ids: branch row 1 to 1, program row 1 to 11, group row 2
        // to 102 and gender row 2 to 2.
        assertEquals(Arrays.asList(1, 11, 102, 2, text.getText().toString(), 2, "map.png"), Arrays.asList(m.iBranchId,
                m.iProgramId, m.iGroupId, m.iGenderId, m.nvContent, m.LFileObj.size(), m.LFileObj.get(0).nvFileName));
    }

    @Test
    public void newSystemMessageRejects() throws Exception {
        openNewMessage();
        EditText subject = activity.findViewById(R.id.cm_subject), text = activity.findViewById(R.id.cm_text_message);
        // An empty text or an empty subject each give err_empty.
        for (String[] st : new String[][]{{"כנס", ""}, {"", "שלום"}}) {
            subject.setText(st[0]);
            text.setText(st[1]);
            activity.findViewById(R.id.sm_send).performClick();
            assertEquals(activity.getString(R.string.err_empty), ShadowToast.getTextOfLatestToast());
        }
        // A txt file fails the type check and a 10-byte pdf fails the size check; neither is
        // added, as 384 checks.
        attach("notes.txt", 100);
        assertEquals(activity.getString(R.string.err_upload_file_type), ShadowToast.getTextOfLatestToast());
        attach("tiny.pdf", 10);
        assertEquals(activity.getString(R.string.err_upload_file_size), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.<LinearLayout>findViewById(R.id.files).getChildCount());

        // A user without branches: no program or group list loads, so there is no choice to send.
        activity.user.UserBranch.clear();
        // Goes back and reopens the screen so that it loads again with the emptied branch list.
        activity.onBackPressed();
        messageList();
        activity.findViewById(R.id.sm_newMessage).performClick();
        waitForScreen(CreateMessageFragment.class);
        settle();
        activity.<EditText>findViewById(R.id.cm_subject).setText("כנס");
        activity.<EditText>findViewById(R.id.cm_text_message).setText("שלום");
        activity.findViewById(R.id.sm_send).performClick();
        // With no program or group choice, the send is refused with err_all.
        assertEquals(activity.getString(R.string.err_all), ShadowToast.getTextOfLatestToast());
        settle();
        // The server still holds only its four seeded messages.
        assertEquals(4, host.server.systemMessages.size());
    }
}
