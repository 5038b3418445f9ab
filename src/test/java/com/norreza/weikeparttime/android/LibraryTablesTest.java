/*
 * Checks the library's local tables in norreza.db through their own insert, select and delete
 * methods, the way the screens use them. Each table is opened with the Robolectric application
 * taken in setUp, some through getInstance and others through a constructor. The tests cover the
 * search history's limit and ordering, the read marks that reject duplicates, the task line that
 * keeps its first value, PostGJ and indus tables that keep one current entry, and the upgrade of a
 * version 4 database file.
 */
package com.norreza.weikeparttime.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norreza.epwk_lib.database.HistoryTable;
import com.norreza.epwk_lib.database.IndusTable;
import com.norreza.epwk_lib.database.MyServiceReadTable;
import com.norreza.epwk_lib.database.PostGJTable;
import com.norreza.epwk_lib.database.ServiceReadTable;
import com.norreza.epwk_lib.database.ShopReadTable;
import com.norreza.epwk_lib.database.TaskDetailTable;
import com.norreza.epwk_lib.model.database.PostGjMode;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local tables of norreza.db, queried the way the screens query them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTablesTest {
    private Application app;

    @Before
    public void setUp() {
        // The Robolectric application is the context that every table below is opened with.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void searchHistoryKeepsTheFiveNewestWithoutRepeats() {
        // Starts from an empty history so the counts and order below come from this test alone.
        HistoryTable history = HistoryTable.getInstance(app);
        history.clearAll();
        for (String tag : new String[]{"logo", "网站", "APP", "文案", "翻译", "视频", "海报"}) {
            history.insertData(tag);
        }
        // Seven tags went in, but only the five newest remain, newest first, so "logo" and the
        // second tag were dropped.
        assertEquals(List.of("海报", "视频", "翻译", "文案", "APP"), history.selectAllData());
        // searching again moves a tag to the top instead of adding it twice
        history.insertData("文案");
        assertEquals(List.of("文案", "海报", "视频", "翻译", "APP"), history.selectAllData());
        // delSearch returns the rows it removed: 1 the first time, 0 once the tag is gone.
        assertEquals(1, history.delSearch("视频"));
        assertEquals(0, history.delSearch("视频"));
        // clearAll also reports its count, here the four tags left after the delete.
        assertEquals(4, history.clearAll());
        assertTrue(history.selectAllData().isEmpty());
    }

    @Test
    public void readMarksAreSetsAndATaskKeepsItsFirstLine() {
        ServiceReadTable services = new ServiceReadTable(app);
        ShopReadTable shops = new ShopReadTable(app);
        MyServiceReadTable mine = new MyServiceReadTable(app);
        assertFalse(services.selectService("31"));
        // The first insert returns a positive row id and a repeat returns -1, so each id is marked
        // read once; the three tables are kept apart.
        assertTrue(services.insertData("31") > 0);
        assertEquals(-1, services.insertData("31"));
        assertTrue(services.selectService("31"));
        assertFalse(shops.selectShop("31"));
        assertTrue(shops.insertData("31") > 0);
        assertEquals(-1, shops.insertData("31"));
        assertFalse(mine.selectService("31"));
        assertTrue(mine.insertData("31") > 0);
        assertEquals(-1, mine.insertData("31"));
        assertTrue(mine.selectService("31"));

        TaskDetailTable lines = new TaskDetailTable(app);
        // -1 means no line is stored for the task.
        assertEquals(-1, lines.selectTaskLine("7"));
        assertTrue(lines.insertData("7", 3) > 0);
        // A second insert for task 7 is refused and the stored line stays at 3, so the first value
        // wins.
        assertEquals(-1, lines.insertData("7", 9));
        assertEquals(3, lines.selectTaskLine("7"));
        assertEquals(-1, lines.selectTaskLine("8"));
    }

    @Test
    public void postGjKeepsOneRowPerTaskAndIndusOneVersion() {
        PostGJTable posts = PostGJTable.getInstance(app);
        // Deleting first gives task 5 a clean start.
        posts.delByTaskId("5");
        assertNull(posts.selectData("5"));
        posts.insertData(post("5", "300", "2024-06-01"));
        posts.insertData(post("5", "450", "2024-06-08"));
        // The second insert replaced the first: money and the other field come from the later
        // post, while the fixed fields from post() are unchanged.
        PostGjMode kept = posts.selectData("5");
        assertEquals("450", kept.getMoney());
        assertEquals("2024-06-08", kept.getDate());
        assertEquals("厦门", kept.getAddress());
        assertEquals(2, kept.getCheckType());
        // delByTaskId returns 1, confirming only one row existed for the task.
        assertEquals(1, posts.delByTaskId("5"));
        assertNull(posts.selectData("5"));

        IndusTable indus = new IndusTable(app);
        // An empty table reports version 0 and empty data.
        assertEquals(0, indus.selectVer());
        assertEquals("", indus.selectData());
        indus.insertData("[{\"indus_id\":1}]", 3);
        indus.insertData("[{\"indus_id\":2}]", 4);
        // After two inserts only the later version and its data are read back.
        assertEquals(4, indus.selectVer());
        assertEquals("[{\"indus_id\":2}]", indus.selectData());
    }

    /**
     * Only task id, money and the other string vary; type, address, context and both check fields
     * are fixed so tests can assert them.
     */
    private static PostGjMode post(String taskId, String money, String date) {
        PostGjMode m = new PostGjMode();
        m.setTaskID(taskId);
        m.setType(1);
        m.setMoney(money);
        m.setDate(date);
        m.setAddress("厦门");
        m.setContext("按时交付");
        m.setCheckType(2);
        m.setCheckNum(1);
        return m;
    }

    /** A version 4 database (five tables) gains the two newer tables when opened. */
    @Test
    public void versionFourDatabaseGainsTheNewTables() {
        // Builds a version 4 file by hand with five tables and one shopread row, so opening it
        // through a table class has to upgrade it.
        app.deleteDatabase("norreza.db");
        SQLiteDatabase old = app.openOrCreateDatabase("norreza.db", 0, null);
        old.execSQL("create table history(history_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,tag TEXT NOT NULL)");
        old.execSQL("create table indus(indus_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,indus_data TEXT NOT NULL,indus_ver TEXT NOT NULL)");
        old.execSQL("create table taskdetail(taskdetail_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,task_id TEXT NOT NULL,view_line INTEGER NOT NULL)");
        old.execSQL("create table shopread(shopread_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,shop_id TEXT NOT NULL)");
        old.execSQL("create table serviceread(serviceRead_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,service_id TEXT NOT NULL)");
        old.execSQL("insert into shopread(shop_id) values('12')");
        old.setVersion(4);
        old.close();

        // Opening the old file upgrades it; a successful insert shows the myserviceread table now
        // exists.
        MyServiceReadTable mine = new MyServiceReadTable(app);
        assertTrue(mine.insertData("40") > 0);
        // The row written before the upgrade survives it.
        assertTrue(new ShopReadTable(app).selectShop("12"));
        SQLiteDatabase db = app.openOrCreateDatabase("norreza.db", 0, null);
        // Both tables added by the upgrade must now be listed in sqlite_master.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name in ('myserviceread','post_gj')", null)) {
            assertEquals(2, c.getCount());
        }
        // The upgrade also raises the stored version from 4 to 5.
        assertEquals(5, db.getVersion());
        db.close();
    }
}
