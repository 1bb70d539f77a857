package com.fennelin.plugin.theme.container.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.plugin.theme.container.db.dao.ThemeNewDao;
import com.fennelin.plugin.theme.container.db.entity.PluginEntity;
import com.fennelin.plugin.theme.container.db.entity.ThemeNew;
import com.fennelin.plugin.theme.container.db.util.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemePluginDaoTest {

	private static ThemeNew news(int id, String themeName) {
		ThemeNew themeNew = new ThemeNew();
		themeNew.id = id;
		themeNew.themeName = themeName;
		themeNew.title = "title" + id;
		themeNew.url = "http://127.0.0.1/news?id=" + id;
		themeNew.source = "source" + id;
		themeNew.sortTime = 1000L + id;
		return themeNew;
	}

	private static List<ThemeNew> list(ThemeNew... news) {
		return new ArrayList<ThemeNew>(Arrays.asList(news));
	}

	private static List<Integer> ids(List<ThemeNew> news) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ThemeNew n : news) {
			ids.add(n.id);
		}
		return ids;
	}

	@Test
	public void pluginsAndThemeNewsAreStoredAndRead() {
		Application app = RuntimeEnvironment.getApplication();
		PluginEntity plugin = new PluginEntity();
		plugin.enname = "Clock";
		plugin.chname = "时钟";
		plugin.version = 3;
		plugin.showGuide = true;
		assertTrue(ThemePluginDao.save(app, plugin));
		plugin.version = 4;
		assertTrue(ThemePluginDao.save(app, plugin));
		PluginEntity read = ThemePluginDao.getByEnName(app, "Clock");
		assertEquals("时钟", read.chname);
		assertEquals(4, read.version);
		assertTrue(ThemePluginDao.hasShowGuide(app, "Clock"));
		assertFalse(ThemePluginDao.hasShowGuide(app, "Sea"));

		ThemeNewDao dao = new ThemeNewDao(app);
		dao.insertThemeNew(list(news(1, "Clock"), news(2, "Clock"), news(5, "Love")));
		assertEquals(2, dao.countByThemeName("Clock", ThemeNewDao.UN_READED));
		assertEquals(2, dao.getThemeNewMaxId("Clock"));
		dao.updateReadedNew(2);
		assertEquals(1, dao.findUnReadedThemeNew("Clock").id);
		List<ThemeNew> readed = dao.queryByThemeName("Clock", ThemeNewDao.READED);
		assertEquals(Arrays.asList(2), ids(readed));
		ThemeNew two = readed.get(0);
		assertTrue(two.isReaded);
		assertEquals("title2", two.title);
		assertEquals("http://127.0.0.1/news?id=2", two.url);
		assertEquals("source2", two.source);
		assertEquals(1002L, two.sortTime);
		assertEquals(Arrays.asList(2, 1), ids(dao.queryByThemeName("Clock")));
	}

	@Test
	public void newsOfEarlierDaysAreDroppedWhenTheThemesNewsArrive() {
		Application app = RuntimeEnvironment.getApplication();
		ThemeNewDao dao = new ThemeNewDao(app);
		dao.insertThemeNew(list(news(1, "Clock"), news(5, "Love")));
		SQLiteDatabase db = DBUtil.getThemeDB(app);
		db.execSQL("update " + ThemeNewDao.TABLE + " set create_time = 20000101");
		DBUtil.closeDB(db, null);

		dao.insertThemeNew(list(news(3, "Clock")));
		assertEquals(Arrays.asList(3), ids(dao.queryByThemeName("Clock")));
		assertEquals(Arrays.asList(5), ids(dao.queryByThemeName("Love")));
	}
}
