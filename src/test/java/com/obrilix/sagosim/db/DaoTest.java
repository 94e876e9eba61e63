/*
 * Exercises the four DAO classes on Robolectric's SQLite with the Application Context. Small
 * builders fill every column the queries filter or sort on. The tests then check the row count add
 * returns, the sort order of number and imei queries, and that a lookup by unknown uuid gives null
 * rather than an empty list. They also check that update and delete change what later queries
 * return.
 */
package com.obrilix.sagosim.db;

import android.content.Context;

import com.obrilix.sagosim.start.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The DAOs on Robolectric's SQLite, with the queries that the presenters and screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Host host = new Host();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Builds an unread row (read "0"). Content is derived from uuid, e.g. "u2" gives "text u2", so
     * each row's text is distinct.
     */
    private static MessageDataDB message(String imei, String number, String time, String uuid) {
        MessageDataDB m = new MessageDataDB();
        m.setImei(imei);
        m.setNumber(number);
        m.setTime(time);
        m.setUuid(uuid);
        m.setContent("text " + uuid);
        m.setRead("0");
        return m;
    }

    /** Box types other than "11": the conversation of a number, oldest first; read marks; delete. */
    @Test
    public void messageDao() throws Exception {
        MessageDao dao = new MessageDao(context);
        // add returns the count of rows written, 1 here. u2 is added before u1 although its time
        // is later, so the oldest-first order checked below must come from the query, not from
        // insertion order.
        assertEquals(1, dao.add(message("imei1", "10086", "2017-07-02 10:00:00", "u2")));
        dao.add(message("imei1", "10086", "2017-07-01 10:00:00", "u1"));
        dao.add(message("imei2", "10010", "2017-07-03 10:00:00", "u3"));

        // Only the two "10086" rows match, and the "10010" row on imei2 is left out. u1 has the
        // earlier time, so it comes first at index 0, with u2 at index 1.
        List<MessageDataDB> thread = dao.queryForNumber("10086");
        assertEquals(2, thread.size());
        assertEquals("u1", thread.get(0).getUuid());
        assertEquals("u2", thread.get(1).getUuid());
        assertEquals(2, dao.queryForImei("imei1").size());
        // An unknown uuid yields null, not an empty list, so any caller must check for null before
        // calling get(0).
        assertNull(dao.queryForUuid("none"));

        // Re-querying after update proves the read flag reached the table, not just the in-memory
        // row.
        MessageDataDB row = dao.queryForUuid("u1").get(0);
        row.setRead("1");
        dao.update(row);
        assertEquals("1", dao.queryForUuid("u1").get(0).getRead());

        // After the delete, the u1 lookup is null again and the "10086" thread shrinks from 2 rows
        // to 1.
        dao.delete(row);
        assertNull(dao.queryForUuid("u1"));
        assertEquals(1, dao.queryForNumber("10086").size());
    }

    /**
     * Summary rows carry no read flag. Content is derived from uuid, e.g. "a" gives "last a".
     */
    private static MessageDataDB2 summary(String imei, String number, String time, String uuid) {
        MessageDataDB2 m = new MessageDataDB2();
        m.setImei(imei);
        m.setNumber(number);
        m.setTime(time);
        m.setUuid(uuid);
        m.setContent("last " + uuid);
        return m;
    }

    /** Type "11": one summary row per number, the list newest first, delete by number. */
    @Test
    public void messageDao2() throws Exception {
        MessageDao2 dao = new MessageDao2(context);
        assertEquals(1, dao.add(summary("imei1", "10086", "2017-07-01 10:00:00", "a")));
        dao.add(summary("imei1", "10010", "2017-07-03 10:00:00", "b"));
        dao.add(summary("imei2", "95555", "2017-07-04 10:00:00", "c"));

        // imei1's list is sorted newest first. "10010" has the later time, so it precedes "10086",
        // and the imei2 row is excluded.
        List<MessageDataDB2> list = dao.queryForImei("imei1");
        assertEquals(2, list.size());
        assertEquals("10010", list.get(0).getNumber());
        assertEquals("10086", list.get(1).getNumber());

        // Moving "10086"'s time past "10010"'s makes it first in the imei list. update must
        // replace the row rather than add one, because the number still has exactly one row
        // afterwards.
        MessageDataDB2 row = dao.queryForNumber("10086").get(0);
        row.setContent("newer");
        row.setTime("2017-07-05 10:00:00");
        dao.update(row);
        assertEquals("newer", dao.queryForImei("imei1").get(0).getContent());
        assertEquals(1, dao.queryForNumber("10086").size());
        assertNotNull(dao.queryForUuid("a"));

        // delete takes a number rather than a row. Afterwards the number query gives an empty list
        // while the uuid lookup gives null, so the two queries report absence differently.
        dao.delete("10086");
        assertTrue(dao.queryForNumber("10086").isEmpty());
        assertNull(dao.queryForUuid("a"));
        assertEquals(1, dao.queryForImei("imei1").size());
    }

    /** Type "11": the messages of a conversation, kept once per uuid, oldest first. */
    @Test
    public void messageDao3() throws Exception {
        MessageDao3 dao = new MessageDao3(context);
        // Each pair is {time, uuid}. The first two go to "10086" and the third to "10010", and m2
        // is added before m1 although m1 has the earlier time.
        String[][] rows = {{"2017-07-02 10:00:00", "m2"}, {"2017-07-01 10:00:00", "m1"}, {"2017-07-03 10:00:00", "x"}};
        for (int i = 0; i < rows.length; i++) {
            MessageDataDB3 m = new MessageDataDB3();
            m.setImei("imei1");
            m.setNumber(i < 2 ? "10086" : "10010");
            m.setTime(rows[i][0]);
            m.setUuid(rows[i][1]);
            m.setContent("text " + rows[i][1]);
            assertEquals(1, dao.add(m));
        }
        List<MessageDataDB3> thread = dao.queryForNumber("10086");
        assertEquals(2, thread.size());
        assertEquals("m1", thread.get(0).getUuid());
        assertNull(dao.queryForUuid("none"));

        // Deleting m1 leaves m2 as the oldest message, so m2 moves to index 0 of the "10086"
        // thread.
        dao.delete(dao.queryForUuid("m1").get(0));
        assertNull(dao.queryForUuid("m1"));
        assertEquals("m2", dao.queryForNumber("10086").get(0).getUuid());
    }

    /** The call log: a record is looked up by uuid before it is added. */
    @Test
    public void diaRecordDao() throws Exception {
        DiaRecordDao dao = new DiaRecordDao(context);
        // A new uuid must not be found yet, which is the state in which the record gets added.
        assertNull(dao.queryForUuid("r1"));
        DiaRecordDB record = new DiaRecordDB();
        record.setImei("imei1");
        record.setNumber("10086");
        record.setTime("2017-07-01 10:00:00");
        record.setUuid("r1");
        assertEquals(1, dao.add(record));
        // Unlike the message DAOs, queryForUuid here returns the record itself rather than a list.
        assertEquals("r1", dao.queryForUuid("r1").getUuid());
    }
}
