/*
 * Runs a phone dial pad. Key taps build the number in a StringBuffer and echo it to a TextView. A
 * text watcher on that view looks up a matching contact name after every change. The call key
 * either sends a *#*#...#*#* code or, after checking the Bluetooth LE link, the number and the SIM
 * state, queues a dial command and opens CallingActivity. Other keys delete the last character,
 * clear everything on long press, or open the system add-contact screen with the number prefilled.
 */
package com.obrilix.sagosim.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.queue.FinalSendQueue;
import com.obrilix.sagosim.queue.SendMessageContext;
import com.obrilix.sagosim.queue.VoicePlayQueue;
import com.obrilix.sagosim.ui.activity.CallingActivity;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.tencent.sagosim.R;


public class DialFragment extends SimpleFragment {

    @Bind(R.id.phone_number_text)
    TextView phone_number;

    @Bind(R.id.dial_name)
    TextView dial_name;

    /**
     * Holds the characters typed so far. This is the source of truth for the number, and it is
     * copied into phone_number after each change.
     */
    private StringBuffer buffer;

    public static DialFragment newInstance() {
        return new DialFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_dial3;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void configViews() {

    }

    @Override
    protected void initDatas() {
        // Created here, before any key handler reads or appends to it.
        buffer = new StringBuffer();

        phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A result equal to the typed text itself is treated as no contact match, so the
                // name label is cleared.
                String nameAsPhoneNumber = ContactsUtils.getNameAsPhoneNumber(getContext(), s.toString());
                if (!nameAsPhoneNumber.equals(s.toString())){
                    dial_name.setText(nameAsPhoneNumber);
                }
                else{
                    dial_name.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.one, R.id.zero, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.multiply, R.id.call, R.id.delPhoneNumber,R.id.dial_add,R.id.plus})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.one: {
                // Each key appends its character and then rewrites the whole display, which fires
                // the watcher's name lookup. For example, pressing 1 then 3 shows "13".
                buffer.append(1);
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.two: {
                buffer.append(2);
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.three: {
                buffer.append(3);
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.four: {
                buffer.append(4);
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.five: {
                buffer.append(5);
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.six: {
                buffer.append(6);
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.seven: {
                buffer.append(7);
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.eight: {
                buffer.append(8);
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.nine: {
                buffer.append(9);
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.zero: {
                buffer.append(0);
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.multiply: {
                buffer.append("*");
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.plus: {
                // The plus key appends "#".
                buffer.append("#");
                phone_number.setText(buffer.toString());
                break;
            }
            case R.id.call: {
                final String s = buffer.toString();
                // Text that both starts with "*#*#" and ends with "#*#*" is sent through
                // format100040 instead of placing a call. For example, "*#*#12#*#*" matches and
                // "*#12#" does not.
                if (s.startsWith("*#*#")&&s.endsWith("#*#*")){
                    SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100040(s));

                }else{
                haveAcall();}
                break;
            }
            case R.id.dial_add:
                // Passes the current number, which may be empty, to the add-contact screen.
                addAddress(buffer.toString());
                break;
            case R.id.delPhoneNumber: {
                // Removes only the last character. On an empty buffer nothing changes.
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                    phone_number.setText(buffer.toString());
                }

                break;
            }
        }
    }

    private void addAddress(String phoneNumber) {
        // Opens the system insert-contact screen with the typed number in the PHONE extra.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        startActivity(intent);
    }

    @OnLongClick(R.id.delPhoneNumber)
    public boolean deletePhoneNum() {
        // Clears the whole number at once. Returning false leaves the long press unconsumed, so
        // Android may still deliver a click afterward, and click then finds an empty buffer and
        // does nothing.
        buffer.setLength(0);
        phone_number.setText(buffer.toString());
        return false;
    }


    private void haveAcall() {
        // The checks run in order: Bluetooth LE link, non-empty number, SIM present. The first one
        // that fails shows a toast, and nothing is sent.
        if (!AppInfo.isBleConnected) {
            ToastUtils.showShortSafe(R.string.ble_not_connect);
        } else{

            if (phone_number!=null&&phone_number.length()!=0){

                // The value "non Subscription" in AppInfo.simCard is read as no SIM card.
                if ("non Subscription".equals(AppInfo.simCard)){
                    ToastUtils.showShortSafe(R.string.simcard_not_exsit);
                }else{
                    // The dial command is queued before CallingActivity starts. The activity
                    // receives the same buffer text as its "number" extra.
                    SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100001(buffer.toString()));
                    Intent intent = new Intent(getActivity(), CallingActivity.class);
                    intent.putExtra("number", buffer.toString());
                    startActivity(intent);
                }
            }else{
                ToastUtils.showShortSafe(R.string.number_can_not_empty);
            }

        }

    }

    /**
     * Empties the three shared singletons: SendMessageContext, VoicePlayQueue and FinalSendQueue.
     */
    private static void clearQueue() {
        SendMessageContext.getInstance().clear();
        VoicePlayQueue.getInstance().clear();
        FinalSendQueue.getInstance().clear();
    }

}
