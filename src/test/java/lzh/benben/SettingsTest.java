/*
 * Tests the screens behind the settings tab: registration, the serial shop link, login settings,
 * database backups on external storage, the update check against a local HTTP server, and the
 * about and help pages. settings() starts Main and taps one settings row, and follow or next then
 * reads the screen or intent that row started. Backup tests mount the emulated card and put files
 * under bb_bak before the backup screen opens, since that screen lists the folder when it opens.
 * The update test stops each server in finally so the next one can bind port 8765 again.
 */
package lzh.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;

import lzh.benben.activity.HelpActivity;
import lzh.benben.sql.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

public class SettingsTest extends AppTest {

	/** Taps a row of the settings tab (tab 4) of a freshly started Main. */
	Main settings(int position) {
		Main main = startMain();
		// Tab 4 is the settings list; the position picks the row.
		tab(main, 4).performItemClick(null, position, 0);
		idle();
		return main;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registrationRefusesAWrongOrMissingPart() throws Exception {
		Sys_ZC zc = follow(settings(0));
		// The three shown parts are characters 6 to 14 of the device IMEI, nine in all, and the
		// first input box starts empty.
		assertEquals(new DBHelper(zc).Get_IMEI().substring(6, 15), text(zc, R.id.sn1) + text(zc, R.id.sn2) + text(zc, R.id.sn3));
		assertEquals("", ((EditText) zc.findViewById(R.id.sn_1)).getText().toString());
		type(zc, R.id.sn_1, "111");
		type(zc, R.id.sn_2, "222");
		type(zc, R.id.sn_3, "333");
		type(zc, R.id.sn_4, "000"); // no product of device-code parts starts with 0
		click(zc, "注册");
		assertEquals("系统提示：软件注册失败", ShadowToast.getTextOfLatestToast());
		type(zc, R.id.sn_4, "");
		// Reset so the assertion sees a toast from this second attempt and not the first.
		ShadowToast.reset();
		click(zc, "注册");
		assertEquals("系统提示：软件注册失败", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt stored the typed parts.
		assertEquals("666-666-666-666|0", one("select s_other3||'|'||s_other4 from sys_sys"));
		click(zc, "返回");
		assertTrue(zc.isFinishing());
	}

	@Test
	public void buyingASerialOpensTheShopWithTheDeviceCode() throws Exception {
		Sys_ZC zc = follow(settings(0));
		click(zc, "购买注册码");
		Intent shop = next(zc);
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		String url = shop.getDataString();
		// The link carries a six-digit part and the nine-digit device code, joined by _.
		assertTrue(url, url.matches("http://www\\.shop\\.example/m/alipayto\\.asp\\?imei=\\d{6}_\\d{9}"));
		assertTrue(url, url.endsWith("_" + new DBHelper(zc).Get_IMEI().substring(6, 15)));
	}

	@Test
	public void loginSettingsAreSavedAndTheNextStartAsksForThePassword() throws Exception {
		Login_Set set = follow(settings(1));
		// Login starts switched off.
		assertFalse(((CheckBox) set.findViewById(R.id.l_qiyong)).isChecked());
		type(set, R.id.l_wenti, "生日");
		type(set, R.id.l_daan, "0101");
		((CheckBox) set.findViewById(R.id.l_qiyong)).setChecked(true);
		click(set, "保存");
		// Turning login on without a password is refused, and nothing is stored.
		assertEquals("错误提示：密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals("|0|", one("select s_pwd||'|'||s_islogin||'|'||s_other from sys_sys"));
		// The quote checks that the password is stored and read back unchanged.
		type(set, R.id.l_pwd, "it's");
		click(set, "保存");
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("it's|1|生日|0101", one("select s_pwd||'|'||s_islogin||'|'||s_other||'|'||s_other2 from sys_sys"));

		// A fresh Login_Set reads the saved values back into its fields.
		Login_Set again = Robolectric.buildActivity(Login_Set.class).setup().get();
		assertEquals("it's", ((EditText) again.findViewById(R.id.l_pwd)).getText().toString());
		assertEquals("0101", ((EditText) again.findViewById(R.id.l_daan)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.l_qiyong)).isChecked());
		// With login on, Main_load starts nothing and shows its password box.
		Main_load load = Robolectric.buildActivity(Main_load.class).setup().get();
		assertNull(next(load));
		assertFalse(load.isFinishing());
		assertTrue(load.findViewById(R.id.editBoxPassword).isShown());
	}

	/** Long-presses a backup row and picks an item of its context menu. */
	void backupMenu(Sys_DB db, int row, String item) {
		ListView list = (ListView) db.findViewById(R.id.huanyuan_list);
		// Measuring and laying out the list creates its child rows, which getChildAt needs.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.getChildAt(row).performLongClick();
		idle();
		// menuItem picks from the context menu, and confirm accepts the question that follows.
		menuItem(item);
		confirm();
	}

	@Test
	public void backupIsListedRestoredAndDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "bb_bak");
		dir.mkdirs();
		// A file that is not a backup, which must not be listed.
		new File(dir, "note.txt").createNewFile();
		Sys_DB db = follow(settings(5));
		click(db, "备份数据库");
		ListView list = (ListView) db.findViewById(R.id.huanyuan_list);
		// Only the new backup is listed, not note.txt.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		String name = text(row, android.R.id.text1);
		// Backup names are fourteen digits plus .xbak; the second line is the full path.
		assertTrue(name, name.matches("\\d{14}\\.xbak"));
		assertEquals(new File(dir, name).getPath(), text(row, android.R.id.text2));

		// Changing the password after the backup makes the restore visible: it returns to the
		// empty password the backup held.
		sql("update sys_sys set s_pwd='changed'");
		backupMenu(db, 0, "还原");
		assertEquals("还原成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("", one("select s_pwd from sys_sys"));

		backupMenu(db, 0, "删除");
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Deleting removes both the file and its row.
		assertFalse(new File(dir, name).exists());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void restoringABackupThatIsGoneSaysSoAndKeepsTheData() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "bb_bak");
		dir.mkdirs();
		File backup = new File(dir, "20240101000000.xbak");
		backup.createNewFile();
		Sys_DB db = follow(settings(5));
		// The file is removed after the list was filled, so its row is still there to pick.
		backup.delete();
		sql("update sys_sys set s_pwd='kept'");
		backupMenu(db, 0, "还原");
		assertEquals("还原失败！", ShadowToast.getTextOfLatestToast());
		// The failed restore leaves the changed password in place.
		assertEquals("kept", one("select s_pwd from sys_sys"));
	}

