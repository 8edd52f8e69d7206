package lzh.benben;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import lzh.benben.sql.DBHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each test starts on a fresh device: the app's database is copied anew on the first start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshInstall() throws Exception {
		Field isInit = Main_load.class.getDeclaredField("isInit");
		isInit.setAccessible(true);
		isInit.set(null, false);
	}

	/** Starts the launcher as Android would and follows it to Main. */
	protected Main startMain() {
		Activity load = Robolectric.buildActivity(Main_load.class).setup().get();
		return Robolectric.buildActivity(Main.class, next(load)).setup().get();
	}

	/** The activity this one asked Android to start, or null. */
	protected static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the activity that {@code from} asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = next(from);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result of the finished {@code callee} back to {@code caller}, as Android would. */
	protected static void answer(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		idle();
	}

	/** Shows tab {@code tab} of Main (1 查询, 2 报表, 3 账户, 4 设置) and returns that tab's list or grid. */
	@SuppressWarnings("unchecked")
	protected static <T extends AdapterView<?>> T tab(Main main, int tab) {
		((RadioGroup) main.findViewById(R.id.tabBar)).check(tab);
		idle();
		int[] lists = { View.NO_ID, R.id.s_main_list, R.id.chart_grid_m, R.id.zhangh_list_m, R.id.set_main_list };
		return (T) main.findViewById(lists[tab]);
	}

	/** Taps the item at {@code position} of Main's tab {@code tab} and starts the activity it asks for. */
	protected static <T extends Activity> T open(Main main, int tab, int position) throws Exception {
		tab(main, tab).performItemClick(null, position, 0);
		return follow(main);
	}

	/** Clicks the view that shows this text, as a user would. */
	protected static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (((TextView) view).getText().toString().equals(text)) {
				view.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	/** The shown row that holds this text. */
	static View row(ListView list, String text) {
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty())
				return list.getChildAt(i);
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Long-presses the shown row that holds this text and picks this item of its context menu. */
	static void menu(ListView list, String text, String item) {
		if (!row(list, text).performLongClick())
			throw new AssertionError("no context menu on " + text);
		idle();
		menuItem(item);
	}

	/** Presses the positive button of the dialog shown last. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the item with this title in the context menu that a real long-press showed last. */
	protected static void menuItem(String title) {
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
				items.performItemClick(null, i, 0);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Sets the date picker shown last to today plus {@code days} and confirms. */
	protected static void date(int days) {
		Calendar c = today(days);
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog())
				.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		confirm();
	}

	/** Today plus {@code days} as yyyy-MM-dd. */
	protected static String day(int days) {
		return new SimpleDateFormat("yyyy-MM-dd").format(today(days).getTime());
	}

	private static Calendar today(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return c;
	}

	/** The text of the TextView {@code id} in this activity. */
	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of the TextView {@code id} in this view, e.g. a list row. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void sql(String statement) {
		new DBHelper(RuntimeEnvironment.getApplication()).execsqlstr(statement);
	}

	/** A record of {@code money} in category {@code fid} on {@code date} (yyyy-MM-dd), from 现金 by 本人. */
	protected static void record(String fid, double money, String date) {
		record(fid, money, date, "10000001", "10000001");
	}

	/** A record in category {@code fid} from account {@code zid} by person {@code rid}. */
	protected static void record(String fid, double money, String date, String zid, String rid) {
		sql("insert into s_szinfo (s_money,s_fid,s_zid,s_rid,s_date,s_other) values (" + money + ",'" + fid + "','"
				+ zid + "','" + rid + "','" + date + "','')");
	}

	/** The first column of the first row, as text. */
	protected static String one(String query) {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.query(query, null);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}
}
