/*
 * Drives the worker's contact screens against the local WebService. Drawer item 3 opens the chat
 * subjects, and openChat taps a subject row and waits for ChatFragment and its message list. The
 * tests check the unread badge, row texts, bubble order, a student message that arrives by
 * polling, a sent answer reaching the server, polling after the activity returns from the
 * background, and deleted or empty chats that send nothing. The server's chat lists are changed
 * while holding the server's lock.
 */
package com.velnelia.nyteamappliction;

import static com.velnelia.nyteamappliction.AppHost.texts;
import static com.velnelia.nyteamappliction.SystemMessagesJobsTest.row;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.Chat;
import com.velnelia.nyteamappliction.Screens.CreateConnection.Chats.ChatFragment;
import com.velnelia.nyteamappliction.Screens.CreateConnection.Chats.ChatRecycler;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ContactJobsTest extends AppTest {

    /**
     * The subject list gets its adapter only once its server call answers, so the test waits for
     * that before tapping a row.
     */
    private ListView openChat(int subjectRow) throws InterruptedException {
        ListView list = activity.findViewById(R.id.cc_listChats);
        host.waitFor(() -> list.getAdapter() != null);
        // The tap goes to ci_wrapAll inside the row, whose own click listener opens the chat.
        row(list, subjectRow).findViewById(R.id.ci_wrapAll).performClick();
        waitForScreen(ChatFragment.class);
        ListView chat = activity.findViewById(R.id.c_chatRecyclerView);
        host.waitFor(() -> chat.getAdapter() != null);
        return chat;
    }

    /** Each message's bubble: y for the student's (chat_you), m for the worker's (chat_mine). */
    private static String bubbles(ListView chat) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < chat.getCount(); i++)
            s.append(row(chat, i).getTag() instanceof ChatRecycler.CustomViewMineHolder ? 'm' : 'y');
        return s.toString();
    }

    /** The student of the first subject writes the text. */
    private void studentWrites(String text) {
        Chat c = new Chat(1, 501, text, 501);
        c.iCreatedByUserTypeId = 1;
        c.nvUserName = "יוסי כהן";
        // The date is given as /Date(milliseconds+0200)/ with the current time.
        c.dtCreateDate = "/Date(" + System.currentTimeMillis() + "+0200)/";
        synchronized (host.server) {
            // Put at index 0 because the server's list keeps the newest message first, as the
            // saved.get(0) check below also relies on.
            host.server.chatSubjects.get(0).Chat.add(0, c);
        }
    }

    @Test
    public void contactChats() throws Exception {
        loginWorker();
        drawer(3);
        TextView unread = activity.findViewById(R.id.cc_numNewMess);
        // The badge fills in after its call answers; 2 is the expected unread total.
        host.waitFor(() -> unread.length() > 0);
        assertEquals("2", unread.getText().toString());
        ListView list = activity.findViewById(R.id.cc_listChats);
        host.waitFor(() -> list.getAdapter() != null);
        // Subject, unread badge (none at 0), latest message.
        assertEquals(Arrays.asList("שאלה על המלגה", "2", "ומתי היא תגיע?"), texts(row(list, 0)).subList(0, 3));
        assertEquals(Arrays.asList("החלפת קבוצה", "אין בעיה, עברת לקבוצה ב"), texts(row(list, 1)).subList(0, 2));

        ListView chat = openChat(0);
        assertEquals(Arrays.asList("יוסי כהן", "שאלה על המלגה"), host.screenTexts().subList(0, 2));
        // Five messages, of which only the third is the worker's.
        assertEquals("yymyy", bubbles(chat));
        assertEquals(Arrays.asList("worker", "המלגה אושרה"), texts(row(chat, 2)).subList(0, 2));

        // The student writes: the next poll shows it.
        studentWrites("ועוד שאלה");
        // Advancing the looper clock lets the chat's poll fire; the new message then arrives as
        // the sixth row.
        host.idleFor(500);
        host.waitFor(() -> chat.getCount() == 6);
        assertEquals("ועוד שאלה", texts(row(chat, 5)).get(1));

        // The worker answers.
        EditText content = activity.findViewById(R.id.c_content);
        content.setText("בשבוע הבא");
        activity.findViewById(R.id.c_send).performClick();
        // The field is cleared on send, before the server answers.
        assertEquals("", content.getText().toString());
        List<Chat> saved = host.server.chatSubjects.get(0).Chat;
        // The server's list grows from 6 to 7 once the post arrives, with the new message first.
        host.waitFor(() -> saved.size() == 7);
        assertEquals(Arrays.asList("בשבוע הבא", 501, 1), Arrays.asList(saved.get(0).nvContent, saved.get(0).iChatStudentId,
                saved.get(0).iCreatedByUserId));
        host.idleFor(500);
        host.waitFor(() -> chat.getCount() == 7);
        assertEquals("yymyyym", bubbles(chat));
        assertEquals(Arrays.asList("worker", "בשבוע הבא"), texts(row(chat, 6)).subList(0, 2));
    }

    @Test
    public void chatPollsAgainAfterBackground() throws Exception {
        loginWorker();
        drawer(3);
        ListView chat = openChat(0);
        // Pause, stop, restart, start and resume take the activity through the background; the new
        // message must still arrive afterwards, so polling has to resume.
        host.controller.pause().stop().restart().start().resume();
        studentWrites("ועוד שאלה");
        host.idleFor(500);
        host.waitFor(() -> chat.getCount() == 6);
        assertEquals("ועוד שאלה", texts(row(chat, 5)).get(1));
    }

    @Test
    public void deletedChatCannotSend() throws Exception {
        loginWorker();
        drawer(3);
        ListView chat = openChat(2);
        // The deleted subject loads one row, fills the field with "delete" and disables send.
        assertEquals(1, chat.getCount());
        assertEquals("delete", activity.<EditText>findViewById(R.id.c_content).getText().toString());
        assertFalse(activity.findViewById(R.id.c_send).isEnabled());
    }

    /** A chat that loads no message: a tap on send sends nothing and keeps the text. */
    @Test
    public void emptyChatSendsNothing() throws Exception {
        loginWorker();
        drawer(3);
        ListView list = activity.findViewById(R.id.cc_listChats);
        host.waitFor(() -> list.getAdapter() != null);
        synchronized (host.server) {
            // The second subject's messages are removed after the list loaded but before the chat
            // opens, so the chat loads none.
            host.server.chatSubjects.get(1).Chat.clear();
        }
        ListView chat = openChat(1);
        // settle lets the empty load finish before typing; the second settle lets any send finish
        // before the checks that the text stayed and the server got nothing.
        settle();
        EditText content = activity.findViewById(R.id.c_content);
        content.setText("שלום");
        activity.findViewById(R.id.c_send).performClick();
        settle();
        assertEquals("שלום", content.getText().toString());
        assertEquals(0, chat.getCount());
        assertTrue(host.server.chatSubjects.get(1).Chat.isEmpty());
    }
}
