/*
 * Runs one box record through Dao on the Robolectric application's database: add, look up, change
 * password and name, then delete. Most steps build a new Dao over the same application, so each
 * check reads what earlier steps stored.
 */
package com.elnenix.sskcloud.Dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnenix.sskcloud.bean.UidInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The box records kept in SQLite (table uid_info): added, found, updated, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void boxRecordIsAddedFoundAndUpdated() {
        Dao dao = new Dao(RuntimeEnvironment.getApplication());
        String uid = "DAOTEST0000000000001";
        // isHasUid answers true while no record holds this uid, so true here means the uid is not
        // stored yet, and false after the add means it is.
        assertTrue(new Dao(RuntimeEnvironment.getApplication()).isHasUid(uid));

        dao.addUidInfos(new UidInfo.Builder().setUid(uid).setUidName("Box").setUidPassword("admin").build());
        assertFalse(new Dao(RuntimeEnvironment.getApplication()).isHasUid(uid));
        assertEquals("admin", new Dao(RuntimeEnvironment.getApplication()).getPasswordUid(uid));

        new Dao(RuntimeEnvironment.getApplication()).updataUidPassword(uid, "secret");
        // The SSID update is checked through getUidName below, so the name field is what it
        // changes.
        new Dao(RuntimeEnvironment.getApplication()).updataUidSsid(uid, "NewSSID");
        List<UidInfo> all = new Dao(RuntimeEnvironment.getApplication()).getUidInfos();
        UidInfo found = null;
        // Scans every record for this uid; if none matches, found stays null.
        for (UidInfo info : all) if (uid.equals(info.getUid())) found = info;
        assertEquals("secret", found.getUidPassword());
        assertEquals("NewSSID", found.getUidName());

        new Dao(RuntimeEnvironment.getApplication()).deleteUid(uid);
        // After the delete, isHasUid is back to true, the answer for no record.
        assertTrue(new Dao(RuntimeEnvironment.getApplication()).isHasUid(uid));
    }
}