	@Test
	public void backupsAreNotListedWithoutAMountedCard() throws Exception {
		// Storage is not set to mounted here, so the screen gives the list no adapter at all.
		File dir = new File(Environment.getExternalStorageDirectory(), "bb_bak");
		dir.mkdirs();
		new File(dir, "20240101000000.xbak").createNewFile();
		Sys_DB db = follow(settings(5));
		assertNull(((ListView) db.findViewById(R.id.huanyuan_list)).getAdapter());
	}

	@Test
	public void updateCheckOffersNewerVersionsAndReportsFailures() throws Exception {
		settings(6);
		// With no server running, the check fails.
		assertEquals("检查更新失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// With a server started with 1, the app reports it is current and shows no dialog.
		HttpServer server = UpdateServer.start(8765, 1);
		try {
			settings(6);
			assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			server.stop(0);
		}
		server = UpdateServer.start(8765, 2);
		try {
			// With a server started with 2, the check asks first; confirm leads to a view intent
			// for the APK on the local server.
			Main main = settings(6);
			confirm();
			Intent download = next(main);
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://127.0.0.1:8765/benben.apk", download.getDataString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aboutAndHelpShowTheirContent() throws Exception {
		About about = follow(settings(7));
		ArrayList<View> found = new ArrayList<View>();
		// Searches the whole window for the version text.
		about.getWindow().getDecorView().findViewsWithText(found, "版本：1.0", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		click(about, "返回");
		assertTrue(about.isFinishing());

		Main main = startMain();
		click(main, "帮助");
		HelpActivity help = follow(main);
		ListView list = (ListView) help.findViewById(R.id.listView_help);
		// Help has ten topics, from 记账 to 软件注册.
		assertEquals(10, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("记账", text(first, android.R.id.text1));
		assertTrue(text(first, android.R.id.text2).contains("支出记账"));
		assertEquals("软件注册", text(list.getAdapter().getView(9, null, list), android.R.id.text1));
	}
}
