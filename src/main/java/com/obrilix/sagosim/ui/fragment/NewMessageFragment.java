/*
 * A compose screen that sends a text to one or more receivers through the connected box. Receivers
 * are tags in a TagsEditText: arrContacts holds the tag texts and arrPhoneNumber maps each tag to
 * the number to dial. Contacts come from the system contact picker, from typed words, or from the
 * newInstance arguments. On send, each receiver gets a fresh UUID, a local database row, and a
 * framed 100005 packet from SendTextDataHandler; then the fragment pops. initDatas must run before
 * onEnterAnimationEnd, the listeners and sendMessage, because it creates the collections and DAOs
 * they use.
 */
package com.obrilix.sagosim.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.adapter.MessageDetailAdapter;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.db.MessageDao;
import com.obrilix.sagosim.db.MessageDao2;
import com.obrilix.sagosim.db.MessageDao3;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.db.MessageDataDB2;
import com.obrilix.sagosim.db.MessageDataDB3;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.KeyboardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mabbas007.tagsedittext.TagsEditText;

public class NewMessageFragment extends SimpleFragment {
    /**
     * Request code passed with the contact picker intent started from click.
     */
    private static final int GET_CONTACT = 1;
    @Bind(R.id.add_contact)
    public ImageView add_contact;
    @Bind(R.id.newmessage_content)
    public EditText message_content;
    @Bind(R.id.send_message)
    public TextView send_message;
    @Bind(R.id.message_receiver)
    public TagsEditText receiver;
    /**
     * Contacts column names read from the cursor in requestContactData.
     */
    String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
    String NAME = ContactsContract.Contacts.DISPLAY_NAME;
    String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
    /**
     * Rebuilt on every send from arrContacts, in tag order, so it never carries numbers from an
     * earlier send.
     */
    ArrayList<String> numbers = new ArrayList<>();
    /**
     * Current tag texts. onTagsChanged replaces this reference with the collection handed over by
     * TagsEditText.
     */
    ArrayList<String> arrContacts;
    /**
     * Maps tag text to number. Typed tags map to themselves; picked contacts map the space-free
     * name to the contact's number. Entries are never removed here, even when a tag is deleted.
     */
    Map<String, String> arrPhoneNumber;
    Handler handler;
    private MessageDao messageDao;
    private MessageDao2 messageDao2;
    private MessageDao3 messageDao3;
    private String transmitContent;
    private String messageReceiverNumber;
    private String messageReceiverName;
    /**
     * Formats the send time stored in every row written by saveToLocalDB.
     */
    SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Any argument may be null. initDatas reads them back under these keys, and a receiver is
     * prefilled only when both name and number are non-null.
     */
    public static NewMessageFragment newInstance(String content, String receiverNumber, String receiverName) {
        NewMessageFragment newMessageFragment = new NewMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("number", receiverNumber);
        bundle.putString("name", receiverName);

        newMessageFragment.setArguments(bundle);
        return newMessageFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_new_message;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    /**
     * Dispatches the three bound clicks by view id. Ids not listed fall through and do nothing.
     */
    @OnClick({R.id.title_img, R.id.add_contact, R.id.send_message})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.send_message:
                sendMessage();
                break;
            case R.id.title_img:
                // The 5 ms post makes pop run as a later message rather than inside the click
                // callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pop();
                    }
                }, 5);
                break;
            case R.id.add_contact:
                // The picked contact's Uri comes back in onActivityResult, which then looks up the
                // phone number.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, GET_CONTACT);
                break;

        }
    }

    /**
     * 发送短信
     */
    private void sendMessage() {
        // Translates each tag to its number. For example, tags ["AnnLee", "5550100"] with map
        // {AnnLee→"555 0100", 5550100→"5550100"} give ["555 0100", "5550100"].
        numbers.clear();
        for (int i = 0; i < arrContacts.size(); i++) {
            String number = arrPhoneNumber.get(arrContacts.get(i));
            numbers.add(number);
        }
        String content = message_content.getText().toString();

        // Checks run in this order and the first failure shows a toast with nothing sent: box not
        // connected, empty content, no receivers, then the no-SIM state.
        if (!AppInfo.isBleConnected) {
            Toast.makeText(Utils.getContext(), Utils.getResString(R.string.ibox_not_connected), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(Utils.getContext(), Utils.getResString(R.string.content_should_not_be_null), Toast.LENGTH_SHORT).show();
        } else if (arrContacts.size() == 0) {
            Toast.makeText(Utils.getContext(), R.string.recipient_cannot_be_empty, Toast.LENGTH_SHORT).show();
        } else if ("non Subscription".equals(AppInfo.simCard)) {
            Toast.makeText(Utils.getContext(), Utils.getResString(R.string.no_sim_card), Toast.LENGTH_SHORT).show();
        } else {
            // The same uuid goes into the stored row and the packet, tying the two together.
            // Spaces are stripped in both places, so "555 0100" is stored and sent as "5550100".
            for (int i = 0; i < numbers.size(); i++) {
                String uuid = UUID.randomUUID().toString();
                LogUtils.v("numbers :" + numbers.size() + " : " + numbers.toString());
                //save in db
                saveToLocalDB(uuid, content, numbers.get(i).replace(" ", ""));
                //send
                SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100005(numbers.get(i).replace(" ", ""), uuid, content));
            }
            // The keyboard is hidden first; the 500 ms delay lets the sends be queued before the
            // screen is popped.
            KeyboardUtils.hideSoftInput(_mActivity);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pop();
                }
            }, 500);

        }
    }

    /**
     * Saved on the caller's (main) thread before the message is sent, so the 200005 reply handled
     * there finds the row. Every new row gets status "-1".
     */
    private void saveToLocalDB(String uuid, String content, String number) {
        new Runnable() {
            @Override
            public void run() {
                LogUtils.v("send number : " + number);
                String imei = SharedPreferencesUtil.getInstance().getString("localImei");
                String time = spdf.format(new Date());
                // For box type "11", two tables are written. MessageDataDB2 keeps one row per
                // number: it is overwritten with the latest time, content, uuid and read "0",
                // while its type and status stay as stored. MessageDataDB3 gets a new row on every
                // send.
                if ("11".equals(AppInfo.ibox_type)) {
                    List<MessageDataDB2> messageDataDB2s = messageDao2.queryForNumber(number);
                    if (messageDataDB2s != null && messageDataDB2s.size() > 0) {
                        MessageDataDB2 messageDataDB2 = messageDataDB2s.get(0);
                        messageDataDB2.setTime(time);
                        messageDataDB2.setContent(content);
                        messageDataDB2.setUuid(uuid);
                        messageDataDB2.setRead("0");
                        messageDao2.update(messageDataDB2);
                    } else {
                        MessageDataDB2 messageDataDB2 = new MessageDataDB2();
                        messageDataDB2.setImei(imei);
                        messageDataDB2.setRead("0");
                        messageDataDB2.setUuid(uuid);
                        messageDataDB2.setContent(content);
                        messageDataDB2.setType(String.valueOf(MessageDetailAdapter.SEND_TYPE));
                        messageDataDB2.setNumber(number);
                        messageDataDB2.setTime(time);
                        messageDataDB2.setStatus("-1");
                        messageDao2.add(messageDataDB2);
                    }

                    MessageDataDB3 messageDataDB3 = new MessageDataDB3();
                    messageDataDB3.setImei(imei);
                    messageDataDB3.setRead("0");
                    messageDataDB3.setUuid(uuid);
                    messageDataDB3.setContent(content);
                    messageDataDB3.setType(String.valueOf(MessageDetailAdapter.SEND_TYPE));
                    messageDataDB3.setNumber(number);
                    messageDataDB3.setTime(time);
                    messageDataDB3.setStatus("-1");
                    messageDao3.add(messageDataDB3);
                } else {
                    // Any other box type writes one MessageDataDB row with read "1", an int type
                    // and recordId fixed at 1.
                    MessageDataDB messageDataDB = new MessageDataDB();
                    messageDataDB.setImei(imei);
                    messageDataDB.setRead("1");
                    messageDataDB.setUuid(uuid);
                    messageDataDB.setContent(content);
                    messageDataDB.setType(MessageDetailAdapter.SEND_TYPE);
                    messageDataDB.setNumber(number);
                    messageDataDB.setTime(time);
                    messageDataDB.setStatus("-1");
                    messageDataDB.setRecordId(1);
                    messageDao.add(messageDataDB);
                }
            }
        }.run();

    }


    @Override
    protected void configViews() {

    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Repeats the content prefill from initDatas now that the screen is fully shown.
        if (transmitContent != null) {
            message_content.setText(transmitContent);
        }
        if (messageReceiverName != null && messageReceiverNumber != null) {
            showReceiverView(messageReceiverName, messageReceiverNumber);
        }
        // When focus moves to the content box, loose words in the receiver field become tags that
        // map to themselves. For example, text "AnnLee 5550100" with arrContacts ["AnnLee"] adds
        // "5550100"→"5550100". Splitting on single spaces yields empty pieces for double spaces,
        // and these are skipped.
        message_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String[] split = receiver.getText().toString().split(" ");
                    for (String aSplit : split) {
                        if (!arrContacts.contains(aSplit) && !TextUtils.isEmpty(aSplit)) {
                            arrContacts.add(aSplit);
                            arrPhoneNumber.put(aSplit, aSplit);
                        }
                    }
                    receiver.setTags(arrContacts.toArray(new String[arrContacts.size()]));
                }
            }
        });

        receiver.setTagsListener(new TagsEditText.TagsEditListener() {
            @Override
            public void onTagsChanged(Collection<String> tags) {
                // The cast requires TagsEditText to pass an ArrayList. New tag texts are mapped to
                // themselves, but existing keys are kept, so a picked contact's real number is not
                // overwritten.
                arrContacts = (ArrayList<String>) tags;
                LogUtils.v("onTagsChanged :" + arrContacts);
                for (int i = 0; i < arrContacts.size(); i++) {
                    if (!arrPhoneNumber.containsKey(arrContacts.get(i)))
                        arrPhoneNumber.put(arrContacts.get(i), arrContacts.get(i));
                }

            }

            @Override
            public void onEditingFinished() {

            }

        });
    }

    @Override
    protected void initDatas() {
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance.
        transmitContent = getArguments().getString("content");
        messageReceiverNumber = getArguments().getString("number");
        messageReceiverName = getArguments().getString("name");
        // Created here, before any listener or send path reads them.
        arrContacts = new ArrayList<>();
        arrPhoneNumber = new HashMap<>();
        handler = new Handler();
        if (transmitContent != null) {
            message_content.setText(transmitContent);
        }

        // One DAO per table. saveToLocalDB uses either messageDao alone or messageDao2 and
        // messageDao3 together, depending on the box type.
        messageDao = new MessageDao(Utils.getContext());
        messageDao2 = new MessageDao2(Utils.getContext());
        messageDao3 = new MessageDao3(Utils.getContext());
    }

    /**
     * Adds one receiver tag. A null number or a name already in arrContacts only shows a toast.
     * Spaces are removed from the name before it is looked up and used as tag and map key.
     */
    private void showReceiverView(String receiverName, String receiverNumber) {
        if (!arrContacts.contains(receiverName.replace(" ", ""))) {
            if (receiverNumber != null) {
                arrPhoneNumber.put(receiverName.replace(" ", ""), receiverNumber);
                arrContacts.add(receiverName.replace(" ", ""));
                Log.i("arrContacts", "showReceiverView: " + arrContacts.size() + " " + arrContacts.toString());
                receiver.setTags(arrContacts.toArray(new String[arrContacts.size()]));
            } else {
                Toast.makeText(Utils.getContext(), Utils.getResString(R.string.number_should_not_null), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(Utils.getContext(), Utils.getResString(R.string.number_has_been_added), Toast.LENGTH_SHORT).show();
        }

    }

    protected void attachView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick leaves the receivers unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // The contact is read only if READ_CONTACTS is granted; otherwise a toast explains why
            // nothing was added.
            if (Utils.hasRequestPermission(Manifest.permission.READ_CONTACTS)) {
                requestContactData(contactData);
            } else {
                ToastUtils.showShort(R.string.miss_contacts_permission);
            }
        }
    }

    private void requestContactData(Uri contactData) {
        // Each row of the picked contact's Uri is resolved to a number through its _ID. A null
        // phone result reaches showReceiverView, which then shows the "number should not be null"
        // toast.
        Cursor c = Utils.getContext().getContentResolver().query(contactData, null, null, null, null);
        while (c != null && c.moveToNext()) {
            c.getInt(c.getColumnIndex(HAS_PHONE_NUMBER));
            String receiverName = c.getString(c.getColumnIndex(NAME));
            String contactsId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
            String phone = ContactsUtils.getPhoneNumberAsContactId(Utils.getContext(), contactsId);
            showReceiverView(receiverName, phone);
        }
        // The cursor is closed after the loop, once all rows have been turned into tags.
        if (c != null) c.close();
    }
}
