/*
 * Composes a text message to one or more recipients and sends a copy to each through the Bluetooth
 * box. Recipients live in two structures kept in step: arrContacts holds the tag labels shown in
 * the receiver field, and arrPhoneNumber maps each label to the number to send to. Labels come
 * from the contact picker, from a receiver passed in the intent, or from words typed into the
 * field. sendMessage resolves each label to a number, builds one frame per number with its own
 * UUID, stores each as a sent row and closes the screen shortly after.
 */
package com.obrilix.sagosim.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.adapter.MessageDetailAdapter;
import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.db.MessageDao;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.HandlerHelper;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mabbas007.tagsedittext.TagsEditText;

public class NewMessageActivity extends SimpleActivity implements View.OnClickListener {
    private EditText message_content;
    private TagsEditText receiver;
    private ImageView   title_img;
    private String messageReceiverName;
    private String messageReceiverNumber;
    /**
     * Column names of the contacts provider, used to read the picker's result cursor.
     */
    String HAS_PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER;
    String NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
    String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

    ArrayList<String> arrContacts;
    /**
     * Numbers resolved for the current send, in tag order, with one entry per label. The list is
     * cleared at the start of each send.
     */
    ArrayList<String> numbers = new ArrayList<>();
    Map<String,String> arrPhoneNumber;
    Handler handler;
    SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String transmitContent;
    private MessageDao messageDao;
    
