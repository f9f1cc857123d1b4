/*
 * Lets an activity pick a contact from the system Contacts app and turns the result into a Contact
 * with photo, name, phone, mail and postal address. startContactPick asks the application to
 * verify READ_CONTACTS, then registers a one-shot result listener on the activity and launches an
 * ACTION_PICK intent. The result reaches onResult, which reads the contact id from the returned
 * URI, saves the photo through ImagePicker, queries the ContentResolver once per field group and
 * hands the Contact to the OnContactPickListener. Thumbnail settings and the listener are instance
 * state read when the result arrives.
 */
package fr.quavero.api.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.activities.QuaveroActivity;
import fr.quavero.api.app.QuaveroApplication;
import fr.quavero.api.photo.ImagePicker;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import java.io.InputStream;

/**
 * mApplication is filled by the ContactPicker_ subclass; an instance created without it has a null
 * application and fails on first use.
 */
@EBean
public class ContactPicker {

    /**
     * Contact picked from Android Contacts database
     * Only found fields will be filled, others keep their default value.
     */
    public static class Contact {
        /** Local storage File path pointing to the picked contact photo file. */
        public String photoPath   = null;

        /**
         * Text fields start empty, but a matching row with a SQL NULL column overwrites them with
         * null, since Cursor.getString returns null for it.
         */
        public String lastName    = "";
        public String firstName   = "";
        public String phone       = "";
        public String mail        = "";

        public String street      = "";
        public String postalCode  = "";
        public String city        = "";
        public String country     = "";
    }


    /** Called just after a contact has been picked, on the user choice. */
    public interface OnContactPickListener {
        void onContactPicked(Contact pickedContact);
    }


    /**
     * Identifies this pick among the activity's results; the listener ignores every other request
     * code.
     */
    public static final int REQUEST_CODE_PICK_CONTACT = 10003;

    static {
        // Runs QuaveroAPI.validate once, when the class is first loaded.
        QuaveroAPI.validate();
    }

    @App
    QuaveroApplication mApplication;

    /**
     * The flag alone does not set a size: when it is true, onResult passes the width and height,
     * which default to -1, to ImagePicker.getThumbedBitmap as they stand.
     */
    private boolean  mThumbedResult = false;
    private int      mThumbedWidth = -1;
    private int      mThumbedHeight = -1;

    /**
     * Single listener, replaced by each setOnContactPickListener call; onResult reads it only at
     * the end, so it may be set any time before the result comes back.
     */
    private OnContactPickListener mListener;


