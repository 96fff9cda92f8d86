/*
 * Keeps one phone-book contact in step with the contact sent in the config. The contact is owned
 * by an account type equal to the app's package name. When the config's version is newer than the
 * one stored in CommonSpUtil, every raw contact of that account type is deleted. A new one is then
 * inserted with the name and each number, and the version is recorded.
 */
package com.seltevik.smartzyy.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import com.seltevik.smartzyy.common.ConfigInfoResult;

import java.util.ArrayList;

/**
 * Writes the intercom's numbers into the phone book as one contact, so that calls from the door
 * stations show its name; a newer contact version replaces the contact.
 */
public class SyncPhoneUtil {

    private static final String TAG = "SyncPhoneUtil";

    public void checkSyncPhoneVersion(Context context, ConfigInfoResult.ConfigInfo.UcpaasContactBean contact) {
        // Skips when there is nothing to write or the version is not newer. For example, with 3
        // stored, an incoming 3 does nothing and an incoming 4 syncs.
        if (contact == null || contact.getPhones() == null
                || contact.getVersion() <= CommonSpUtil.getSyncPhoneVersion(context)) {
            return;
        }
        try {
            // The delete is a separate call ahead of the batch; it removes the copy a previous
            // version wrote.
            context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.RawContacts.ACCOUNT_TYPE + "=?", new String[]{context.getPackageName()});
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, context.getPackageName())
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, contact.getName()).build());
            // Index 0 is the raw-contact insert. The back reference fills in that row's new ID,
            // which is not known until the batch runs.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName()).build());
            for (String phone : contact.getPhones()) {
                // Each number becomes its own work-type phone row on the same raw contact, so an
                // empty list gives a contact with only a name.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
            }
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // Saved only after applyBatch returns, so a failed sync leaves the old version in
            // place and is tried again on the next call.
            CommonSpUtil.saveSyncPhoneVersion(context, contact.getVersion());
        } catch (Exception e) {
            // Any failure, including a missing contacts permission, is logged rather than thrown.
            ZlpLog.e(TAG, "sync failed: " + e.getMessage());
        }
    }
}