    @Override
    protected void configView() {

        final ImageView add_contact = (ImageView) findViewById(R.id.add_contact);
        TextView send_message = (TextView) findViewById(R.id.send_message);
        message_content = (EditText) findViewById(R.id.newmessage_content);
        // Prefills forwarded text from the intent. initData must have run first so that this field
        // and the receiver fields are set.
        if (transmitContent!=null){
            message_content.setText(transmitContent);
        }

        add_contact.setOnClickListener(this);
        send_message.setOnClickListener(this);
        receiver = (TagsEditText) findViewById(R.id.message_receiver);
        title_img = (ImageView) findViewById(R.id.title_img);
        title_img.setOnClickListener(this);


        // A receiver passed in the intent is added only when both its name and its number are
        // present.
        if (messageReceiverName !=null && messageReceiverNumber!=null) {
            showReceiverView(messageReceiverName ,messageReceiverNumber);
        }
        message_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the body gains focus, each space-separated word in the receiver field
                // becomes a tag mapped to itself. Example: "Ann 5551" yields tag "5551" mapped to
                // "5551", while "Ann" is kept only if not already listed. Empty pieces are skipped.
                if (hasFocus) {
                    String text = receiver.getText().toString();
                    String[] split = text.split(" ");
                    for (String aSplit : split) {
                        if (!arrContacts.contains(aSplit) && !TextUtils.isEmpty(aSplit)) {
                            arrContacts.add(aSplit);
                            arrPhoneNumber.put(aSplit,aSplit);
                        }
                    }

                    // Resets the whole tag list, so the field shows every label, old and new.
                    receiver.setTags(arrContacts.toArray(new String[arrContacts.size()])  );
                }
            }
        });

        receiver.setTagsListener(new TagsEditText.TagsEditListener() {
            @Override
            public void onTagsChanged(Collection<String> tags) {
                // Replaces arrContacts with the tag collection, cast to ArrayList. A tag without a
                // mapping is a number typed by hand and maps to itself.
                arrContacts = (ArrayList<String>) tags;
                for (int i = 0; i < arrContacts.size(); i++) {

                    if (!arrPhoneNumber.containsKey(arrContacts.get(i))){
                        arrPhoneNumber.put(arrContacts.get(i), arrContacts.get(i));
                    }
                }
            }

            @Override
            public void onEditingFinished() {

            }
        });
    }

    @Override
    protected void initData() {
        arrContacts=new ArrayList<>();
        arrPhoneNumber = new HashMap<>();
        handler = new Handler();
        transmitContent = getIntent().getStringExtra("transmit");
        messageReceiverNumber = getIntent().getStringExtra("receiverNumber");
        messageReceiverName = getIntent().getStringExtra("receiverName");
        messageDao= new MessageDao(this);
    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_message;
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_message:
                sendMessage();
                break;
            case R.id.title_img:
                finish();
                break;

            case R.id.add_contact:
                // Opens the system contact picker. The choice comes back in onActivityResult under
                // the request code GET_CONTACT.
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, GET_CONTACT);
                break;
        }
    }

    private void sendMessage() {
        numbers.clear();
        for (int i = 0; i < arrContacts.size(); i++) {
           String  number = arrPhoneNumber.get(arrContacts.get(i));
            numbers.add(number);
        }
        final String content = message_content.getText().toString();
        // Checks run in order: link, empty body, no recipients, then no subscription. Each failure
        // shows a toast and returns before anything is sent or stored.
        if (!AppInfo.isBleConnected) {
            Toast.makeText(this, getString(R.string.ibox_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, getString(R.string.content_should_not_be_null), Toast.LENGTH_SHORT).show();
            return;
        }

        if (arrContacts.size() == 0) {
            Toast.makeText(this, getString(R.string.recipient_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        if("non Subscription".equals(AppInfo.simCard)){
            Toast.makeText(this, getString(R.string.no_sim_card), Toast.LENGTH_SHORT).show();
            return;
        }

        // Each recipient gets its own UUID, so its frame and its stored row can be matched later.
        // Spaces are stripped from the number in both places, so "555 123" becomes "555123".
        for (int i = 0; i < numbers.size(); i++) {
            String uuid = UUID.randomUUID().toString();
            SendTextDataHandler.getInstance().addStartAndEnd(
                    SendTextDataHandler.getInstance().format100005(numbers.get(i).replace(" ",""),uuid,content));
            saveToLocalDB(uuid,content,numbers.get(i).replace(" ", ""));
        }

        // Closes the screen 50 ms after the frames have been handed to SendTextDataHandler.
        HandlerHelper.postDelayedFinish(this, 50);



    }

    private void saveToLocalDB(String uuid, String content, String number) {
        // The row is saved as read, with status "-1" and record id 1. It carries the box imei from
        // shared preferences and the current time in yyyy-MM-dd HH:mm:ss form.
        String imei = SharedPreferencesUtil.getInstance().getString("localImei");
        String date = spdf.format( new Date());
        MessageDataDB messageDataDB = new MessageDataDB();
        messageDataDB.setImei(imei);
        messageDataDB.setRead("1");

        messageDataDB.setUuid(uuid);
        messageDataDB.setContent(content);
        messageDataDB.setType(MessageDetailAdapter.SEND_TYPE);
        messageDataDB.setNumber(number);
        messageDataDB.setTime(date);
        messageDataDB.setStatus("-1");
        messageDataDB.setRecordId(1);
        messageDao.add(messageDataDB);
    }

    /**
     * Request code passed to the contact picker.
     */
    private static final int GET_CONTACT = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contacts permission is checked before the result code. Without it, a picked contact
        // is dropped with a toast.
        boolean result = Utils.hasRequestPermission(Manifest.permission.READ_CONTACTS);
        if (!result){
            ToastUtils.showShort(R.string.miss_contacts_permission);
            return;
        }
        // Only a successful pick is read. Each row of the picked contact gives a name and an id,
        // and the id is resolved to a phone number before the recipient is added.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Cursor cu = NewMessageActivity.this.getContentResolver().query(uri, null, null, null, null);
            while (cu != null && cu.moveToNext()) {
                cu.getInt(cu.getColumnIndex(HAS_PHONE_NUMBER));
                String name = cu.getString(cu.getColumnIndex(NAME));
                String contactId = cu.getString(cu.getColumnIndex(ContactsContract.Contacts._ID));
                String phoneNumber = ContactsUtils.getPhoneNumberAsContactId(this,contactId);
                showReceiverView(name,phoneNumber);
            }
            // Closes the cursor whether or not any rows were read.
            if (cu != null) {
                cu.close();
            }
        }
    }

    private void showReceiverView(String name,String phoneNumber) {
        // Labels are names with spaces removed, so "Ann Lee" becomes "AnnLee", and a contact
        // picked twice is caught as a duplicate. A contact without a number is refused with a
        // toast. Otherwise the label is mapped to its number, appended, and the whole tag list is
        // redrawn.
        if (!arrContacts.contains(name.replace(" ", ""))) {
            if (phoneNumber != null) {
                arrPhoneNumber.put(name.replace(" ", ""), phoneNumber) ;
                arrContacts.add(name.replace(" ", ""));
                Log.i("arrContacts", "showReceiverView: " + arrContacts.size() + " " + arrContacts.toString());
                String[] strings = arrContacts.toArray(new String[arrContacts.size()]);
                receiver.setTags(strings);
            } else {
                Toast.makeText(NewMessageActivity.this, getString(R.string.number_can_not_empty), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(NewMessageActivity.this, getString(R.string.number_has_been_added), Toast.LENGTH_SHORT).show();
        }
    }
    

}