    /**
     * Launches a CONTACT PICK user action.
     */
    public void startContactPick(final QuaveroActivity activity) {
        // The pick steps go to verifyPermission as a Runnable together with READ_CONTACTS, so
        // nothing is registered or launched here directly.
        mApplication.verifyPermission(activity, new Runnable() {
            @Override
            public void run() {
                // Registered before launching so a listener is in place when the result arrives;
                // it removes itself on its first matching result, and each pick adds a fresh one.
                activity.addOnActivityResultListener(new QuaveroActivity.OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == REQUEST_CODE_PICK_CONTACT) {
                            activity.removeOnActivityResultListener(this);
                            onResult(resultCode, data);
                        }
                    }
                });

                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                activity.startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Handles the contact pick result and notifies the listener.
     */
    public void onResult(int resultCode, Intent data) {
        // Any other result code, such as a cancel, returns without calling the listener.
        if (resultCode == Activity.RESULT_OK) {
            // Stays null if the outer try fails before construction, for example when data or its
            // URI is null; the listener then receives null.
            Contact contact = null;

            Cursor cursor                   = null;
            InputStream inputStream         = null;

            try {
                // Last segment of the picked contact URI, kept as a String for the selection
                // arguments below.
                String id = data.getData().getLastPathSegment();

                long contactId = 0;
                // A non-numeric id leaves contactId at 0, so the photo lookup uses id 0 while the
                // text queries still use the raw string.
                try { contactId = Long.parseLong(id); } catch (Exception ignored) {}
                contact = new Contact();

                // -- get photo
                try {
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    inputStream    = ContactsContract.Contacts.openContactPhotoInputStream(mApplication.getContentResolver(), contactUri);
                    
                    if (inputStream != null) {
                        // Decodes at full size; thumbing, when enabled, works on the decoded
                        // bitmap afterwards.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
                        // After setThumbedSize(200, 150) the bitmap goes through
                        // getThumbedBitmap(bitmap, 200, 150) before saving; otherwise the full
                        // bitmap is saved.
                        if (isThumbedResult()) {
                            String resultPhotoPath = ImagePicker.saveBitmap(mApplication, ImagePicker.getThumbedBitmap(bitmap, mThumbedWidth, mThumbedHeight), null);
                            contact.photoPath = resultPhotoPath;
                        } else {
                            String resultPhotoPath = ImagePicker.saveBitmap(mApplication, bitmap, null);
                            contact.photoPath = resultPhotoPath;
                        }
                    }

                } catch (Exception e) {
                    // A photo failure only leaves photoPath null; the text lookups below still
                    // run.
                    System.out.println(e);

                } finally {
                    // -- clean stream
                    if (inputStream != null) {
                        try { inputStream.close(); } catch (Exception ignored) {}
                    }
                }

                // -- get name
                try {
                    // Each lookup has its own try, so an empty result (getString throws after
                    // moveToFirst fails), a missing column or a null cursor leaves that field at
                    // its default and moves on.
                    cursor = mApplication.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "contact_id = ? AND mimetype = ?", new String[]{id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
                    // Only the first matching row is read; further rows of the same kind are
                    // ignored.
                    cursor.moveToFirst();
                    contact.lastName  = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                    contact.firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                } catch (Exception ignore) {}

                // -- get phone
                try {
                    // Closes the previous query's cursor before the variable is reused; the outer
                    // finally closes only the last one.
                    if (cursor != null) { cursor.close(); cursor = null; }
                    // Phone and mail are filtered by contact id alone, while name and address
                    // query the generic Data table and also filter on mimetype.
                    cursor = mApplication.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
                    cursor.moveToFirst();
                    contact.phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                } catch (Exception ignore) {}

                // -- get mail
                try {
                    if (cursor != null) { cursor.close(); cursor = null; }
                    cursor = mApplication.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{id}, null);
                    cursor.moveToFirst();
                    contact.mail = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                } catch (Exception ignore) {}

                // -- get geoloc
                try {
                    if (cursor != null) { cursor.close(); cursor = null; }
                    cursor = mApplication.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=? AND mimetype = ?", new String[]{id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}, null);
                    cursor.moveToFirst();
                    contact.street     = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                    contact.postalCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                    contact.city       = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                    contact.country    = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                } catch (Exception ignore) {}

            } catch (Exception ignored) {
                // -- no usable result data: the listener gets a null contact
            } finally {
                // -- close cursor
                if (cursor != null) cursor.close();
            }

            // Called even when every field lookup failed, with a Contact holding its defaults.
            if (mListener != null) {
                mListener.onContactPicked(contact);
            }

        }
    }

    /**
     * If set to true and mThumbedSize is specified, the result bitmap will be thumbed to specified size
     * (Pick may produce huge bitmaps consuming a lot of memory)
     */
    public ContactPicker setThumbedResult(boolean thumbedResult) {
        // Can also switch thumbing off after setThumbedSize turned it on.
        mThumbedResult = thumbedResult;
        return this;
    }

    public boolean isThumbedResult() {
        return mThumbedResult;
    }

    public int getThumbedWidth() {
        return mThumbedWidth;
    }

    public int getThumbedHeight() {
        return mThumbedHeight;
    }

    /**
     * Sets the size the result bitmap will be thumbed to; thumbing is enabled when both values are not -1.
     * (Pick may produce huge bitmaps consuming a lot of memory)
     */
    public ContactPicker setThumbedSize(int thumbedWidth, int thumbedHeight) {
        mThumbedWidth  = thumbedWidth;
        mThumbedHeight = thumbedHeight;
        // Only turns thumbing on: setThumbedSize(200, -1) stores both values but leaves the flag
        // as it was.
        if (mThumbedWidth != -1 && mThumbedHeight != -1) {
            mThumbedResult = true;
        }
        return this;
    }

    /**
     * Returns this, like the other setters, so calls can be chained.
     */
    public ContactPicker setOnContactPickListener(OnContactPickListener listener) {
        mListener = listener;
        return this;
    }

}
