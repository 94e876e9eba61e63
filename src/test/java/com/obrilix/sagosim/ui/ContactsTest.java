package com.obrilix.sagosim.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.ui.activity.CallMainActivity;
import com.obrilix.sagosim.ui.activity.CallingActivity;
import com.obrilix.sagosim.ui.fragment.ContactDetailFragment;
import com.obrilix.sagosim.ui.fragment.NewMessageFragment;
import com.obrilix.tencent.sagosim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's contacts from the call screen's address tab (J20–J24). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends CallSteps {

    /** J20: the address tab lists the phone's contacts (name, initial); a tap opens the contact with its numbers. */
    @Test
    public void browseContacts() {
        contacts.add("Alice", "10086", "13800138000");
        contacts.add("Bob", "10010");
        CallMainActivity call = callMain();
        ListView list = addressTab(call);
        assertEquals(2, list.getChildCount());
        assertEquals("Alice", text(list.getChildAt(0), R.id.dial_address_name));
        assertEquals("Bob", text(list.getChildAt(1), R.id.dial_address_name));

        View detail = open(call, list, 0).getView();
        assertEquals("Alice", text(detail, R.id.phone_name));
        assertEquals("10086", text(numbers(detail).getChildAt(0), R.id.contact_detail_number));
        assertEquals("13800138000", text(numbers(detail).getChildAt(1), R.id.contact_detail_number));
    }

    /** J20: the contacts are read with the contacts permission alone; the storage permission is no gate to them. */
    @Test
    public void browseContactsWithStorageTurnedOff() {
        contacts.add("Alice", "10086");
        CallMainActivity call = callMain();
        host.controller(call).pause().stop();   // the user turns storage off in the system settings, then comes back
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.controller(call).restart().resume();
        ListView list = addressTab(call);
        assertEquals("Alice", text(list.getChildAt(0), R.id.dial_address_name));
        View detail = open(call, list, 0).getView();
        assertEquals("10086", text(numbers(detail).getChildAt(0), R.id.contact_detail_number));
    }

    /** J21: a number of the contact calls it (100001, call screen); message picks one of its numbers for a new SMS. */
    @Test
    public void callOrMessageContact() {
        contacts.add("Alice", "10086", "13800138000");
        CallMainActivity call = callMain();
        View detail = open(call, addressTab(call), 0).getView();
        numbers(detail).getChildAt(1).performClick();
        host.idle(0);
        assertEquals("13800138000", started(CallingActivity.class).getStringExtra("number"));
        IBox.waitUntil(() -> box.lastCommand(100001) != null);
        assertTrue(box.lastCommand(100001).contains("13800138000"));

        press(detail, R.id.send_message);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) picker.findViewById(R.id.select_message_listview);
        IBox.waitUntil(() -> choices.getChildCount() == 2);
        press(choices.getChildAt(0), R.id.select_number);
        assertFalse(picker.isShowing());
        Fragment message = call.getSupportFragmentManager().findFragmentByTag(NewMessageFragment.class.getName());
        assertEquals("10086", message.getArguments().getString("number"));
        assertEquals("Alice", message.getArguments().getString("name"));
    }

    /** J22: edit opens the contacts app's editor for this contact; back from it, the detail and the list show the edit. */
    @Test
    public void editContact() {
        long id = contacts.add("Alice", "10086");
        CallMainActivity call = callMain();
        ListView list = addressTab(call);
        View detail = open(call, list, 0).getView();
        press(detail, R.id.title_edit);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/" + id, edit.getDataString());

        host.controller(call).pause().stop();   // the contacts app's editor is in front
        contacts.edit(id, "Alicia", "10087");
        host.controller(call).restart();
        shadowOf(call).receiveResult(edit, Activity.RESULT_OK, null);
        host.controller(call).resume();
        IBox.waitUntil(() -> "Alicia".equals(text(detail, R.id.phone_name)));
        IBox.waitUntil(() -> numbers(detail).getChildCount() == 1
                && "10087".equals(text(numbers(detail).getChildAt(0), R.id.contact_detail_number)));
        call.onBackPressed();
        IBox.waitUntil(() -> "Alicia".equals(text(list.getChildAt(0), R.id.dial_address_name)));
    }

    /** J23: delete › the sheet's delete removes the contact; the list reloads on AddressDeleteEvent and the detail closes. */
    @Test
    public void deleteContact() {
        contacts.add("Alice", "10086");
        contacts.add("Bob", "10010");
        CallMainActivity call = callMain();
        ListView list = addressTab(call);
        ContactDetailFragment detail = open(call, list, 1);
        press(detail.getView(), R.id.delete_address);
        popup(R.id.popup_delete_contact).performClick();
        host.idle(0);
        IBox.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Alice", text(list.getChildAt(0), R.id.dial_address_name));
        assertFalse(detail.isAdded());
    }

    /** J24: the dial pad's add opens the contacts app's insert screen with the typed number; back, the list has it. */
    @Test
    public void addContactFromDialPad() {
        contacts.add("Alice", "10086");
        CallMainActivity call = callMain();
        press(call, R.id.one, R.id.zero, R.id.zero, R.id.one, R.id.zero, R.id.dial_add);
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("vnd.android.cursor.dir/raw_contact", insert.getType());
        assertEquals("10010", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        host.controller(call).pause().stop();   // the contacts app's insert screen is in front
        contacts.add("Bob", "10010");
        host.controller(call).restart().resume();
        ListView list = addressTab(call);
        IBox.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Bob", text(list.getChildAt(1), R.id.dial_address_name));
    }

    // ---- steps ----

    private ListView addressTab(CallMainActivity call) {
        press(call, R.id.address);
        ListView list = (ListView) call.findViewById(R.id.dial_address_list);
        IBox.waitUntil(() -> list.getCount() > 0 && list.getChildCount() == list.getCount());
        return list;
    }

    private ContactDetailFragment open(CallMainActivity call, ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        host.idle(0);
        ContactDetailFragment detail = (ContactDetailFragment) call.getSupportFragmentManager()
                .findFragmentByTag(ContactDetailFragment.class.getName());
        IBox.waitUntil(() -> numbers(detail.getView()).getChildCount() > 0);
        return detail;
    }

    private static ListView numbers(View detail) {
        return (ListView) detail.findViewById(R.id.contacts_detail_listview);
    }

    /** A view of the popup window shown over the activity. */
    private static View popup(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no popup shows it");
    }
}
