/*
 * Tests the private folder on the box's disk as the app presents it, with Chinese resources
 * selected by the zh-rCN qualifier. The folder is stored as sda1/.PrivateFolder, and the disk
 * listing shows its row as "PrivateFolder". Each test seeds files under root, opens the drive
 * through BoxFilesBase helpers, and checks the toasts, the started screens and the password the
 * box holds in box.privacyPwd. privateScreen and keyScreen pop the next started Intent, assert its
 * target and launch it, so each must directly follow the click that starts that activity. type
 * fills the three fields of ModifyPrivacyKeyActivity and presses confirm, and the meaning of each
 * field depends on the screen's mode.
 */
package com.elnenix.sskcloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The private space on the box's disk, from its row on the disk's top folder. */
@Config(qualifiers = "zh-rCN")
public class PrivateSpaceJobsTest extends BoxFilesBase {

    /** With no password yet, the private row leads to creating one; then it opens with that password only. */
    @Test
    public void createPasswordAndOpen() throws Exception {
        // The file inside the private folder should appear only after the password is given; a.txt
        // checks the normal listing alongside it.
        boxFile("sda1/.PrivateFolder/secret.txt", "s");
        boxFile("sda1/a.txt", "a");
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "a.txt");

        row(disk, "PrivateFolder").performClick();
        confirm(); // "no password yet: set one now?"
        ModifyPrivacyKeyActivity create = keyScreen();
        assertEquals("密码", text(create, R.id.privacy_tv_1));
        assertEquals("确认密码", text(create, R.id.privacy_tv_2));
        // In create mode only the first two fields matter, so the third is left empty. "1234"
        // against "4321" is a mismatch and yields the activity_privacy_newerror toast.
        type(create, "1234", "4321", "");
        assertEquals(str(R.string.activity_privacy_newerror), ShadowToast.getTextOfLatestToast());
        type(create, "1234", "1234", "");
        // Waits for two things together: the password reaching the box and the key screen
        // finishing.
        waitFor("the password on the box", () -> "1234".equals(box.privacyPwd) && create.isFinishing());
        assertEquals(str(R.string.setfrag_setssid_successs), ShadowToast.getTextOfLatestToast());

