/*
 * Robolectric tests that drive the app's SMS screens against an IBox installed anew for each test,
 * together with a Contacts provider. Each test flow runs once for box type "11" and once for box
 * type "9"; the test names call these a paged box and a time-synced box. A test first seeds
 * messages into the box's store while nothing is connected. openList then connects MainActivity to
 * the box and opens MessageListActivity, and the test checks three things: the views, the JSON
 * commands recorded in box.commands, and rows read from the app's message tables with raw SQL.
 * Background work is awaited with IBox.waitUntil and host.idle, and tap idles after every click.
 * The fields main and screen change whenever a list is launched or relaunched.
 */
package com.obrilix.sagosim.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.db.DatabaseHelper;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.start.Contacts;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.CallingActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.activity.MessageListActivity;
import com.obrilix.sagosim.ui.activity.NewMessageActivity;
import com.obrilix.sagosim.ui.fragment.MessageAboutFragment;
import com.obrilix.sagosim.ui.fragment.MessageDetailFragment;
import com.obrilix.sagosim.ui.fragment.NewMessageFragment;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.tencent.sagosim.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS from Home › messages (J25–J33) against the stand-in iBox, for both box types. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    /**
     * Launches every activity under test and is closed after each test in close().
     */
    private final Host host = new Host();
    /**
     * Replaced in setUp, so commands, SMS and SIM state never carry over from one test to the
     * next.
     */
    private IBox box;
    private Contacts contacts;
    /**
     * Set by openList. Tests read the unread badge from it and launch the list through its
     * app_message view.
     */
    private MainActivity main;
    /**
     * Set by launchList and reassigned when a test reopens the list. The helpers click, fragment
     * and list all look inside it.
     */
    private MessageListActivity screen;

    @Before
    public void setUp() {
        box = IBox.install();
        contacts = Contacts.install();
        // Giving 10086 a contact is what makes its conversation row show a name and a photo
        // instead of the bare number.
        contacts.add("Mum", "10086");
        // Type 1 is received and type 0 is sent, matching the parity rule in seedThread. 10086
        // gets a read received message and a newer sent one, and 10010 gets a single unread
        // received one, so every list starts with two rows and one unread message.
        seed("10086", "old", 1, false, "2024-01-02 08:00:00");
        seed("10010", "mid", 1, true, "2024-01-03 09:30:00");
        seed("10086", "new", 0, false, "2024-01-04 10:15:00");
    }

    @After
    public void close() {
        host.close();
    }

    // ---- J25 ----

    @Test
    public void conversationListOfAPagedBoxAndOfflineFromTheDatabase() {
        ListView list = openList("11");
        assertRows(list);
        // The only unread message is 10010's "mid", so the stored count is 1.
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("unread_message"));
        // Proves the second list is built from the database alone, because no command may reach
        // the box while it is reopened.
        offlineReopen();
        assertRows(list());
    }

    @Test
    public void conversationListOfATimeSyncedBoxAndOfflineFromTheDatabase() {
        ListView list = openList("9");
        assertRows(list);
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("unread_message"));
        offlineReopen();
        assertRows(list());
    }

    /**
     * Rows are ordered newest first, so 10086, whose last message "new" is the latest seeded one,
     * is above 10010. The time columns split the seeded time into month-day and hour-minute.
     */
    private void assertRows(ListView list) {
        IBox.waitUntil(() -> list.getChildCount() == 2 && "Mum".equals(text(list.getChildAt(0), R.id.message_name))
                && photo(list.getChildAt(0).findViewById(R.id.message_icon))
                && "10010".equals(text(list.getChildAt(1), R.id.message_name)));
        // The synced list is stored before a test goes on: a push racing that save is overwritten by it.
        IBox.waitUntil(() -> has("11".equals(AppInfo.ibox_type) ? T3 : T1, "10010", "mid"));
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("new", text(first, R.id.message_content));
        assertEquals("01-04", text(first, R.id.message_time));
        assertEquals("10:15", text(first, R.id.message_hour));
        assertTrue(photo(first.findViewById(R.id.message_icon)));
        // 10010 has no contact, so its row must not show a contact photo.
        assertTrue(!photo(second.findViewById(R.id.message_icon)));
        // Only the unread 10010 row shows the unread marker; 10086's messages are all read.
        assertEquals(View.GONE, first.findViewById(R.id.message_notread).getVisibility());
        assertEquals("10010", text(second, R.id.message_name));
        assertEquals("mid", text(second, R.id.message_content));
        assertEquals(View.VISIBLE, second.findViewById(R.id.message_notread).getVisibility());
    }

    /**
     * The list is finished first so that the relaunch below creates a new screen. Powering the box
     * off and dropping the link, then waiting for AppInfo to see the disconnect, leaves the new
     * list with no box to ask; the command count must stay the same across the launch.
     */
    private void offlineReopen() {
        screen.finish();
        box.poweredOn = false;
        box.dropLink();
        IBox.waitUntil(() -> !AppInfo.isBleConnected);
        int commands = box.commands.size();
        screen = launchList();
        assertEquals(commands, box.commands.size());
    }

    /** A later sync of a paged box writes the box's changes of a message into its saved thread copy. */
    @Test
    public void aResyncOfAPagedBoxUpdatesTheSavedThreadCopies() {
        assertRows(openList("11"));
        // Column 2 is the read column of rows; for 10010's unread message in T3 it is "1" after
        // the first sync.
        assertEquals("1", rows(T3, "10010").get(0)[2]);
        box.sms.forEach(m -> m.unread = false);     // read on the box itself
        screen.finish();
        // Relaunching the list starts a new sync. Only the box's flags changed, so the "0" awaited
        // below can only come from that sync.
        screen = launchList();
        IBox.waitUntil(() -> "0".equals(rows(T3, "10010").get(0)[2]));
    }

    // ---- J26 ----

    @Test
    public void markConversationsReadOfAPagedBox() {
        markRead("11");
        // For a paged box the conversation table T2 is checked after marking.
        assertEquals("0", rows(T2, "10010").get(0)[2]);
    }

    @Test
    public void markConversationsReadOfATimeSyncedBox() {
        markRead("9");
        assertEquals("1", rows(T1, "10010").get(0)[2]);
    }

    /**
     * Tapping title_opt enters edit mode, and tapping show_layout ticks rows 0 and 2, leaving row
     * 1 unticked. The mark button must offer is_read. After the tap, the action 100033 command
     * must name 10010, every box message must be read, the title must be back to edit, the stored
     * unread count must be 0 and MainActivity's badge must be hidden.
     */
    private void markRead(String type) {
        ListView list = openListWithTwoUnread(type);
        click(R.id.title_opt);
        tap(list.getChildAt(0).findViewById(R.id.show_layout));
        tap(list.getChildAt(2).findViewById(R.id.show_layout));
        TextView mark = (TextView) screen.findViewById(R.id.message_mark_read_layout);
        assertEquals(screen.getString(R.string.is_read), mark.getText().toString());
        tap(mark);
        IBox.waitUntil(() -> list.getChildAt(2).findViewById(R.id.message_notread).getVisibility() == View.GONE);
        assertTrue(box.lastCommand(100033).contains("\"number\":\"10010\""));
        assertTrue(box.sms.stream().noneMatch(m -> m.unread));
        assertEquals(screen.getString(R.string.edit), ((TextView) screen.findViewById(R.id.title_opt)).getText().toString());
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt("unread_message"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.message_unread_num).getVisibility());
    }

    /** The edit bar of a time-synced box offers the same before a tick as after it is undone: read rows count as read. */
    @Test
    public void editingAListOfATimeSyncedBoxCountsReadConversationsAsRead() {
        // Marks every box message read before connecting, so the list starts with nothing unread.
        box.sms.forEach(m -> m.unread = false);
        ListView list = openList("9");
        IBox.waitUntil(() -> list.getChildCount() == 2 && has(T1, "10010", "mid"));
        click(R.id.title_opt);
        TextView mark = (TextView) screen.findViewById(R.id.message_mark_read_layout);
        String offer = mark.getText().toString();
        boolean enabled = mark.isEnabled();
        // Ticking and then unticking the same row returns the selection to empty, so the offer
        // must match the one captured before.
        tap(list.getChildAt(0).findViewById(R.id.show_layout));
        tap(list.getChildAt(0).findViewById(R.id.show_layout));
        assertEquals(offer, mark.getText().toString());
        assertEquals(enabled, mark.isEnabled());
    }

    @Test
    public void openingAConversationOfAPagedBoxMarksItRead() {
        openingMarksRead("11");
    }

    @Test
    public void openingAConversationOfATimeSyncedBoxMarksItRead() {
        openingMarksRead("9");
    }

    private void openingMarksRead(String type) {
        ListView list = openListWithTwoUnread(type);
        // 3 is the two unread messages of 10000 plus 10010's "mid".
        TextView badge = (TextView) main.findViewById(R.id.message_unread_num);
        assertEquals("3", badge.getText().toString());
        // Opens row 0, the 10000 conversation. Its two unread messages leave the badge, and 1
        // remains for 10010.
        list.performItemClick(list.getChildAt(0), 0, 0);
        IBox.waitUntil(() -> "1".equals(badge.getText().toString()));
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("unread_message"));
        assertTrue(box.lastCommand(100033).contains("10000"));
    }

    /** The list with a conversation 10000 (the box's latest, first row) of two unread messages; once it is stored. */
    private ListView openListWithTwoUnread(String type) {
        // Both are received and unread; the list has three rows once 10000's later message "b" is
        // stored.
        seed("10000", "a", 1, true, "2024-01-01 07:00:00");
        seed("10000", "b", 1, true, "2024-01-01 07:30:00");
        ListView list = openList(type);
        // The list table is T2 for "11" and T1 for "9".
        IBox.waitUntil(() -> list.getChildCount() == 3 && has("11".equals(type) ? T2 : T1, "10000", "b"));
        return list;
    }

    // ---- J27 ----

    @Test
    public void deleteConversationsOfAPagedBox() {
        deleteConversations("11");
    }

    @Test
    public void deleteConversationsOfATimeSyncedBox() {
        deleteConversations("9");
    }

    /**
     * Ticks the checkbox of row 0, which is 10086 by the order checked in assertRows, and deletes.
     * The remaining row must be 10010's "mid". The box must drop every 10086 message, the action
     * 100028 command must name 10086, and the saved rows must go from both the list table and T3.
     */
    private void deleteConversations(String type) {
        ListView list = openList(type);
        assertRows(list);
        click(R.id.title_opt);
        tap(list.getChildAt(0).findViewById(R.id.checkbox));
        click(R.id.message_del_layout);
        IBox.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("mid", text(list.getChildAt(0), R.id.message_content));
        IBox.waitUntil(() -> box.sms.stream().noneMatch(m -> m.number.equals("10086")));
        assertTrue(box.lastCommand(100028).contains("\"number\":\"10086\""));
        IBox.waitUntil(() -> rows("11".equals(type) ? T2 : T1, "10086").isEmpty() && rows(T3, "10086").isEmpty());
    }

    // ---- J28 ----

    @Test
    public void readAConversationOfAPagedBoxPageByPage() {
        // Thread of 10000 with ids 1 to 12. The first page holds 6 bubbles and the oldest shown is
        // m7, so it covers m7 to m12. The first page request carries an empty lastId.
        seedThread();
        ListView thread = openThread("11", 0, 6);
        assertTrue(box.lastCommand(100043).contains("\"number\":\"10000\",\"lastId\":\"\""));
        assertBubbles(thread, 7);
        // Pulling down at the top asks for the next page with lastId "7", the id of the oldest
        // bubble shown. After it the thread holds all 12, the oldest is m1 and T3 keeps a copy of
        // each.
        pull(thread);
        IBox.waitUntil(() -> thread.getAdapter().getCount() == 12);
        assertTrue(box.lastCommand(100043).contains("\"lastId\":\"7\""));
        assertBubbles(thread, 1);
        IBox.waitUntil(() -> rows(T3, "10000").size() == 12);
    }

    @Test
    public void readAConversationOfATimeSyncedBox() {
        seedThread();
        // A time-synced box gives the whole thread at once: 12 bubbles starting at m1.
        ListView thread = openThread("9", 0, 12);
        assertBubbles(thread, 1);
    }

    /** m1..m12 with the box's ids 1..12: odd ones received, even ones sent. */
    private void seedThread() {
        for (int i = 1; i <= 12; i++) {
            // i % 2 gives type 1 for odd i (received) and 0 for even i (sent). Day i of the month
            // at 12:00 is stored, and the box id set to i is what page requests send back as
            // lastId.
            seed("10000", "m" + i, i % 2, false, String.format("2024-02-%02d 12:00:00", i)).id = i;
        }
    }

    /** The oldest bubble shown is message first: odd ones received, even ones sent, dated. */
    private void assertBubbles(ListView thread, int first) {
        // Scrolling to the top and idling lays out the two oldest bubbles as children 0 and 1. For
        // first = 7, child 0 must be received m7 and child 1 sent m8.
        thread.setSelection(0);
        host.idle(0);
        for (int i = 0; i < 2; i++) {
            View row = thread.getChildAt(i);
            int n = first + i;
            boolean sent = n % 2 == 0;
            assertEquals("m" + n, text(row, sent ? R.id.send_text : R.id.receive_text));
            // The date shows month-day, so bubble n shows 02- followed by n as two digits, for
            // example 02-07 for n = 7.
            assertEquals(String.format("02-%02d", n), text(row, R.id.message_detail_date));
            assertEquals("12:00", text(row, R.id.message_detail_hour));
        }
    }

    // ---- J29 ----

    @Test
    public void replyInAConversationOfAPagedBox() {
        replyInAConversation("11");
    }

    @Test
    public void replyInAConversationOfATimeSyncedBox() {
        replyInAConversation("9");
    }

    private void replyInAConversation(String type) {
        // Row 1 is 10010, whose thread has the one message "mid". The new bubble lands at position
        // 1.
        ListView thread = openThread(type, 1, 1);
        send(thread, "hello");
        assertEquals("hello", text(thread.getChildAt(1), R.id.send_text));
        String sent = box.lastCommand(100005);
        assertTrue(sent.contains("\"number\":\"10010\"") && sent.contains("\"content\":\"hello\""));
        // The send-fail marker is hidden once the send succeeds.
        IBox.waitUntil(() -> thread.getChildAt(1).findViewById(R.id.send_fail).getVisibility() == View.GONE);
        IBox.waitUntil(() -> saved(type, "10010", "hello"));

        box.simType = "non Subscription";   // the box's SIM fails after the app last saw it
        send(thread, "lost");
        // Status "1" on the adapter item marks the failed send, shown by the send_fail marker.
        IBox.waitUntil(() -> "1".equals(((MessageDataDB) thread.getAdapter().getItem(2)).getStatus()));
        assertEquals(View.VISIBLE, thread.getChildAt(2).findViewById(R.id.send_fail).getVisibility());
        String table = "11".equals(type) ? T3 : T1;     // the saved rows follow, for a thread read again
        // Column 3 of rows is the status: "0" for the delivered "hello" and "1" for "lost".
        IBox.waitUntil(() -> rows(table, "10010").stream().filter(m -> m[0].equals("hello") && m[3].equals("0")
                || m[0].equals("lost") && m[3].equals("1")).count() == 2);
    }

    private void send(ListView thread, String content) {
        // The count is taken before typing, so the wait below needs exactly one new child.
        int count = thread.getAdapter().getCount();
        ((EditText) screen.findViewById(R.id.send_data)).setText(content);
        click(R.id.send);
        IBox.waitUntil(() -> thread.getChildCount() == count + 1);
    }

    /**
     * A paged box's message must reach both the thread copies (T3) and the list table (T2); a
     * time-synced box's goes to T1 only.
     */
    private boolean saved(String type, String number, String content) {
        if ("11".equals(type)) {
            return has(T3, number, content) && has(T2, number, content);
        }
        return has(T1, number, content);
    }

    // ---- J30 ----

    @Test
    public void composeToTypedAndPickedRecipientsOfAPagedBox() {
        composeToTypedAndPickedRecipients("11");
    }

    @Test
    public void composeToTypedAndPickedRecipientsOfATimeSyncedBox() {
        composeToTypedAndPickedRecipients("9");
    }

    private void composeToTypedAndPickedRecipients(String type) {
        // The contact's number has spaces and its name has a space. Both are dropped in what the
        // test expects: the tag is the name without its space, and the number is sent as
        // 13900001111.
        long dad = contacts.add("Dad Li", "139 0000 1111");
        ListView list = openList(type);
        assertRows(list);
        // title_img on the list screen opens NewMessageFragment.
        click(R.id.title_img);
        NewMessageFragment compose = fragment(NewMessageFragment.class);
        EditText to = (EditText) compose.getView().findViewById(R.id.message_receiver);
        // The trailing space ends the typed number as a tag.
        to.setText("10010 ");
        for (int i = 0; i < 2; i++) {   // the second pick of the same contact is refused
            // Each pass taps add_contact and answers the picker with the same contact URI built
            // from its id.
            tap(compose.getView().findViewById(R.id.add_contact));
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, dad)));
        }
        assertToast(R.string.number_has_been_added);
        // The typed number is followed by one tag for the picked contact, not two.
        assertEquals("10010 DadLi ", to.getText().toString());
        ((EditText) compose.getView().findViewById(R.id.newmessage_content)).setText("dinner");
        // Commands are counted from here, so sent() sees only this send.
        int before = box.commands.size();
        // The app's database is held by the main thread meanwhile, so a row saved from another
        // thread waits until the replies are handled: the rows are saved before the SMS is sent.
        SQLiteDatabase db = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The transaction holds the database until the box has replied. It is ended in finally so
        // that a failed wait does not leave it held for the next test.
        db.beginTransaction();
        try {
            tap(compose.getView().findViewById(R.id.send_message));
            IBox.waitUntil(() -> box.sms.stream().filter(m -> m.content.equals("dinner")).count() == 2);
            // One action 100005 command per recipient, in the field's order: 10010 first, then the
            // contact's number with its spaces removed.
            List<String> sent = sent(before, 100005);
            assertEquals(2, sent.size());
            assertTrue(sent.get(0).contains("\"number\":\"10010\""));
            assertTrue(sent.get(1).contains("\"number\":\"13900001111\""));
            IBox.waitUntil(() -> saved(type, "10010", "dinner") && saved(type, "13900001111", "dinner"));
            String table = "11".equals(type) ? T3 : T1;     // the thread's rows take the box's 200005 status
            IBox.waitUntil(() -> rows(table, "10010").stream().anyMatch(m -> m[0].equals("dinner") && m[3].equals("0"))
                    && rows(table, "13900001111").stream().anyMatch(m -> m[0].equals("dinner") && m[3].equals("0")));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Once the database is free the compose screen closes and both new conversations head the
        // list. 10010's old row is replaced by its new message, and 10086 drops to third.
        IBox.waitUntil(() -> !compose.isAdded() && list.getChildCount() == 3);
        assertEquals("dinner", text(list.getChildAt(0), R.id.message_content));
        assertEquals("dinner", text(list.getChildAt(1), R.id.message_content));
        assertEquals("new", text(list.getChildAt(2), R.id.message_content));
    }

    // ---- J31 ----

    @Test
    public void forwardCopyAndDeleteOneMessageOfAPagedBox() {
        forwardCopyAndDeleteOneMessage("11");
    }

    @Test
    public void forwardCopyAndDeleteOneMessageOfATimeSyncedBox() {
        forwardCopyAndDeleteOneMessage("9");
    }

    private void forwardCopyAndDeleteOneMessage(String type) {
        // Row 0 is 10086, whose thread shows "old" (received) and "new" (sent).
        ListView thread = openThread(type, 0, 2);
        contextMenu(thread, 0, R.id.copy);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("old", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Forwarding the sent bubble opens NewMessageFragment with its text. Tapping title_img
        // closes it without sending.
        contextMenu(thread, 1, R.id.transmit);
        NewMessageFragment forward = fragment(NewMessageFragment.class);
        assertEquals("new", ((EditText) forward.getView().findViewById(R.id.newmessage_content)).getText().toString());
        tap(forward.getView().findViewById(R.id.title_img));
        IBox.waitUntil(() -> !forward.isAdded());

        // The uuid is read from the box store before deleting, so the command and the saved rows
        // can be matched to it.
        String uuid = box.sms.stream().filter(m -> m.content.equals("old")).findFirst().get().uuid;
        // For a paged box the wait covers both thread copies of 10086 in T3, so the deletion below
        // removes a row that is already saved.
        IBox.waitUntil(() -> !"11".equals(type) || rows(T3, "10086").size() == 2);
        contextMenu(thread, 0, R.id.delete);
        IBox.waitUntil(() -> thread.getAdapter().getCount() == 1);
        // Deleting one message sends action 100028 with that message's uuid, while deleting a
        // conversation names the number.
        assertTrue(box.lastCommand(100028).contains("\"uuid\":\"" + uuid + "\""));
        assertEquals("new", text(thread.getChildAt(0), R.id.send_text));
        assertTrue(box.sms.stream().noneMatch(m -> m.uuid.equals(uuid)));
        IBox.waitUntil(() -> rows("11".equals(type) ? T3 : T1, "10086")
                .stream().noneMatch(m -> uuid.equals(m[1])));
    }

    /**
     * A long click opens an AlertDialog whose list items are MenuItems. The item whose id matches
     * is clicked; if none matches, nothing is clicked.
     */
    private void contextMenu(ListView thread, int position, int item) {
        thread.getChildAt(position).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ((android.app.AlertDialog) menu).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == item) {
                items.performItemClick(null, i, i);
            }
        }
        host.idle(0);
    }

    // ---- J32 ----

    @Test
    public void contactCardAndCallingFromIt() {
        // Row 0 of a time-synced list is 10086, so the title shows its contact's name.
        openThread("9", 0, 2);
        assertEquals("Mum", ((TextView) screen.findViewById(R.id.title_message_number)).getText().toString());
        click(R.id.title_ope);
        MessageAboutFragment card = fragment(MessageAboutFragment.class);
        assertEquals("10086", ((TextView) card.getView().findViewById(R.id.number)).getText().toString());
        assertTrue(photo(card.getView().findViewById(R.id.message_icon)));
        tap(card.getView().findViewById(R.id.call));
        // The call starts CallingActivity with the number as an extra, and an action 100001
        // command naming 10086 reaches the box.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("10086", call.getStringExtra("number"));
        IBox.waitUntil(() -> box.lastCommand(100001) != null);
        assertTrue(box.lastCommand(100001).contains("\"number\":\"10086\""));
        // finish closes the contact card.
        tap(card.getView().findViewById(R.id.finish));
        IBox.waitUntil(() -> !card.isAdded());
    }

    // ---- J33 ----

    @Test
    public void receiveAnSmsPushedByTheBoxOfAPagedBox() {
        receiveAnSmsPushedByTheBox("11");
    }

    @Test
    public void receiveAnSmsPushedByTheBoxOfATimeSyncedBox() {
        receiveAnSmsPushedByTheBox("9");
    }

    private void receiveAnSmsPushedByTheBox(String type) {
        ListView list = openList(type);
        assertRows(list);
        // 10010's conversation moves to the top with "ping". The count stays at 2 conversations
        // and the badge goes to 2: "mid" plus "ping".
        box.pushSms("10010", "ping");
        IBox.waitUntil(() -> "ping".equals(text(list.getChildAt(0), R.id.message_content)));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.message_notread).getVisibility());
        assertEquals("new", text(list.getChildAt(1), R.id.message_content));
        assertEquals("2", ((TextView) main.findViewById(R.id.message_unread_num)).getText().toString());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The newest notification carries the SMS text.
        assertEquals("ping", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        assertTrue(has("11".equals(type) ? T2 : T1, "10010", "ping"));

        // Opens 10086's thread, whose two bubbles are awaited below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ListView thread = threadList();
        IBox.waitUntil(() -> thread.getAdapter().getCount() == 2);
        box.pushSms("10086", "call me");
        box.pushSms("10086", "now");        // both come before the open thread marks them read
        IBox.waitUntil(() -> has("11".equals(type) ? T2 : T1, "10086", "now"));
        // Each SMS marks the thread read; while the database is held, both marks find the rows unread.
        SQLiteDatabase db = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.beginTransaction();
        try {
            // Two pushes add two bubbles to the open thread, making 4. The idle lets both
            // read-marks run while the rows are still unread.
            IBox.waitUntil(() -> thread.getAdapter().getCount() == 4);
            host.idle(300);
        } finally {
            db.endTransaction();
        }
        // When the database is freed, only 10010's two unread messages may remain counted.
        IBox.waitUntil(() -> SharedPreferencesUtil.getInstance().getInt("unread_message") == 2);   // 10010's two
        // The idle lets any second read-mark run; the count must still be 2, so 10086's two
        // messages were subtracted once.
        host.idle(500);                     // and stays: the rows are counted once
        assertEquals(2, SharedPreferencesUtil.getInstance().getInt("unread_message"));
        assertTrue(shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "Mum".equals(shadowOf(n).getContentTitle().toString())));
    }

    /** One push may carry several SMS: each is notified and stored, and the list shows each conversation's last. */
    @Test
    public void receiveSeveralSmsInOnePush() {
        ListView list = openList("11");
        assertRows(list);
        // 10010's last message in the push is "three", so 10010 heads the list, and 10086 follows
        // with "one".
        box.pushSmsTogether("10086", "one", "10010", "two", "10010", "three");
        IBox.waitUntil(() -> "three".equals(text(list.getChildAt(0), R.id.message_content))
                && "one".equals(text(list.getChildAt(1), R.id.message_content)));
        assertEquals(2, list.getAdapter().getCount());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            shown.add(shadowOf(n).getContentText().toString());
        }
        // Sorting makes the check independent of the order in which notifications were posted.
        Collections.sort(shown);
        assertEquals(Arrays.asList("one", "three", "two"), shown);
        assertTrue(has(T2, "10086", "one") && has(T2, "10010", "three"));
    }

    // ---- the rules they rest on ----

    /** A row shows its own number's name, though a lookup begun for an item it showed before ends late; till then its number. */
    @Test
    public void aLateNameLookupNamesTheRowThatShowsItsNumber() {
        ListView list = openList("11");
        assertRows(list);
        // Lookups for 10086 are held back until slow is cleared below.
        contacts.slow = "10086";            // Mum's name comes late
        box.pushSms("10010", "ping");       // the second row now shows Mum
        IBox.waitUntil(() -> "ping".equals(text(list.getChildAt(0), R.id.message_content)));
        // The recycled row now holds 10086 while its lookup is pending, so it shows the number and
        // not the name left from the row's earlier item.
        assertEquals("10086", text(list.getChildAt(1), R.id.message_name));    // not 10010 left from before
        box.pushSms("10000", "hi");         // and now 10010, Mum is third
        IBox.waitUntil(() -> list.getChildCount() == 3 && "hi".equals(text(list.getChildAt(0), R.id.message_content)));
        contacts.slow = null;
        // The late name must land on the row that now shows 10086, which is third.
        IBox.waitUntil(() -> "Mum".equals(text(list.getChildAt(2), R.id.message_name)));
        host.idle(200);
        // After a further 200 ms the row for 10010 still shows 10010, so the late result did not
        // land on it.
        assertEquals("10010", text(list.getChildAt(1), R.id.message_name));
    }

    @Test
    public void loadingMoreOfAPagedListAppendsTheOlderConversationsOnce() {
        for (int i = 1; i <= 12; i++) {
            // Numbers 20011 to 20022, for example i = 3 gives 20013 with "c3". Each is one
            // received, read message dated on day i at 12:00.
            seed("200" + (10 + i), "c" + i, 1, false, String.format("2024-03-%02d 12:00:00", i));
        }
        ListView list = openList("11");
        // The first sync gives 11 items, among them 20013's conversation.
        IBox.waitUntil(() -> list.getAdapter().getCount() == 11 && has(T3, "20013", "c3"));
        scrollToEnd(list);
        // Dragging to the end loads the older conversations once: 11 become 14, and no item
        // appears twice.
        IBox.waitUntil(() -> list.getAdapter().getCount() == 14);
        assertTrue(box.lastCommand(100043).contains("\"lastId\":\"5\""));
        list.setSelection(13);
        host.idle(0);
        // The three oldest conversations end the list: c1, then 10086 with "new", then 10010 with
        // "mid".
        assertEquals("mid", text(list.getChildAt(list.getChildCount() - 1), R.id.message_content));
        assertEquals("new", text(list.getChildAt(list.getChildCount() - 2), R.id.message_content));
        assertEquals("c1", text(list.getChildAt(list.getChildCount() - 3), R.id.message_content));
    }

    @Test
    public void aSecondSyncOfATimeSyncedBoxAsksFromTheLastTimeAndCountsNothingTwice() {
        assertRows(openList("9"));
        // A relaunch runs a second sync, and action 100006 commands are counted from the start of
        // the test.
        screen.finish();
        screen = launchList();
        IBox.waitUntil(() -> sent(0, 100006).size() == 2);
        // The second request starts from the time of the newest synced message.
        assertTrue(sent(0, 100006).get(1).contains("\"fromTime\":\"2024-01-04 10:15:00\""));
        assertRows(list());
        // The unread count stays 1, so the resync added nothing twice.
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("unread_message"));
    }

    @Test
    public void refusalsWithoutTextRecipientOrSim() {
        ListView thread = openThread("9", 0, 2);
        int commands = box.commands.size();
        // Sending with an empty text field is refused with a toast.
        click(R.id.send);
        assertToast(R.string.content_should_not_be_null);
        box.simType = "non Subscription";
        // Pushing the status makes the app see the failed SIM, unlike the reply test, which
        // changes the SIM without telling the app.
        box.pushStatus();
        IBox.waitUntil(() -> "non Subscription".equals(AppInfo.simCard));
        ((EditText) screen.findViewById(R.id.send_data)).setText("x");
        click(R.id.send);
        assertToast(R.string.no_sim_card);
        click(R.id.title_ope);
        // title_ope opens the contact card, and its call button is refused without starting any
        // activity.
        click(R.id.call);
        assertToast(R.string.no_sim_card);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Two back presses go back toward the list, where title_img opens the compose screen.
        screen.onBackPressed();
        screen.onBackPressed();
        click(R.id.title_img);
        NewMessageFragment compose = fragment(NewMessageFragment.class);
        ((EditText) compose.getView().findViewById(R.id.newmessage_content)).setText("x");
        click(R.id.send_message);
        assertToast(R.string.recipient_cannot_be_empty);
        ((EditText) compose.getView().findViewById(R.id.message_receiver)).setText("10010 ");
        click(R.id.send_message);
        assertToast(R.string.no_sim_card);
        // From the count taken after the thread opened, no action 100005 or 100001 command reached
        // the box.
        assertTrue(sent(commands, 100005).isEmpty() && sent(commands, 100001).isEmpty());
        assertEquals(2, thread.getAdapter().getCount());
    }

    private void assertToast(int text) {
        assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private IBox.Sms seed(String number, String content, int type, boolean unread, String time) {
        // Setting type, unread and time after the push overwrites the values that pushSms gave
        // this message.
        IBox.Sms m = box.pushSms(number, content);   // not connected yet: it only goes in the box's store
        m.type = type;
        m.unread = unread;
        m.time = time;
        return m;
    }

    /**
     * The box reports this manufacturer when the app connects, so the type must be set before the
     * launch. openList waits until the service exists, connects to the box, and waits until the
     * app knows the link, the box type and the SIM before it opens the list.
     */
    private ListView openList(String manufacturer) {
        box.manufacturer = manufacturer;
        main = host.launch(MainActivity.class);
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        main.getBluetoothService().connect(IBox.ADDRESS);
        IBox.waitUntil(() -> AppInfo.isBleConnected && manufacturer.equals(AppInfo.ibox_type) && AppInfo.simCard != null);
        screen = launchList();
        return list();
    }

    private MessageListActivity launchList() {
        // Robolectric only records the intent, so it is checked and then launched through host.
        tap(main.findViewById(R.id.app_message));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        return host.launch(MessageListActivity.class, next);
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.message_recylerview);
    }

    private ListView openThread(String type, int row, int bubbles) {
        ListView list = openList(type);
        // Waits until the row is laid out, so it can be clicked.
        IBox.waitUntil(() -> list.getChildCount() > row);
        list.performItemClick(list.getChildAt(row), row, row);
        ListView thread = threadList();
        // The thread is ready when its adapter holds the expected number of bubbles.
        IBox.waitUntil(() -> thread.getAdapter().getCount() == bubbles);
        host.idle(0);
        return thread;
    }

    private ListView threadList() {
        // The idle lets the click add MessageDetailFragment before it is looked up.
        host.idle(0);
        return (ListView) fragment(MessageDetailFragment.class).getView().findViewById(R.id.message_detail_listview);
    }

    /** A slow drag from the bottom of the list to far above it, so it stops on its last row. */
    private void scrollToEnd(ListView list) {
        // 30 moves of 50 px, each 200 ms apart, drag the finger 1500 px up over 6 s. The up event
        // comes 400 ms after the last move, at the same point, so the list stops on its last row.
        long t = SystemClock.uptimeMillis();
        float y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 10, y - i * 50, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 6400, MotionEvent.ACTION_UP, 10, y - 1500, 0));
        host.idle(0);
    }

    private static void pull(ListView list) {
        // A drag of 295 px downward from the top edge, without an idle: callers wait for the page
        // that follows.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> cls) {
        host.idle(0);
        return (T) screen.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    private void click(int id) {
        View view = null;
        // Only added, visible fragments with a view are searched, and the last one holding the id
        // wins. If none holds it, view stays null and tap throws a NullPointerException.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden() && f.getView() != null && f.getView().findViewById(id) != null) {
                view = f.getView().findViewById(id);
            }
        }
        tap(view);
    }

    /** A user's tap: the next one can only come after the main thread has run (ButterKnife debounces). */
    private void tap(View view) {
        view.performClick();
        host.idle(0);
    }

    private List<String> sent(int from, int action) {
        List<String> out = new ArrayList<>();
        // The copy keeps iteration stable while commands are added from other threads. from is a
        // size recorded earlier, so only later commands are scanned.
        for (String c : new ArrayList<>(box.commands).subList(from, box.commands.size())) {
            if (c.contains("\"action\":\"" + action + "\"")) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * The tests read T2 and T3 for a paged box and T1 for a time-synced box.
     */
    private static final String T1 = "tb_message", T2 = "tb_message2", T3 = "tb_message3";

    /** content, uuid, read and status of a number's rows in one of the app's message tables. */
    private static List<String[]> rows(String table, String number) {
        try {
            // Rows come back as strings in the selected order: content is index 0, uuid 1, read 2
            // and status 3. The table name comes only from the constants above.
            return DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(MessageDataDB.class)
                    .queryRaw("SELECT content, uuid, read, status FROM " + table + " WHERE number=?", number).getResults();
        } catch (java.sql.SQLException e) {
            // A query failure fails the test instead of looking like an empty table.
            throw new AssertionError(e);
        }
    }

    private static boolean has(String table, String number, String content) {
        return rows(table, number).stream().anyMatch(m -> content.equals(m[0]));
    }

    /** The contact's photo (the address book's 1 px one) is shown, not the default icon. */
    private static boolean photo(View image) {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) image).getDrawable();
        // A 1 px bitmap is taken as the contact photo; anything else, or a hidden view, counts as
        // no photo.
        return image.getVisibility() == View.VISIBLE && d instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth() == 1;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // ---- compose and the phone's contacts (J25, J30; issues 25-27) ----

    /** A contact's photo in the list is read from the phone's contacts, and the cursor of that lookup is closed. */
    @Test
    public void aContactsPhotoLookupClosesItsCursor() {
        assertRows(openList("9"));
        // contacts.open counts lookup cursors that are still open, and it must fall back to zero.
        IBox.waitUntil(() -> contacts.open.get() == 0);
    }

    /** The contact picker needs the contacts permission only: a contact picked while storage is off is added. */
    @Test
    public void composeTakesAPickedContactWithStorageOff() {
        // Storage is denied before anything is launched, so the compose screen starts without it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long dad = contacts.add("Dad Li", "139 0000 1111");
        openList("9");
        IBox.waitUntil(() -> has(T1, "10010", "mid"));     // the synced list is stored before the test goes on
        click(R.id.title_img);
        NewMessageFragment compose = fragment(NewMessageFragment.class);
        tap(compose.getView().findViewById(R.id.add_contact));
        pick(screen, dad);
        assertEquals("DadLi ", ((EditText) compose.getView().findViewById(R.id.message_receiver)).getText().toString());
    }

    /** The older compose screen: a number typed as a tag is sent to, though the text field never had the focus. */
    @Test
    public void composeActivitySendsToATypedTagWithoutFocusingTheText() {
        NewMessageActivity compose = composeActivity();
        ((EditText) compose.findViewById(R.id.message_receiver)).setText("10010 ");
        ((EditText) compose.findViewById(R.id.newmessage_content)).setText("hi");
        int before = box.commands.size();
        tap(compose.findViewById(R.id.send_message));
        IBox.waitUntil(() -> sent(before, 100005).size() == 1);
        assertTrue(sent(before, 100005).get(0).contains("\"number\":\"10010\""));
    }

    /** The older compose screen: with the text focused and no recipient, send is refused, nothing goes out. */
    @Test
    public void composeActivityRefusesASendWithoutRecipient() {
        NewMessageActivity compose = composeActivity();
        EditText content = (EditText) compose.findViewById(R.id.newmessage_content);
        // The content is focused and has text, but the recipient field stays empty.
        content.requestFocus();
        content.setText("hi");
        int before = box.commands.size();
        tap(compose.findViewById(R.id.send_message));
        assertEquals(compose.getString(R.string.recipient_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        host.idle(200);
        assertTrue(sent(before, 100005).isEmpty());
    }

    /** The older compose screen: the second pick of a contact whose name has a space is refused. */
    @Test
    public void composeActivityRefusesTheSameContactTwice() {
        long dad = contacts.add("Dad Li", "139 0000 1111");
        NewMessageActivity compose = composeActivity();
        // The same contact is picked twice. The second pick must be refused with a toast, and the
        // field keeps one tag.
        for (int i = 0; i < 2; i++) {
            tap(compose.findViewById(R.id.add_contact));
            pick(compose, dad);
        }
        assertEquals(compose.getString(R.string.number_has_been_added), ShadowToast.getTextOfLatestToast());
        assertEquals("DadLi ", ((EditText) compose.findViewById(R.id.message_receiver)).getText().toString());
    }

    /** The older compose screen: a contact picked while storage is off is added. */
    @Test
    public void composeActivityTakesAPickedContactWithStorageOff() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long dad = contacts.add("Dad Li", "139 0000 1111");
        NewMessageActivity compose = composeActivity();
        tap(compose.findViewById(R.id.add_contact));
        pick(compose, dad);
        assertEquals("DadLi ", ((EditText) compose.findViewById(R.id.message_receiver)).getText().toString());
    }

    /** NewMessageActivity (no screen of the app starts it today) over a connected box, once the synced list is stored. */
    private NewMessageActivity composeActivity() {
        // The list is opened first so the box is connected and the synced list is stored before
        // the activity starts.
        openList("9");
        IBox.waitUntil(() -> has(T1, "10010", "mid"));
        return host.launch(NewMessageActivity.class);
    }

    /** The contacts app's picker, asked for by the last add_contact, returns the contact. */
    private void pick(Activity activity, long contact) {
        // Takes the latest startActivityForResult of that activity, which must be a pick. It is
        // answered with the contact's URI built from its row id, and the idle lets the result be
        // handled.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact)));
        host.idle(0);
    }
}
