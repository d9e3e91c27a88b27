/*
 * Holds one contact (display name plus typed phone numbers and e-mail addresses) and, in the
 * nested ContactHandler, moves contacts between the Android contacts provider and vCard files.
 * Contacts read from the provider can be written out as a vCard 3.0 file. A parsed vCard stream
 * gives ContactInfo objects that can be inserted into the provider one at a time. Inside the
 * objects, types are ContactsContract Phone and Email TYPE constants, and they are mapped to and
 * from vCard TYPE parameters only when a file is written or read.
 */
package com.elnenix.sskcloud.utils.vcard;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 一个联系人: 名字, 电话, 邮箱. ContactHandler 读写手机通讯录和 vCard 文件.
 */
public class ContactInfo {
    /**
     * Never null: the constructor turns null into an empty string, and restoreContacts relies on
     * that when it tests isEmpty before falling back to the N name.
     */
    private String name;
    /**
     * The getters return these lists themselves, and ContactHandler fills them in place, so
     * callers and handler share the same lists.
     */
    private List<PhoneInfo> phoneList = new ArrayList<>();
    private List<EmailInfo> emailList = new ArrayList<>();

    public ContactInfo(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public List<PhoneInfo> getPhoneList() {
        return phoneList;
    }

    public List<EmailInfo> getEmailList() {
        return emailList;
    }

    /**
     * type is a ContactsContract Phone.TYPE_* value.
     */
    public static class PhoneInfo {
        public int type;
        public String number;

        public PhoneInfo(int type, String number) {
            this.type = type;
            this.number = number;
        }
    }

    /**
     * type is a ContactsContract Email.TYPE_* value.
     */
    public static class EmailInfo {
        public int type;
        public String email;

        public EmailInfo(int type, String email) {
            this.type = type;
            this.email = email;
        }
    }

    /**
     * 通讯录 <-> vCard (3.0 written; 2.1 and 3.0 read, quoted-printable included)
     */
    public static class ContactHandler {
        /**
         * ContactHandler keeps no state, so one shared instance serves all callers.
         * restoreContacts is static and needs no instance.
         */
        private static final ContactHandler INSTANCE = new ContactHandler();
        private static final String CRLF = "\r\n";

        public static ContactHandler getInstance() {
            return INSTANCE;
        }

        /**
         * 读取手机里的所有联系人 (按名字排序)
         */
        public List<ContactInfo> getContactInfo(Context context) {
            ContentResolver resolver = context.getContentResolver();
            Map<Long, ContactInfo> contacts = new LinkedHashMap<>();
            // First pass: one ContactInfo per contact row, keyed by contact _ID, in display-name
            // order. The LinkedHashMap keeps that order, so the phone and e-mail passes, which
            // attach rows by CONTACT_ID, leave the returned order unchanged.
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        contacts.put(cursor.getLong(0), new ContactInfo(cursor.getString(1)));
                    }
                } finally {
                    cursor.close();
                }
            }
            cursor = resolver.query(Phone.CONTENT_URI,
                    new String[]{Phone.CONTACT_ID, Phone.TYPE, Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Rows whose contact was not in the first query, and rows with a null
                        // number, are skipped rather than creating a nameless contact.
                        ContactInfo info = contacts.get(cursor.getLong(0));
                        if (info != null && cursor.getString(2) != null) {
                            info.phoneList.add(new PhoneInfo(cursor.getInt(1), cursor.getString(2)));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            cursor = resolver.query(Email.CONTENT_URI,
                    new String[]{Email.CONTACT_ID, Email.TYPE, Email.ADDRESS}, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ContactInfo info = contacts.get(cursor.getLong(0));
                        if (info != null && cursor.getString(2) != null) {
                            info.emailList.add(new EmailInfo(cursor.getInt(1), cursor.getString(2)));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return new ArrayList<>(contacts.values());
        }

        /**
         * Writes the contacts as a vCard file named <model>_<yyyyMMdd>_<HHmmss>.vcf in the app's
         * cache folder and returns its path.
         */
        public String backupContacts(Context context, List<ContactInfo> infos) throws IOException {
            // When getExternalCacheDir returns null because external storage is unavailable, the
            // internal cache is used instead.
            File dir = context.getExternalCacheDir();
            if (dir == null) {
                dir = context.getCacheDir();
            }
            dir.mkdirs();
            // Only letters, digits and '-' of the device model go into the file name, so a model
            // "AB 12/X" becomes "AB12X". An empty result becomes "Contacts".
            String model = Build.MODEL == null ? "" : Build.MODEL.replaceAll("[^A-Za-z0-9-]", "");
            if (model.isEmpty()) {
                model = "Contacts";
            }
            // Locale.US keeps the digits ASCII whatever the device locale; a backup taken at
            // 14:05:09 ends in _140509.vcf.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File file = new File(dir, model + "_" + time + ".vcf");
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                for (ContactInfo info : infos) {
                    writer.write("BEGIN:VCARD" + CRLF + "VERSION:3.0" + CRLF);
                    // FN and N both carry the full display name. N puts all of it in the family
                    // field, and on reading nameOf turns that back into the same text, which is
                    // used only when FN is missing or empty.
                    writer.write("FN:" + escape(info.name) + CRLF);
                    writer.write("N:" + escape(info.name) + ";;;;" + CRLF);
                    for (PhoneInfo phone : info.phoneList) {
                        // On reading, FAX maps back to TYPE_FAX_HOME and VOICE to TYPE_OTHER.
                        writer.write("TEL;TYPE=" + phoneType(phone.type) + ":" + escape(phone.number) + CRLF);
                    }
                    for (EmailInfo email : info.emailList) {
                        writer.write("EMAIL;TYPE=" + emailType(email.type) + ":" + escape(email.email) + CRLF);
                    }
                    writer.write("END:VCARD" + CRLF);
                }
            } finally {
                writer.close();
            }
            return file.getAbsolutePath();
        }

        /**
         * 解析 vCard 文件
         */
        public static List<ContactInfo> restoreContacts(InputStream in) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                int last = lines.size() - 1;
                if (last >= 0 && (line.startsWith(" ") || line.startsWith("\t"))) {
                    lines.set(last, lines.get(last) + line.substring(1));   // folded line (3.0)
                } else if (last >= 0 && lines.get(last).endsWith("=")
                        && lines.get(last).toUpperCase(Locale.US).contains("QUOTED-PRINTABLE")) {
                    // Only a line whose text contains QUOTED-PRINTABLE is joined this way, so a
                    // plain value ending in '=' stays as it is. Example:
                    // "TEL;ENCODING=QUOTED-PRINTABLE:12=" followed by "34" becomes
                    // "TEL;ENCODING=QUOTED-PRINTABLE:1234".
                    String prev = lines.get(last);
                    lines.set(last, prev.substring(0, prev.length() - 1) + line);   // soft break
                } else {
                    lines.add(line);
                }
            }
            List<ContactInfo> result = new ArrayList<>();
            ContactInfo current = null;
            String structuredName = null;
            // Second pass: properties count only between BEGIN:VCARD and END. Lines outside a
            // card, lines with no ':' and lines starting with ':' are skipped.
            for (String l : lines) {
                int colon = l.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                // The property name is split off before decoding. The type tests below search the
                // whole upper-cased parameter text, so "TEL;TYPE=CELL,VOICE" yields CELL.
                String[] params = l.substring(0, colon).split(";");
                String key = params[0].toUpperCase(Locale.US);
                int dot = key.indexOf('.');
                if (dot >= 0) {
                    key = key.substring(dot + 1);   // grouped property, e.g. item1.TEL
                }
                String paramText = l.substring(0, colon).toUpperCase(Locale.US);
                String value = decode(l.substring(colon + 1), params);
                // A new BEGIN starts a fresh card, and a card that had no END is dropped.
                if (key.equals("BEGIN") && value.equalsIgnoreCase("VCARD")) {
                    current = new ContactInfo("");
                    structuredName = null;
                } else if (current == null) {
                    continue;
                } else if (key.equals("END")) {
                    // FN wins; the N name is used only when FN was absent or empty.
                    if (current.name.isEmpty() && structuredName != null) {
                        current.name = structuredName;
                    }
                    result.add(current);
                    current = null;
                } else if (key.equals("FN")) {
                    current.name = unescape(value);
                } else if (key.equals("N")) {
                    structuredName = nameOf(value);
                } else if (key.equals("TEL") && !value.trim().isEmpty()) {
                    // Blank TEL and EMAIL values are ignored. Numbers and addresses are trimmed
                    // after unescaping.
                    current.phoneList.add(new PhoneInfo(phoneType(paramText), unescape(value).trim()));
                } else if (key.equals("EMAIL") && !value.trim().isEmpty()) {
                    current.emailList.add(new EmailInfo(emailType(paramText), unescape(value).trim()));
                }
            }
            return result;
        }

        /**
         * 把一个联系人写入手机通讯录 (本机账户)
         */
        public void addContacts(Context context, ContactInfo info)
                throws RemoteException, OperationApplicationException {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // Every insert goes into one applyBatch. Each data row refers back to result 0, the
            // raw contact inserted here, so the rows attach to the new contact's id.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, info.name)
                    .build());
            for (PhoneInfo phone : info.phoneList) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone.number)
                        .withValue(Phone.TYPE, phone.type)
                        .build());
            }
            for (EmailInfo email : info.emailList) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.ADDRESS, email.email)
                        .withValue(Email.TYPE, email.type)
                        .build());
            }
            // Every call inserts a new contact without looking for an existing one of the same
            // name, so restoring the same card twice gives two contacts.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }

        private static String phoneType(int type) {
            switch (type) {
                case Phone.TYPE_MOBILE:
                    return "CELL";
                case Phone.TYPE_HOME:
                    return "HOME";
                case Phone.TYPE_WORK:
                    return "WORK";
                case Phone.TYPE_FAX_HOME:
                case Phone.TYPE_FAX_WORK:
                    return "FAX";
                default:
                    return "VOICE";
            }
        }

        /**
         * Order matters, and the tests are substring checks on the parameter text. FAX is tested
         * first, so "TYPE=WORK,FAX" becomes a home fax. CELL comes before HOME, so
         * "TYPE=HOME,CELL" becomes mobile.
         */
        private static int phoneType(String params) {
            if (params.contains("FAX")) return Phone.TYPE_FAX_HOME;
            if (params.contains("CELL")) return Phone.TYPE_MOBILE;
            if (params.contains("HOME")) return Phone.TYPE_HOME;
            if (params.contains("WORK")) return Phone.TYPE_WORK;
            return Phone.TYPE_OTHER;
        }

        private static String emailType(int type) {
            switch (type) {
                case Email.TYPE_HOME:
                    return "HOME";
                case Email.TYPE_WORK:
                    return "WORK";
                default:
                    return "INTERNET";
            }
        }

        /**
         * "TYPE=INTERNET" alone, which backupContacts writes for types other than home and work,
         * comes back as TYPE_OTHER.
         */
        private static int emailType(String params) {
            if (params.contains("HOME")) return Email.TYPE_HOME;
            if (params.contains("WORK")) return Email.TYPE_WORK;
            return Email.TYPE_OTHER;
        }

        /**
         * "Family;Given;..." -> display name: family + given for Chinese names, "Given Family"
         * otherwise.
         */
        private static String nameOf(String n) {
            // Splits on ';' not preceded by a backslash and keeps empty fields (limit -1), so
            // "A;B;;;" gives family "A" and given "B", which becomes "B A".
            String[] parts = n.split("(?<!\\\\);", -1);
            String family = unescape(parts[0].trim());
            String given = parts.length > 1 ? unescape(parts[1].trim()) : "";
            // Any character in U+3000..U+9FFF (among them CJK punctuation, kana and ideographs)
            // selects family-then-given order with no space.
            if ((family + given).matches(".*[\\u3000-\\u9fff].*")) {
                return family + given;
            }
            return (given + " " + family).trim();
        }

        private static String escape(String value) {
            if (value == null) {
                return "";
            }
            // The backslash is escaped first, so the backslashes added for ',' ';' and newlines
            // are not doubled. "\r\n" is replaced before "\n", so a CR LF becomes a single \n
            // escape.
            return value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;")
                    .replace("\r\n", "\\n").replace("\n", "\\n");
        }

        private static String unescape(String value) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                // An escaped character stands for itself except n and N, which become a newline. A
                // lone backslash at the end is kept.
                if (c == '\\' && i + 1 < value.length()) {
                    char next = value.charAt(++i);
                    sb.append(next == 'n' || next == 'N' ? '\n' : next);
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        /**
         * Decodes a quoted-printable value (vCard 2.1) in its CHARSET (UTF-8 by default).
         */
        private static String decode(String value, String[] params) {
            boolean qp = false;
            String charset = "UTF-8";
            for (String p : params) {
                String u = p.toUpperCase(Locale.US);
                // Both the bare 2.1 form and the ENCODING= form turn decoding on. The CHARSET
                // value keeps its original case.
                if (u.equals("QUOTED-PRINTABLE") || u.equals("ENCODING=QUOTED-PRINTABLE")) {
                    qp = true;
                } else if (u.startsWith("CHARSET=")) {
                    charset = p.substring(8);
                }
            }
            if (!qp) {
                return value;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                // '=' followed by two hex digits becomes one byte, so "=41" gives byte 0x41; any
                // other character is written as its low 8 bits. The bytes are decoded together at
                // the end, so a multi-byte character split over several =XX pieces comes out
                // whole.
                if (c == '=' && i + 2 < value.length() && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
                    out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    out.write(c);
                }
            }
            try {
                return new String(out.toByteArray(), Charset.forName(charset));
            } catch (Exception e) {
                // An unknown or unsupported charset name falls back to UTF-8.
                return new String(out.toByteArray(), Charset.forName("UTF-8"));
            }
        }

        private static boolean isHex(char c) {
            // Character.digit accepts both cases, so "=3d" and "=3D" decode the same.
            return Character.digit(c, 16) >= 0;
        }
    }
}
