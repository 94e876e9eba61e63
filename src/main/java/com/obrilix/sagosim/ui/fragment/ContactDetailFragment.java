/*
 * Shows one contact: name, first letter in a circle and a list of phone numbers, with actions to
 * edit the contact in the system contacts editor, write a message or open a delete popup.
 * newInstance puts the FriendItem into the arguments, initDatas registers on EventBus and reads it
 * back, and configViews queries the numbers and fills the views. Returning from the editor goes
 * through onActivityResult, which reloads off the main thread and then runs configViews again. A
 * ContactCallEvent from EventBus starts CallingActivity for the chosen number.
 */
package com.obrilix.sagosim.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.adapter.ContactDetailAdapter;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.bean.FriendItem;
import com.obrilix.sagosim.data.event.AddressDeleteEvent;
import com.obrilix.sagosim.data.event.ContactCallEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.ui.activity.CallingActivity;
import com.obrilix.sagosim.util.CallValidUtils;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.sagosim.widget.popupwindow.SlideFromBottomPopup;
import com.obrilix.tencent.sagosim.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactDetailFragment extends SimpleFragment {

    /**
     * Request code given to startActivityForResult for the contact editor and matched again in
     * onActivityResult.
     */
    private static final int EDIT_CONTACTS = 0;
    /**
     * Read from the arguments in initDatas and replaced with a reloaded copy after an edit.
     */
    private FriendItem friendItem;
    private FriendItem numberFromContactID;
    /**
     * Numbers shown in the list and used by sendMessageFromContact; null means the query returned
     * no list.
     */
    private List<String> phoneList;

    @Bind(R.id.phone_name)
    TextView phone_name;
    @Bind(R.id.contacts_detail_listview)
    ListView listView;
    @Bind(R.id.sv)
    ScrollView scrollView;
    @Bind(R.id.title_edit)
    TextView title_text;
    @Bind(R.id.cicle_text)
    TextView circle;

    public static ContactDetailFragment newInstance(FriendItem friendItem) {
        ContactDetailFragment fragment = new ContactDetailFragment();
        Bundle bundle = new Bundle();
        // The key "contactsInfo" must match the one initDatas reads back.
        bundle.putSerializable("contactsInfo", friendItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_contact_detail_info;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void configViews() {
        // The phone query uses friendItem from the arguments and runs on whichever thread calls
        // configViews.
        numberFromContactID = ContactsUtils.getPhoneNumberFromContactID(Utils.getContext(), friendItem);
        phoneList = numberFromContactID.getPhoneList();
        // With a null list no adapter is set, and the list view keeps what it already had.
        if (phoneList != null) {
            listView.setAdapter(new ContactDetailAdapter(phoneList));
        }
        phone_name.setText(friendItem.getDisplayName());
        // Example: a display name of "Anna" puts "A" in the circle.
        circle.setText("" + friendItem.getDisplayName().charAt(0));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        App.getOtherThreadPool().execute(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The name and numbers are reloaded on the background pool so the contacts queries stay
        // off the main thread; the views are then filled again on the main thread.
        if (requestCode == EDIT_CONTACTS) {
            // The reload runs for any resultCode, so closing the editor without saving also
            // refreshes the screen.
            App.getOtherThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    friendItem = ContactsUtils.getNameFromContactID(Utils.getContext(), friendItem);
                    numberFromContactID = ContactsUtils.getPhoneNumberFromContactID(Utils.getContext(), friendItem);
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            configViews();
                        }
                    });
                }
            });

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void call(ContactCallEvent event) {
        // The intent starts only when CallValidUtils.callCheck() passes; otherwise the event is
        // dropped.
        if (CallValidUtils.callCheck()) {
            String number = event.number;
            Intent intent = new Intent(_mActivity, CallingActivity.class);
            intent.putExtra("number", number);
            // The number is passed through format100001 and then addStartAndEnd on the shared
            // SendTextDataHandler before the calling screen opens.
            SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100001(number));
            startActivity(intent);
        }
    }

    /**
     * Single handler for all three clickable views; the view binder routes each of them here.
     */
    @OnClick({R.id.title_edit, R.id.send_message, R.id.delete_address})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.title_edit:
                Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + friendItem.getContactId()));
                startActivityForResult(intent, EDIT_CONTACTS);
                break;
            case R.id.send_message:
                sendMessageFromContact();
                break;
            case R.id.delete_address:
                showDeleteAddress();
                break;
        }
    }

    /**
     * Three cases: a null list shows a toast, more than one number opens a picker dialog, and
     * otherwise the first number is used at once.
     */
    private void sendMessageFromContact() {
        if (phoneList == null) {
            Toast.makeText(Utils.getContext(), R.string.no_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneList.size() > 1) {
            View view = View.inflate(Utils.getContext(), R.layout.select_message_receiver, null);
            // The dialog is final so each row's click listener can dismiss it.
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).setTitle(R.string.please_select_recipient).create();
            dialog.show();
            ListView listView = (ListView) view.findViewById(R.id.select_message_listview);

            // Rows are built directly from phoneList by position; getItem and getItemId return
            // fixed values.
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return phoneList.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    View view = View.inflate(parent.getContext(), R.layout.select_message_receiver_item, null);

                    TextView textView = (TextView) view.findViewById(R.id.select_number);

                    textView.setText(phoneList.get(position));

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks up the name stored for the tapped number so the new message
                            // opens with it filled in; the dialog closes.
                            dialog.dismiss();
                            String name = ContactsUtils.getNameAsPhoneNumber(Utils.getContext(), phoneList.get(position));
                            // The message screen opens with a null first argument, the chosen
                            // number and the name found for it.
                            start(NewMessageFragment.newInstance(null, phoneList.get(position), name));
                        }
                    });
                    return view;
                }
            });


        } else {
            // Same lookup as in the dialog, applied to the first number without asking.
            String name = ContactsUtils.getNameAsPhoneNumber(Utils.getContext(), phoneList.get(0));
            start(NewMessageFragment.newInstance(null, phoneList.get(0), name));
        }
    }


    /**
     * 显示删除地址的弹出项
     */
    private void showDeleteAddress() {
        // The popup gets the contact id; when it reports finish, the fragment dismisses it, posts
        // AddressDeleteEvent on EventBus and pops itself off the stack.
        final SlideFromBottomPopup slideFromBottomPopup = new SlideFromBottomPopup(_mActivity, friendItem.getContactId());
        slideFromBottomPopup.setOnFinishListener(new SlideFromBottomPopup.OnFinishListener() {
            @Override
            public void onFinish() {
                slideFromBottomPopup.dismiss();
                EventBus.getDefault().post(new AddressDeleteEvent());
                pop();
            }
        });
        slideFromBottomPopup.showPopupWindow();
    }

    @Override
    protected void initDatas() {
        // Registration lets call(ContactCallEvent) receive events; it is undone in onDestroyView.
        EventBus.getDefault().register(this);
        friendItem = (FriendItem) getArguments().getSerializable("contactsInfo");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
