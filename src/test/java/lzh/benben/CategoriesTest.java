/*
 * Robolectric tests of the category, budget and people screens, reached from Main's settings tab
 * and the 预算 button. The tests seed rows with sql and record, then drive the dialogs through
 * enter, menu and confirm. They check both the lists and the s_class, s_szinfo, s_jie, s_huan and
 * s_renyuan tables. Deleting a category or a person is shown to remove the records that point at
 * it.
 */
package lzh.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.Calendar;

import lzh.benben.f_class.FenLei_Dactivity;
import lzh.benben.f_class.FenLei_Xactivity;
import lzh.benben.f_class.YuSuan_AddActivity;
import lzh.benben.renyuan.RenYuan_AddActivity;
import lzh.benben.renyuan.RenYuan_ListActivtity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CategoriesTest extends AppTest {

	/** Types into the name or amount box of the dialog shown last and presses its OK button. */
	static AlertDialog enter(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		confirm();
		// Returned so callers can check whether a refused entry left the dialog open.
		return dialog;
	}

	@Test
	public void topCategoriesAreAddedRenamedAndDeletedWithTheirSubcategoriesAndRecords() throws Exception {
		Main main = startMain();
		// Items 2, 3 and 4 of tab 4 are the income categories, the expense categories and the
		// people list.
		FenLei_Dactivity income = open(main, 4, 2);
		assertEquals("收入大分类管理", text(income, R.id.title_f_sys));
		click(income, "新增");
		AlertDialog dialog = enter("");
		assertEquals("错误提示：分类名称，不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue("an empty name keeps the dialog open", dialog.isShowing());
		// Only the two seeded income top categories exist, so the empty name added nothing.
		assertEquals("2", one("select count(*) from s_class where s_fid='0' and s_s2z='S'"));
		enter("投资收益");
		assertFalse(dialog.isShowing());
		// s_fid '0' marks a top category, and the income screen stores type S.
		assertEquals("S", one("select s_s2z from s_class where s_fid='0' and f_name='投资收益'"));
		ListView list = (ListView) income.findViewById(R.id.f_dsys_listview);
		menu(list, "投资收益", "编辑");
		EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("投资收益", name.getText().toString());
		enter("理财");
		// The old name no longer exists anywhere after the rename.
		assertEquals("0", one("select count(*) from s_class where f_name='投资收益'"));
		row(list, "理财");

		// One record under 餐饮's subcategory 10000102 and one under 10000202, a subcategory of
		// another top category.
		record("10000102", 12, "2024-05-01");
		record("10000202", 3, "2024-05-01");
		FenLei_Dactivity expense = open(main, 4, 3);
		list = (ListView) expense.findViewById(R.id.f_dsys_listview);
		menu(list, "餐饮", "删除");
		confirm();
		// Deleting 餐饮 removes it, its subcategories and its record; the other record survives and
		// 4 top categories remain.
		assertEquals("0", one("select count(*) from s_class where s_id='10000101' or s_fid='10000101'"));
		assertEquals("1", one("select count(*) from s_szinfo"));
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("2", one("select count(*) from s_class where s_fid='10000201'"));
	}

	@Test
	public void subcategoriesAreAddedRenamedAndDeleted() throws Exception {
		FenLei_Dactivity top = open(startMain(), 4, 3);
		menu((ListView) top.findViewById(R.id.f_dsys_listview), "餐饮", "小类管理");
		FenLei_Xactivity sub = follow(top);
		assertEquals("支出小分类管理", text(sub, R.id.title_f_sys));
		ListView list = (ListView) sub.findViewById(R.id.f_dsys_listview);
		// 餐饮 starts with 3 subcategories.
		assertEquals(3, list.getAdapter().getCount());
		click(sub, "新增");
		AlertDialog dialog = enter("");
		assertTrue(dialog.isShowing());
		enter("夜宵");
		// A new subcategory takes its parent's id as s_fid and the expense type Z.
		assertEquals("10000101 Z", one("select s_fid||' '||s_s2z from s_class where f_name='夜宵'"));
		menu(list, "早餐", "编辑");
		enter("早点");
		assertEquals("早点", one("select f_name from s_class where s_id='10000102'"));
		record("10000103", 20, "2024-05-01");
		record("10000104", 30, "2024-05-01");
		menu(list, "午餐", "删除");
		confirm();
		assertEquals("0", one("select count(*) from s_class where s_id='10000103'"));
		// Deleting 午餐 (10000103) removed only its own record; the 10000104 record stays.
		assertEquals("10000104", one("select group_concat(s_fid) from s_szinfo"));
		// Still 3: 夜宵 was added and 午餐 deleted.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void budgetShowsTheMonthsSpendingAndBarAndMovesByMonth() throws Exception {
		// Spending on the 1st of this month and on the last day of the last one, as the screen bounds months.
		sql("insert into s_szinfo (s_money,s_fid,s_zid,s_rid,s_date,s_other) values (30,'10000102','10000001','10000001',"
				+ "date('now','start of month'),'')");
		sql("insert into s_szinfo (s_money,s_fid,s_zid,s_rid,s_date,s_other) values (50,'10000103','10000001','10000001',"
				+ "date('now','start of month','-1 day'),'')");
		Main main = startMain();
		click(main, "预算");
		YuSuan_AddActivity budget = follow(main);
		ListView list = budget.listView;
		// Passes the shown row view and its child index, as a real tap would.
		list.performItemClick(row(list, "餐饮"), list.indexOfChild(row(list, "餐饮")), 0);
		enter("200");
		// The budget is stored in y_money on 餐饮's own s_class row.
		assertEquals("200", one("select y_money from s_class where s_id='10000101'"));
		View dining = row(list, "餐饮");
		assertEquals("200.00", text(dining, R.id.y_txt2));
		// Only the 30 spent this month counts; the 50 from last month's last day does not.
		assertEquals("30.00", text(dining, R.id.y_txt3));
		ProgressBar bar = (ProgressBar) dining.findViewById(R.id.ys_Bar1);
		// The bar's maximum is the budget and its progress the amount spent.
		assertEquals(200, bar.getMax());
		assertEquals(30, bar.getProgress());

		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		click(budget, "上月");
		// The label is year-month with no leading zero, e.g. 2024-5.
		assertEquals(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1),
				text(budget, R.id.m_txt));
		assertEquals("50.00", text(row(list, "餐饮"), R.id.y_txt3));
		// 本月 returns to this month, and 下月 moves one month past it, where nothing is spent.
		click(budget, "本月");
		assertEquals("30.00", text(row(list, "餐饮"), R.id.y_txt3));
		click(budget, "下月");
		assertEquals("0.00", text(row(list, "餐饮"), R.id.y_txt3));
	}

	@Test
	public void budgetAmountsInTheWrongFormatAreRefused() throws Exception {
		Main main = startMain();
		click(main, "预算");
		YuSuan_AddActivity budget = follow(main);
		// Refused: empty, leading zero, no digit before the point, three decimals, and a letter.
		String[][] cases = { { "", "不能为空!" }, { "007", "格式不正确！" }, { ".5", "格式不正确！" },
				{ "1.234", "限两位小数！" }, { "1a", "格式不正确！" } };
		for (String[] bad : cases) {
			budget.listView.performItemClick(null, 0, 0);
			AlertDialog dialog = enter(bad[0]);
			// bad[0] is the assertion message, so a failure names the input that slipped through.
			assertEquals(bad[0], "错误提示：预算金额，" + bad[1], ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());
		}
		// None of the refused entries stored a budget.
		assertEquals("0", one("select count(*) from s_class where y_money is not null"));
	}

	@Test
	public void peopleAreAddedEditedAndDeletedWithTheirRecords() throws Exception {
		record("10000102", 5, "2024-05-01");
		// Loan and repayment rows of person 10000001 (本人), removed later along with that person.
		sql("insert into s_jie values ('1','10','10000001','10000001','2024-05-01','S','')");
		sql("insert into s_huan values ('1','30','10000001','10000001','2024-05-01','Z','')");
		Main main = startMain();
		RenYuan_ListActivtity people = open(main, 4, 4);
		ListView list = (ListView) people.findViewById(R.id.renyuan_listview);
		click(people, "新增");
		RenYuan_AddActivity add = follow(people);
		click(add, "保存");
		// The type message appears even though the name is also empty.
		assertEquals("错误提示：类型不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		add.r_name.setText("老王");
		click(add, "保存并新增");
		assertEquals("错误提示：类型不能为空！", ShadowToast.getTextOfLatestToast());
		// A refused 保存并新增 keeps the typed name.
		assertEquals("老王", add.r_name.getText().toString());
		add.r_class.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		add.r_other.setText("同事");
		click(add, "保存并新增");
		// A successful 保存并新增 clears the name for the next entry.
		assertEquals("", add.r_name.getText().toString());
		click(add, "返回");
		answer(people, add);
		assertEquals(2, list.getAdapter().getCount());
		// Item 1 of the type dialog is stored as r_class 1.
		assertEquals("同事 1", one("select r_other||' '||r_class from s_renyuan where r_name='老王'"));

		menu(list, "老王", "编辑");
		RenYuan_AddActivity edit = follow(people);
		assertEquals("债权债务人员", edit.r_class.getText().toString());
		edit.r_name.setText("王五");
		edit.r_class.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(edit, "保存");
		answer(people, edit);
		row(list, "王五");
		// The count stays at 2, so the edit changed the row rather than adding one.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("0", one("select r_class from s_renyuan where r_name='王五'"));

		menu(list, "本人", "删除");
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		// Deleting 本人 removed the person and every record, loan and repayment naming it.
		assertEquals("0", one("select (select count(*) from s_szinfo)+(select count(*) from s_jie)"
				+ "+(select count(*) from s_huan)+(select count(*) from s_renyuan where r_id='10000001')"));
		// the 账户 page beside 设置 shows the balances without the deleted records
		people.finish();
		// Before the delete, 现金 would read -5 + 10 - 30 = -25.00.
		assertEquals("现金 0.00; 你的账户总余额为：0.00", AccountsTest.balances(main));
	}
}
