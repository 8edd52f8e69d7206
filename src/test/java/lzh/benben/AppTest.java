package lzh.benben;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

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

	/** Presses the positive button of the dialog shown last. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void sql(String statement) {
		Main_load.init(RuntimeEnvironment.getApplication());
		new DBHelper(RuntimeEnvironment.getApplication()).execsqlstr(statement);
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
