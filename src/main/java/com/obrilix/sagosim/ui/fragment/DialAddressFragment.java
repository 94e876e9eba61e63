package com.obrilix.sagosim.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.bean.FriendItem;
import com.obrilix.sagosim.data.event.AddressDeleteEvent;
import com.obrilix.sagosim.data.event.StartBrotherEvent;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拨号盘 地址薄
 * The phone's contacts, one row per display name. A tap opens ContactDetailFragment on the outer
 * stack through CallingFragment; the list is read again when the page is resumed (back from the
 * contacts app's editor or insert screen) and when a contact has been deleted.
 */
public class DialAddressFragment extends SimpleFragment {

    @Bind(R.id.dial_address_list)
    ListView listView;

    /**
     * Refilled in place by loadContacts, so the adapter keeps the same list.
     */
    private List<FriendItem> friendItems = new ArrayList<>();
    private AddressAdapter addressAdapter;

    public static DialAddressFragment newInstance() {
        return new DialAddressFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_dial_address;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void configViews() {
        addressAdapter = new AddressAdapter();
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // CallingFragment starts it, so the detail covers the tabs.
                EventBus.getDefault().post(new StartBrotherEvent(ContactDetailFragment.newInstance(friendItems.get(position))));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();
    }

    @Override
    protected void initDatas() {
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ContactDetailFragment posts this after deleting a contact, before it pops back to the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressDelete(AddressDeleteEvent event) {
        loadContacts();
    }

    private void loadContacts() {
        // null when the provider has no contacts, empty without the permission.
        List<FriendItem> contacts = ContactsUtils.getBriefContactInfo(Utils.getContext());
        friendItems.clear();
        if (contacts != null) {
            friendItems.addAll(contacts);
        }
        addressAdapter.notifyDataSetChanged();
    }

    class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friendItems.size();
        }

        @Override
        public Object getItem(int position) {
            return friendItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_dial_address, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.dial_address_image);
                viewHolder.initial = (TextView) convertView.findViewById(R.id.dial_address_initial);
                viewHolder.name = (TextView) convertView.findViewById(R.id.dial_address_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FriendItem friendItem = friendItems.get(position);
            String displayName = friendItem.getDisplayName();
            viewHolder.name.setText(displayName);
            // The photo when the contact has one, otherwise the first character of the name.
            Bitmap bitmap = ContactsUtils.getAddressBitmap(Utils.getContext(), friendItem);
            if (bitmap != null) {
                viewHolder.image.setImageBitmap(bitmap);
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.initial.setVisibility(View.GONE);
            } else {
                viewHolder.initial.setText(displayName == null || displayName.length() == 0 ? "" : displayName.substring(0, 1));
                viewHolder.initial.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView initial;
            TextView name;
        }
    }
}
