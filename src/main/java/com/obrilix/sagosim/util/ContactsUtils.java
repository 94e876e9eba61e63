/*
 * Reads and edits the device contacts through ContentResolver queries, filling FriendItem objects
 * and resolving names, numbers and photos in both directions. Each public method checks a contacts
 * permission through Utils.hasRequestPermission and, if it is missing, shows a toast and returns
 * early with a value that differs per method: an empty list, the unchanged input, null or the
 * original number. getBriefContactInfo gives the contact list with ids, which
 * getPhoneNumberFromContactID and getNameFromContactID then use to fill in numbers and names for
 * one item. Query cursors are closed before each normal return.
 */
package com.obrilix.sagosim.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.data.bean.FriendItem;
import com.obrilix.tencent.sagosim.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsUtils {

    /**
     * Returns one FriendItem per distinct display name. The result is an empty list when
     * permission is missing, but null when the query gives no cursor or no rows, so callers must
     * handle both.
     */
    public static List<FriendItem> getBriefContactInfo(Context context) {
        List<FriendItem> friendList = new ArrayList<>();
        if (!Utils.hasRequestPermission(Manifest.permission.READ_CONTACTS)) {
            ToastUtils.showShort(R.string.miss_contacts_permission);
            return friendList;
        }
        Cursor cursor = null;
        try {
            //得到ContentResolver对象
            ContentResolver cr = context.getContentResolver();
            //取得电话本中开始一项的光标
            cursor = cr.query(Uri.parse("content://com.android.contacts/contacts"),
                    null, null, null, null);
            // Holds the display names already taken, so a later contact with the same name is
            // skipped and two people named alike yield only the first row's id.
            List<String> names = new ArrayList<>();
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            do {
                // 取得联系人ID
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // 取得联系人名字
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                //查看有无电话号码
                int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // In a do-while, continue jumps to the moveToNext condition, so a duplicate is
                // skipped without stalling the loop.
                if (names.contains(displayName)) {
                    continue;
                }
                names.add(displayName);
                FriendItem info = new FriendItem();
                info.setContactId(contactId);
                info.setDisplayName(displayName);
                // phoneCount holds the HAS_PHONE_NUMBER flag, 1 or 0, not a count of numbers.
                info.setPhoneCount(phoneCount);
                friendList.add(info);
            } while (cursor.moveToNext());
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws partway
            // through the loop.
            if (cursor != null) {
                CloseUtils.closeIO(cursor);
            }
        }
        LogUtils.v("friendList" + friendList.toString());
        return friendList;
    }

    /**
     * 根据id号获取手机号码
     *
     * @param context
     * @return
     */
    public static FriendItem getPhoneNumberFromContactID(Context context, FriendItem userInfo) {

        // Fills userInfo's phone list in place and returns the same object. On missing permission,
        // a null id or no matching rows it returns userInfo untouched, so any earlier phone list
        // stays as it was.
        if (!Utils.hasRequestPermission(Manifest.permission.READ_CONTACTS)) {
            ToastUtils.showShort(R.string.miss_contacts_permission);
            return userInfo;
        }

        Cursor phoneCursor = null;
        try {

            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String phoneProjections = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
            String phoneNumberProjections = ContactsContract.CommonDataKinds.Phone.NUMBER;

            ContentResolver contentResolver = context.getContentResolver();
            List<String> phoneList = new ArrayList<>();

            String temp = "";
            if (userInfo.getContactId() == null) {
                return userInfo;
            }
            // Selects every phone data row of this contact, so a contact with numbers A and B
            // gives phoneList [A, B] in cursor order.
            phoneCursor = contentResolver.query(phoneUri, null, phoneProjections + "=" + userInfo.getContactId(), null, null);
            if (phoneCursor == null || !phoneCursor.moveToFirst()) {
                return userInfo;
            }
            do {
                temp = phoneCursor.getString(phoneCursor.getColumnIndex(phoneNumberProjections));
                // Rows with a null number are dropped rather than stored as null.
                if (temp != null) {
                    phoneList.add(temp);
                }
            } while (phoneCursor.moveToNext());
            // Reached only when at least one row exists; if every number was null, the list is set
            // empty.
            userInfo.setPhoneList(phoneList);
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        LogUtils.v("FriendItem" + userInfo.toString());
        return userInfo;
    }

    /**
     * 根据姓名获取手机号码
     *
     * @param context
     * @return
     */
    public static String getPhoneNumberAsName(Context context, String name) {

        // Matches the phone row's display name exactly and returns the first row's number, or null
        // when no row matches or permission is missing.
        String phoneNumber = null;

        if (!Utils.hasRequestPermission(Manifest.permission.READ_CONTACTS)) {
            ToastUtils.showShort(R.string.miss_contacts_permission);
            return phoneNumber;
        }

        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String phoneNameProjections = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        String phoneNumberProjections = ContactsContract.CommonDataKinds.Phone.NUMBER;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor phoneCursor = contentResolver.query(phoneUri, null, phoneNameProjections + "=?", new String[]{name}, null);

        // moveToNext on a fresh cursor moves to the first row, so only the first match is read.
        if (phoneCursor != null && phoneCursor.moveToNext()) {
            phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(phoneNumberProjections));
        }
        if (phoneCursor != null) {
            phoneCursor.close();
        }
        return phoneNumber;
    }

    /**
     * 根据电话获取联系人姓名
     *
     * @return
     */
    public static String getNameAsPhoneNumber(Context context, String phoneNumber) {
        // Empty or null input gives "" before any permission check, while a missing permission
        // returns the number itself.
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }

        if (!Utils.hasRequestPermission(Manifest.permission.READ_CONTACTS)) {
            ToastUtils.showShort(R.string.miss_contacts_permission);
            return phoneNumber;
        }

        String phoneNumberStr = phoneNumber;
        // Eleven-digit numbers are also tried in the spaced 3-4-4 form, e.g. 13812345678 becomes
        // "138 1234 5678".
        if (phoneNumber.length() == 11) {
            //联系人处理格式：3 4 4
            String head = phoneNumberStr.substring(0, 3);
            String mid = phoneNumberStr.substring(3, 7);
            String tail = phoneNumberStr.substring(7, 11);
            phoneNumberStr = head + " " + mid + " " + tail;
        }

        Cursor phoneCursor = null;
        try {
            ContentResolver cr = null;
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String phoneNameProjections = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
            String phoneNumberProjections = ContactsContract.CommonDataKinds.Phone.NUMBER;
            cr = context.getContentResolver();
            if (cr == null) {
                return phoneNumber;
            }

            // For 11 digits both the spaced and raw forms are matched as substrings, so a stored
            // number with extra characters around those digits also matches. Other lengths need an
            // exact NUMBER match, since phoneNumberStr is then the raw input.
            if (phoneNumber.length() == 11) {
                String sql = phoneNumberProjections + " LIKE ? OR " + phoneNumberProjections + " LIKE ?";
                phoneCursor = cr.query(phoneUri, null, sql,
                        new String[]{"%" + phoneNumberStr + "%", "%" + phoneNumber + "%"}, null);
            } else {
                phoneCursor = cr.query(phoneUri, null, phoneNumberProjections + "=?", new String[]{phoneNumberStr}, null);
            }

            // 找不到联系人时返回原号码
            if (phoneCursor != null && phoneCursor.moveToNext()) {
                // When several rows match, only the first row's name is used.
                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(phoneNameProjections));
            }
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return phoneNumber;
    }

    /**
     * 根据id号获取姓名
     *
     * @param context
     * @return
     */
    public static FriendItem getNameFromContactID(Context context, FriendItem userInfo) {
        // Sets userInfo's display name from the phone rows of its contact id and returns the same
        // object. Missing permission, a null id or no rows return it unchanged.
        if (!Utils.hasRequestPermission(Manifest.permission.READ_CONTACTS)) {
            ToastUtils.showShort(R.string.miss_contacts_permission);
            return userInfo;
        }

        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String phoneProjections = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String phoneNameProjections = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor phoneCursor = null;
        String name = "";
        String temp = "";
        if (userInfo.getContactId() == null) {
            return userInfo;
        }
        phoneCursor = contentResolver.query(phoneUri, null, phoneProjections + "=" + userInfo.getContactId(), null, null);
        if (phoneCursor == null || !phoneCursor.moveToFirst()) {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
            return userInfo;
        }
        // The last non-null name across the rows wins; if every row's name is null, the item's
        // name is set to "".
        do {
            temp = phoneCursor.getString(phoneCursor.getColumnIndex(phoneNameProjections));
            if (temp != null) {
                name = temp;
            }
        } while (phoneCursor.moveToNext());
        userInfo.setDisplayName(name);
        // Closed here and in the empty branch above, with no finally, so both exits must keep
        // their close call.
        phoneCursor.close();
        return userInfo;
    }

    /**
     * Decodes the contact's photo from its contact id and returns null when permission is missing.
     */
    public static Bitmap getAddressBitmap(Context context, FriendItem userInfo) {
        Bitmap bm = null;
        InputStream input = null;

        if (!Utils.hasRequestPermission(Manifest.permission.READ_CONTACTS)) {
            ToastUtils.showShort(R.string.miss_contacts_permission);
            return bm;
        }

        ContentResolver contactPhoto = context.getContentResolver();
        // getContactId must parse as a long: Long.parseLong throws on a null or non-numeric id,
        // and nothing here catches it.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(userInfo.getContactId()));
        input = ContactsContract.Contacts.openContactPhotoInputStream(contactPhoto, uri);
        bm = BitmapFactory.decodeStream(input);
        return bm;
    }

    /**
     * Finds a photo by phone number: the phone filter URI returns rows matching the number, the
     * first row's contact_id builds the contact URI, and that contact's photo stream is decoded.
     */
    public static Bitmap get_people_image(Context context, String number) {
        Bitmap bm = null;

        if (!Utils.hasRequestPermission(Manifest.permission.READ_CONTACTS)) {
            ToastUtils.showShort(R.string.miss_contacts_permission);
            return bm;
        }

        Uri uriNumber2Contacts = Uri.parse("content://com.android.contacts/"
                + "data/phones/filter/" + number);
        Cursor cursorContacts = context.getContentResolver().query(
                uriNumber2Contacts, null, null, null, null);

        // getCount guards the empty case, so a number with no match leaves bm null; with several
        // matches only the first contact's photo is used.
        if (cursorContacts != null && cursorContacts.getCount() > 0) {
            cursorContacts.moveToFirst();

            Long contactID = cursorContacts.getLong(cursorContacts
                    .getColumnIndex("contact_id"));
            Uri uri = ContentUris
                    .withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI,
                            contactID);
            InputStream input = ContactsContract.Contacts
                    .openContactPhotoInputStream(
                            context.getContentResolver(), uri);
            bm = BitmapFactory.decodeStream(input);
        }
        if (cursorContacts != null) {
            cursorContacts.close();
        }
        return bm;
    }

    /**
     * Returns the number of the last phone row for the contact, e.g. numbers A then B give B; null
     * when there are none or permission is missing.
     */
    public static String getPhoneNumberAsContactId(Context context, String contactId) {

        String phoneNumber = null;

        if (!Utils.hasRequestPermission(Manifest.permission.READ_CONTACTS)) {
            ToastUtils.showShort(R.string.miss_contacts_permission);
            return phoneNumber;
        }

        Cursor phoneCursor = null;
        try {
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String phoneProjections = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
            String phoneNumberProjections = ContactsContract.CommonDataKinds.Phone.NUMBER;

            ContentResolver contentResolver = context.getContentResolver();
            phoneCursor = contentResolver.query(phoneUri, null, phoneProjections + "=" + contactId, null, null);

            while (phoneCursor != null && phoneCursor.moveToNext()) {
                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(phoneNumberProjections));
            }
        } finally {
            //cursor.close()必须调用。因为cursor是很耗时的资源。
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return phoneNumber;
    }

    public static void deleteAddressForContactId(Context context, String contactId) {

        // Requires WRITE_CONTACTS rather than READ_CONTACTS, but shows the same missing-permission
        // toast.
        if (!Utils.hasRequestPermission(Manifest.permission.WRITE_CONTACTS)) {
            ToastUtils.showShort(R.string.miss_contacts_permission);
            return;
        }

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String phoneProjections = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uriDel = Uri.parse("content://com.android.contacts/data");
        // Deletes through the generic data URI with no MIME type filter, so every data row
        // carrying this contact id is targeted, not only phone rows.
        contentResolver.delete(uriDel, phoneProjections + "=?", new String[]{"" + contactId});
    }
}