        row(disk, "PrivateFolder").performClick();
        typeAndConfirm("0000");
        assertEquals(str(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        // A wrong password must start no activity, so the started-activity queue stays empty.
        assertNull(nextStarted());
        typeAndConfirm("1234");
        SSKCloudDirFile space = privateScreen();
        waitRows(space, "secret.txt");
        assertEquals(str(R.string.activity_privacy_title), text(space, R.id.tv_title));
    }

    /** The private folder opens only with its password from the move picker too, whatever folder sorts before it. */
    @Test
    public void privateFolderNeedsItsPasswordInTheMovePicker() throws Exception {
        // The password is already set on the box, so tapping the private entry asks for it rather
        // than offering to create one.
        box.privacyPwd = "1234";
        new File(root, "sda1/.PrivateFolder/Vault").mkdirs();
        // _inbox gives the picker a second folder row, which lets the test check that a wrong
        // password leaves the listing unchanged.
        new File(root, "sda1/_inbox").mkdirs();
        boxFile("sda1/a.txt", "a");
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "_inbox", "a.txt");

        select(disk, "a.txt");
        disk.findViewById(R.id.rb_ssk_movie).performClick();
        tapInDialog(str(R.string.disk));
        RemoveFileActivity picker = start(RemoveFileActivity.class, nextStarted());
        waitRows(picker, str(R.string.activity_privacy_title), "_inbox");
        row(picker, str(R.string.activity_privacy_title)).performClick();
        waitFor("the password asked", () -> dialog() != null && dialog().findViewById(R.id.dialog_edit) != null);
        typeAndConfirm("0000");
        assertEquals(str(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        // There are still exactly two rows, the private entry and _inbox, so the rejected password
        // did not enter the folder.
        assertEquals(2, rows(picker).size());
        // Given up on: a new folder goes where the picker stands, not into the private folder.
        dialog().findViewById(R.id.dialog_cancel).performClick();
        picker.findViewById(R.id.tv_create).performClick();
        // typeAndConfirm enters text in the latest dialog's edit field and confirms; here that
        // text is the new folder's name.
        typeAndConfirm("New");
        waitFor("the new folder", () -> new File(root, "sda1/New").isDirectory());
        assertFalse(new File(root, "sda1/.PrivateFolder/New").exists());

        row(picker, str(R.string.activity_privacy_title)).performClick();
        waitFor("the password asked", () -> dialog() != null && dialog().findViewById(R.id.dialog_edit) != null);
        typeAndConfirm("1234");
        // Vault exists only inside the private folder, so seeing it proves the picker entered the
        // folder.
        waitRows(picker, "Vault");
    }

    /** The private space's "change password" tab sets a new password on the box after checking the old one. */
    @Test
    public void changePassword() throws Exception {
        box.privacyPwd = "1234";
        SSKCloudDirFile space = openSpace();

        space.findViewById(R.id.privacy_tab_keyword).performClick();
        ModifyPrivacyKeyActivity change = keyScreen();
        // In change mode the fields are old, new and repeat. A wrong old password fails with
        // pwd_error even though both new values match.
        type(change, "9999", "5678", "5678");
        assertEquals(str(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        type(change, "1234", "5678", "8765");
        assertEquals(str(R.string.activity_privacy_newerror), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt reached the box.
        assertEquals("1234", box.privacyPwd);
        type(change, "1234", "5678", "5678");
        waitFor("the new password on the box", () -> "5678".equals(box.privacyPwd) && change.isFinishing());
        // A successful change is also mirrored into the static RequestConstant.privacy_pwd.
        assertEquals("5678", RequestConstant.privacy_pwd);
    }

    /** The private space's "close" tab removes its password on the box and leaves the space. */
    @Test
    public void closeTheSpace() throws Exception {
        box.privacyPwd = "1234";
        SSKCloudDirFile space = openSpace();

        space.findViewById(R.id.privacy_tab_close).performClick();
        confirm();
        // Closing the space sets the box's password to the empty string and finishes the space
        // screen.
        waitFor("the space closed", () -> "".equals(box.privacyPwd) && space.isFinishing());
        // The default "x" separates a missing preference from the empty value written on close.
        assertEquals("", SPUtils.getParam(context, "privacy_key", "x"));
        assertEquals("", RequestConstant.privacy_pwd);
    }

    /** The edit bar's "more" sheet moves the selected files into the private space. */
    @Test
    public void moveFilesIntoTheSpace() throws Exception {
        box.privacyPwd = "1234";
        new File(root, "sda1/.PrivateFolder").mkdirs();
        boxFile("sda1/a.txt", "a");
        boxFile("sda1/b.txt", "b");
        boxFile("sda1/c.txt", "c");
        SSKCloudFile disk = openDrive(connect(), 0);
        waitRows(disk, "PrivateFolder", "a.txt", "b.txt", "c.txt");

        disk.findViewById(R.id.fl_file_edite).performClick();
        disk.findViewById(R.id.rb_ssk_more).performClick();
        tapInDialog(str(R.string.activity_moveto_privacy));
        // With nothing selected, the move only shows no_select_download and leaves the files where
        // they are.
        assertEquals(str(R.string.no_select_download), ShadowToast.getTextOfLatestToast());

        row(disk, "a.txt").performClick();
        row(disk, "b.txt").performClick();
        disk.findViewById(R.id.rb_ssk_more).performClick();
        tapInDialog(str(R.string.activity_moveto_privacy));
        waitFor("the files in the private space", () -> new File(root, "sda1/.PrivateFolder/a.txt").isFile()
                && new File(root, "sda1/.PrivateFolder/b.txt").isFile() && !new File(root, "sda1/a.txt").exists());
        // After the move, only the private row and c.txt remain on the disk's top folder.
        waitRows(disk, "PrivateFolder", "c.txt");
    }

    /** Connects, remembers the box's private password as a past entry does, and opens the private space. */
    private SSKCloudDirFile openSpace() throws Exception {
        // secret.txt gives the space a row to wait for, which confirms that it opened.
        boxFile("sda1/.PrivateFolder/secret.txt", "s");
        SSKCloudFile disk = openDrive(connect(), 0);
        // The box's password is stored as the privacy_key preference, so the tap below opens the
        // space without any password being typed.
        SPUtils.setParam(context, "privacy_key", box.privacyPwd);
        waitRows(disk, "PrivateFolder");
        row(disk, "PrivateFolder").performClick();
        SSKCloudDirFile space = privateScreen();
        waitRows(space, "secret.txt");
        return space;
    }

    private SSKCloudDirFile privateScreen() {
        Intent intent = nextStarted();
        assertEquals(SSKCloudDirFile.class.getName(), intent.getComponent().getClassName());
        // The drive_name extra must carry the private folder's path on the disk.
        assertEquals("sda1/.PrivateFolder", intent.getStringExtra("drive_name"));
        return start(SSKCloudDirFile.class, intent);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    private ModifyPrivacyKeyActivity keyScreen() {
        Intent intent = nextStarted();
        assertEquals(ModifyPrivacyKeyActivity.class.getName(), intent.getComponent().getClassName());
        return start(ModifyPrivacyKeyActivity.class, intent);
    }

    /**
     * The fields are filled in the order admin, new and renew. In create mode this order matches
     * password, confirm and unused; in change mode it matches old, new and repeat.
     */
    private static void type(ModifyPrivacyKeyActivity screen, String first, String second, String third) {
        ((EditText) screen.findViewById(R.id.et_modify_admin_password)).setText(first);
        ((EditText) screen.findViewById(R.id.et_modify_new_admin_password)).setText(second);
        ((EditText) screen.findViewById(R.id.et_modify_renew_password)).setText(third);
        screen.findViewById(R.id.modify_confirm).performClick();
    }
}
