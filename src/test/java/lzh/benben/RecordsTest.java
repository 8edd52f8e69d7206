/*
 * Exercises the expense and income form from the home buttons through to s_szinfo, along with the
 * category picker, the category add form, the weekly flow list with its totals, editing, deleting
 * and the advanced search. The field add holds the form under test: form() sets it, and category()
 * and choose() act on it, so one of them must run first. Helpers press the keypad by character,
 * find list rows by their shown text and tap items of the latest dialog. Picks return to the form
 * through answer() before the form is checked. Expense categories carry class Z and income ones S,
 * as the stored rows read back.
 */
package lzh.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import lzh.benben.activity.LiuShuiActivity;
import lzh.benben.activity.LiuShui_SearchActivity;
import lzh.benben.activity.ZhiChuAddActivity;
import lzh.benben.activity.ZhiChuEditActivity;
import lzh.benben.dialog.FenLei_Dialog;
import lzh.benben.f_class.FenLeiActivity;
import lzh.benben.f_class.FenLei_Addactivity;
import lzh.benben.f_class.FenLei_S2ZActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RecordsTest extends AppTest {

	/**
	 * The current record form; replaced on each form() call and, in the save-and-new case, by the
	 * form that 保存再记 opens.
	 */
	ZhiChuAddActivity add;

	/** Opens the record form from Main's home button. */
	void form(String button) throws Exception {
		// Starts Main and presses the home button; follow returns the form that press opened.
		Main main = startMain();
		click(main, button);
		add = follow(main);
	}

	/**
	 * Indexed by digit value, so DIGITS[key - '0'] is the button for that digit.
	 */
	static final int[] DIGITS = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
			R.id.btn7, R.id.btn8, R.id.btn9 };

	/** Presses the keypad keys; '<' is 删除. */
	static void type(Activity form, String keys) {
		for (char key : keys.toCharArray()) {
			// Any character other than '<', '.' or a digit falls outside DIGITS and throws.
			form.findViewById(key == '<' ? R.id.btnDel : key == '.' ? R.id.btnDot : DIGITS[key - '0']).performClick();
		}
	}

	/** The list position whose row shows this text in the view textId. */
	static int row(ListView list, int textId, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds a fresh view for each position, so rows off screen are found too; the first
			// match wins.
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
			if (t != null && t.getText().toString().equals(text)) {
				return i;
			}
		}
		// Fails instead of returning a position, so a wrong label can never tap another row.
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the shown row that holds this text, as a user would. */
	static void tap(ListView list, String text) {
		// Uses a laid-out child view, so the click carries the real view along with its position
		// and id.
		View view = row(list, text);
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Opens a group of the tree and taps one of its children once the list has laid them out. */
	static void pick(FenLei_S2ZActivity s2z, String group, String child) {
		ExpandableListView tree = (ExpandableListView) s2z.findViewById(R.id.f_s2z_listview);
		// The group must be tapped first: its children only become rows to tap once it is open.
		tap(tree, group);
		tap(tree, child);
	}

	void category(String group, String child) throws Exception {
		add.findViewById(R.id.fenlei_layout).performClick();
		FenLei_S2ZActivity s2z = follow(add);
		pick(s2z, group, child);
		// Returns the picker's choice to the form.
		answer(add, s2z);
	}

	/** Account (zhanghu_layout) or person (renyuan_layout) from FenLeiActivity. */
	void choose(int layout, String name) throws Exception {
		add.findViewById(layout).performClick();
		FenLeiActivity picker = follow(add);
		ListView list = (ListView) picker.findViewById(R.id.f_zhichu_listview);
		// The row index comes from the shown name.
		list.performItemClick(null, row(list, R.id.fenlei_item_txt1, name), 0);
		answer(add, picker);
	}

	/** Taps these items in the dialog shown last. */
	static void tick(String... names) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items are found by label, and each name in turn is clicked on the same dialog.
		List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
		for (String name : names) {
			shadowOf(dialog).clickOnItem(items.indexOf(name));
		}
		idle();
	}

	static ListView rows(LiuShuiActivity list) {
		return (ListView) list.findViewById(R.id.liushu_listview);
	}

	@Test
	public void recordsAnExpenseAndAnIncome() throws Exception {
		form("支出记账");
		assertEquals("支出记账", text(add, R.id.s2z_title));
		add.findViewById(R.id.name_layout).performClick();
		// name_layout opens the keypad; 12.5 is the amount.
		type(add, "12.5");
		category("餐饮", "早餐");
		assertEquals("早餐", text(add, R.id.category));
		// 早餐 under 餐饮 has id 10000102.
		assertEquals("10000102", add.f_id);
		choose(R.id.zhanghu_layout, "现金");
		choose(R.id.renyuan_layout, "本人");
		add.findViewById(R.id.trade_time).performClick();
		date(-3);
		((EditText) add.findViewById(R.id.edittext_zhichu_other)).setText("豆浆");
		click(add, "保存");
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// Account and person both store 10000001, the ids of 现金 and 本人, and the date is three days
		// back.
		assertEquals("12.5|10000102|10000001|10000001|" + day(-3) + "|豆浆",
				one("select s_money||'|'||s_fid||'|'||s_zid||'|'||s_rid||'|'||s_date||'|'||s_other from s_szinfo"));

		// 常用分类 lists the income categories already used
		record("10000602", 5000, day(-30));
		// One earlier 工资 income puts exactly one entry in 常用分类.
		form("收入记账");
		assertEquals("收入记账", text(add, R.id.s2z_title));
		add.findViewById(R.id.name_layout).performClick();
		type(add, "300");
		add.findViewById(R.id.fenlei_layout).performClick();
		FenLei_S2ZActivity s2z = follow(add);
		click(s2z, "常用分类");
		ListView used = (ListView) s2z.findViewById(R.id.f_cy_list);
		assertEquals(1, used.getAdapter().getCount());
		used.performItemClick(null, row(used, R.id.fenlei_item_txt1, "工资"), 0);
		answer(add, s2z);
		choose(R.id.zhanghu_layout, "现金");
		choose(R.id.renyuan_layout, "本人");
		click(add, "保存");
		// The saved income has class S under 工资 and today's date, since no date was picked.
		assertEquals("1", one("select count(*) from v_szinfo where s_s2z='S' and f_name='工资' and s_money=300 and s_date='" + day(0) + "'"));
	}

	@Test
	public void anEmptyFieldIsNamedAndNothingIsSaved() throws Exception {
		form("支出记账");
		// Refusals come one field at a time: category, account, person, then amount.
		click(add, "保存");
		assertEquals("错误：请选择分类", ShadowToast.getTextOfLatestToast());
		category("交通", "公交");
		click(add, "保存");
		assertEquals("错误：请选择账户", ShadowToast.getTextOfLatestToast());
		choose(R.id.zhanghu_layout, "现金");
		click(add, "保存");
		assertEquals("错误：请选择人员", ShadowToast.getTextOfLatestToast());
		choose(R.id.renyuan_layout, "本人");
		add.findViewById(R.id.name_layout).performClick();
		// A single delete already leaves no valid amount, so the last save is refused for it.
		type(add, "<");
		click(add, "保存");
		assertEquals("错误：请输入金额", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Four refusals, and still no row in s_szinfo.
		assertEquals("0", one("select count(*) from s_szinfo"));
	}

	@Test
	public void keypadKeepsTwoDecimalsAndElevenDigits() throws Exception {
		form("支出记账");
		add.findViewById(R.id.name_layout).performClick();
		type(add, "00555");
		// Keys 0 0 5 5 5 end at 0.55, with no more than two decimals.
		assertEquals("0.55", text(add, R.id.money_txt));
		type(add, "<<<<.");
		// Four deletes empty 0.55, and the dot key then shows 0.
		assertEquals("0.", text(add, R.id.money_txt));
		type(add, "<<123456789012");
		// Two deletes clear 0., and of the twelve digits typed only the first eleven stay:
		// 12345678901.
		assertEquals("12345678901", text(add, R.id.money_txt));
	}

	@Test
	public void addsACategoryWhileRecording() throws Exception {
		form("支出记账");
		add.findViewById(R.id.fenlei_layout).performClick();
		FenLei_S2ZActivity s2z = follow(add);
		click(s2z, "新增");
		FenLei_Addactivity cat = follow(s2z);
		// The add form opened from the expense picker is titled for expense categories.
		assertEquals("增加支出分类", text(cat, R.id.f_add_title));
		cat.findViewById(R.id.f_class).performClick();
		FenLei_Dialog parents = follow(cat);
		ListView list = (ListView) parents.findViewById(R.id.f_dia_list);
		// The parent is picked in FenLei_Dialog by its shown name.
		list.performItemClick(null, row(list, R.id.fenlei_item_txt1, "餐饮"), 0);
		answer(cat, parents);
		assertEquals("餐饮", text(cat, R.id.f_class));
		((EditText) cat.findViewById(R.id.f_txt)).setText("夜宵");
		click(cat, "保存");
		// Saving finishes the add form, and the picker then offers 夜宵 under 餐饮.
		assertTrue(cat.isFinishing());
		answer(s2z, cat);
		pick(s2z, "餐饮", "夜宵");
		answer(add, s2z);
		assertEquals("夜宵", text(add, R.id.category));
		// s_fid 10000101 is the parent 餐饮 picked above, and class Z marks an expense category.
		assertEquals("10000101|Z", one("select s_fid||'|'||s_s2z from s_class where f_name='夜宵'"));
	}

	@Test
	public void newCategoryNeedsANameAndGoingBackKeepsTheChoice() throws Exception {
		form("收入记账");
		// 工资 under 职业收入 is chosen first so the end can check that the choice survives.
		category("职业收入", "工资");
		add.findViewById(R.id.fenlei_layout).performClick();
		FenLei_S2ZActivity s2z = follow(add);
		ExpandableListView tree = (ExpandableListView) s2z.findViewById(R.id.f_s2z_listview);
		// The income tree starts with two groups.
		assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
		click(s2z, "新增");
		FenLei_Addactivity cat = follow(s2z);
		// Saving without a name is refused and the form stays open.
		click(cat, "保存");
		assertEquals("错误提示：名称不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(cat.isFinishing());
		cat.findViewById(R.id.f_class).performClick();
		FenLei_Dialog parents = follow(cat);
		// 作为大类 makes the new category a group, stored with parent id 0.
		click(parents, "作为大类");
		answer(cat, parents);
		((EditText) cat.findViewById(R.id.f_txt)).setText("兼职");
		// 保存再加 saves and leaves the form open for another entry.
		click(cat, "保存再加");
		assertFalse(cat.isFinishing());
		assertEquals("0|S", one("select s_fid||'|'||s_s2z from s_class where f_name='兼职'"));
		click(cat, "返回");
		answer(s2z, cat);
		// Back in the picker, the new group makes three.
		assertEquals(3, tree.getExpandableListAdapter().getGroupCount());
		click(s2z, "返回");
		answer(add, s2z);
		// Leaving the picker with 返回 keeps the earlier choice and its id.
		assertEquals("工资", text(add, R.id.category));
		assertEquals("10000602", add.f_id);
	}

	@Test
	public void flowListShowsAWeekAndItsTotals() throws Exception {
		// 10000602 is the 工资 income; the other two are expenses, the 20 a week back.
		record("10000602", 0.3, day(0));
		record("10000102", 0.1, day(0));
		record("10000103", 20, day(-7));
		LiuShuiActivity list = open(startMain(), 1, 0); // 查询, 流水查询
		// The title spans getStarWeekday to getEndWeekday for offset 0; offset -7 gives the
		// previous week.
		assertEquals(list.getStarWeekday(0) + "~" + list.getEndWeekday(0), text(list, R.id.search_title_r));
		assertEquals(2, rows(list).getAdapter().getCount());
		// Only this week's rows count: 0.30 - 0.10 = 0.20, shown with two decimals.
		assertEquals("收入：0.30 - 支出：0.10 = 0.20", text(list, R.id.search_title2));
		View breakfast = rows(list).getAdapter().getView(row(rows(list), R.id.headertitle, "餐饮-早餐"), null, rows(list));
		// Expenses show with a minus sign.
		assertEquals("-0.10", text(breakfast, R.id.headervalue));
		click(list, "上一周");
		assertEquals(list.getStarWeekday(-7) + "~" + list.getEndWeekday(-7), text(list, R.id.search_title_r));
		assertEquals(1, rows(list).getAdapter().getCount());
		assertEquals("收入：0.00 - 支出：20.00 = -20.00", text(list, R.id.search_title2));
		click(list, "下一周");
		assertEquals(2, rows(list).getAdapter().getCount());
	}

	@Test
	public void editsARecordAndDeletesOneFromTheList() throws Exception {
		record("10000102", 12.5, day(0));
		record("10000103", 20, day(0));
		LiuShuiActivity list = open(startMain(), 1, 0); // 查询, 流水查询
		String week = text(list, R.id.search_title_r);
		menu(rows(list), "餐饮-早餐", "编辑");
		ZhiChuEditActivity edit = follow(list);
		assertEquals("编辑支出记账", text(edit, R.id.s2z_title));
		// The edit form opens with the stored amount, shown with two decimals, and its category.
		assertEquals("12.50", text(edit, R.id.money_txt));
		assertEquals("早餐", text(edit, R.id.category));
		edit.findViewById(R.id.name_layout).performClick();
		// Five deletes clear 12.50, then 15 is typed.
		type(edit, "<<<<<15");
		click(edit, "保存");
		answer(list, edit);
		assertEquals("15.0|10000102", one("select s_money||'|'||s_fid from s_szinfo where s_id=1"));
		// The list refreshes on return: 15 + 20 = 35 out.
		assertEquals("收入：0.00 - 支出：35.00 = -35.00", text(list, R.id.search_title2));
		assertEquals(week, text(list, R.id.search_title_r));

		menu(rows(list), "餐饮-午餐", "删除");
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Deleting 午餐 removes its row from s_szinfo and from the list, leaving 15 out.
		assertEquals("1", one("select count(*) from s_szinfo"));
		assertEquals(1, rows(list).getAdapter().getCount());
		assertEquals("收入：0.00 - 支出：15.00 = -15.00", text(list, R.id.search_title2));
	}

	@Test
	public void saveAndNewAfterAnEditKeepsBothRecords() throws Exception {
		record("10000102", 12.5, day(0));
		LiuShuiActivity list = open(startMain(), 1, 0); // 查询, 流水查询
		menu(rows(list), "餐饮-早餐", "编辑");
		ZhiChuEditActivity edit = follow(list);
		edit.findViewById(R.id.name_layout).performClick();
		type(edit, "<<<<<15");
		// 保存再记 saves the edit, closes the edit form and opens a blank expense form.
		click(edit, "保存再记");
		assertTrue(edit.isFinishing());
		answer(list, edit);
		add = follow(edit);
		assertEquals("支出记账", text(add, R.id.s2z_title));
		add.findViewById(R.id.name_layout).performClick();
		type(add, "66");
		category("交通", "公交");
		choose(R.id.zhanghu_layout, "现金");
		choose(R.id.renyuan_layout, "本人");
		click(add, "保存");
		// Both amounts are kept: the edit updated its row and the new save added one.
		assertEquals("15.0|66.0", one("select group_concat(s_money,'|') from s_szinfo"));
		// The list keeps the single row it showed after the edit returned.
		assertEquals(1, rows(list).getAdapter().getCount());
	}

	@Test
	public void searchFiltersTheListAndTotals() throws Exception {
		// A second account 银行卡 and a second person 家人, both id 10000002, give rows that only the
		// account or person filter removes.
		sql("insert into s_zhanghu (z_id,z_name,z_class) values ('10000002','银行卡',1)");
		sql("insert into s_renyuan values ('10000002','家人','',0)");
		record("10000102", 12.5, day(0));
		record("10000103", 20, day(0));
		// The 30 and the 40 each swap in one of the new ids, one for the account and one for the
		// person.
		record("10000102", 30, day(0), "10000002", "10000001");
		record("10000102", 40, day(0), "10000001", "10000002");
		record("10000602", 100, day(0));
		// The 5 is 40 days back, outside the default range.
		record("10000102", 5, day(-40));
		LiuShuiActivity list = open(startMain(), 1, 0); // 查询, 流水查询
		click(list, "高级查询");
		LiuShui_SearchActivity search = follow(list);
		search.findViewById(R.id.s_class).performClick();
		// No confirm follows the type pick, while the other three dialogs are confirmed.
		tick("支出");
		search.findViewById(R.id.s_dclass).performClick();
		tick("餐饮");
		confirm();
		search.findViewById(R.id.s_zhanghu).performClick();
		tick("现金");
		confirm();
		search.findViewById(R.id.s_renyuan).performClick();
		tick("本人");
		confirm();
		click(search, "查询");
		answer(list, search);
		// With no start date picked, the range is the last 30 days.
		assertEquals(day(-30) + "~" + day(0), text(list, R.id.search_title_r));
		assertEquals(2, rows(list).getAdapter().getCount());
		// Only 12.5 and 20 pass every filter: 32.50 out.
		assertEquals("收入：0.00 - 支出：32.50 = -32.50", text(list, R.id.search_title2));

		click(list, "高级查询");
		search = follow(list);
		// The new search form narrows by 早餐 and by a start date 50 days back.
		search.findViewById(R.id.s_xclass).performClick();
		tick("早餐");
		confirm();
		search.findViewById(R.id.s_stardate).performClick();
		date(-50);
		click(search, "查询");
		answer(list, search);
		assertEquals(day(-50) + "~" + day(0), text(list, R.id.search_title_r));
		assertEquals(4, rows(list).getAdapter().getCount());
		// Account and person no longer narrow the list, so 12.5 + 30 + 40 + 5 = 87.50 over four
		// rows; 午餐 and the income drop out.
		assertEquals("收入：0.00 - 支出：87.50 = -87.50", text(list, R.id.search_title2));
	}
}
