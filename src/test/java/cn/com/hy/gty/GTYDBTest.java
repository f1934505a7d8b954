/*
 * Tests the local database layer and data objects filled from JSON. Each database test releases
 * the database first, so DBUtils.getInstance starts over. Writes, creates and deletes are checked
 * through their JSON result strings, and reads through the returned row lists. One test installs
 * its own cursor factory to watch every cursor that select opens.
 */
package cn.com.hy.gty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.MyMessageEntity;
import cn.com.hy.gty.utils.db.DBTable;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.utils.db.Paramter;
import cn.com.hy.gty.utils.db.Table;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 本地数据库：GTYDB建好的表经DBUtils写入、读出、删除一行；DBUtils建表与查询；数据对象按JSON填字段 */
@RunWith(RobolectricTestRunner.class)
public class GTYDBTest {

    /**
     * Result string DBUtils returns for a successful insert, create or delete.
     */
    private static final String SUCESS = "{\"result\":\"0\"}";

    /** 没有主键的表；没有以JSON为参数的构造，读出它的行会失败 */
    @Table(table_name = "note")
    public static class Note extends DBTable {
        @Paramter(column_name = "text")
        public String text;
        @Paramter(column_name = "time")
        public String time;
    }

    @Test
    public void aUserRowIsWrittenReadBackAndDeleted() {
        DBUtils.releaseDatabase();
        DBUtils db = DBUtils.getInstance();
        CFXMasterMM user = new CFXMasterMM();
        user.setUserID("u1");
        user.setUserNickName("小明");
        user.setUserSex("1");
        assertEquals(SUCESS, db.insert(CFXMasterMM.class, user));

        // With these arguments select returns every row, here just the one inserted.
        List<CFXMasterMM> rows = db.select(null, null, "", CFXMasterMM.class);
        assertEquals(1, rows.size());
        assertEquals("u1", rows.get(0).getUserID());
        assertEquals("小明", rows.get(0).getUserNickName());

        assertEquals(SUCESS, db.delete(CFXMasterMM.class, "user_id", "u1"));
        assertEquals(0, db.select(null, null, "", CFXMasterMM.class).size());
        // A table the test never wrote to reads back as an empty list, not null, so that table
        // exists too.
        assertEquals(0, db.select(null, null, "", MyMessageEntity.class).size());
    }

    @Test
    public void aTableWithoutPrimaryKeyIsCreated() {
        DBUtils.releaseDatabase();
        Note note = new Note();
        note.text = "记一笔";
        // The table has no primary key, yet create and insert both report success.
        assertEquals(SUCESS, DBUtils.getInstance().create(Note.class));
        assertEquals(SUCESS, DBUtils.getInstance().insert(Note.class, note));
    }

    /** select读完或读失败，都关上它打开的游标 */
    @Test
    public void selectClosesTheCursorItOpens() {
        List<Cursor> cursors = new ArrayList<Cursor>();
        // The factory records each cursor the database opens, so the test can check afterwards
        // that select closed them.
        DBUtils.initDatabase(SQLiteDatabase.create((aDb, aDriver, aTable, aQuery) -> {
            Cursor cursor = new SQLiteCursor(aDriver, aTable, aQuery);
            cursors.add(cursor);
            return cursor;
        }));
        DBUtils db = DBUtils.getInstance();
        db.create(CFXMasterMM.class);
        db.create(Note.class);
        db.insert(Note.class, new Note());
        // A normal, empty read must close its cursor.
        assertEquals(0, db.select(null, null, "", CFXMasterMM.class).size());
        // Reading a Note row fails because Note has no JSON constructor, so select returns null;
        // this covers the failing path.
        assertNull(db.select(null, null, "", Note.class));
        // One cursor per select, so the two checks below cover both paths.
        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed());
        assertTrue(cursors.get(1).isClosed());
        // Releases the custom database so later tests don't run on this factory.
        DBUtils.releaseDatabase();
    }

    /** 字段为private的数据对象 */
    static class Spot extends GTYObject {
        @Paramter(column_name = "name")
        private String name;
        @Paramter(column_name = "count")
        private int count;

        Spot(String aJson) {
            super(aJson);
        }
    }

    @Test
    public void privateFieldsTakeTheirValuesFromTheJson() {
        // count arrives as the string "3" and ends up as the int 3, so values are converted to the
        // field's type; both fields are private, so filling them doesn't depend on visibility.
        Spot spot = new Spot("{\"name\":\"天池\",\"count\":\"3\"}");
        assertEquals("天池", spot.name);
        assertEquals(3, spot.count);
    }
}
