/*
 * Robolectric tests of the account screens: adding and editing accounts, their balances on Main's
 * account tab, and adding, browsing, editing, deleting and searching transfers. Each test seeds
 * rows with sql, then drives the screens through the AppTest helpers (click, menu, follow,
 * answer). It checks both what the screens show and what the database holds. CategoriesTest reuses
 * balances to read Main's account tab.
 */
package lzh.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import lzh.benben.f_class.FenLeiActivity;
import lzh.benben.zhanghu.ZhangHu_AddActivity;
import lzh.benben.zhanghu.ZhangHu_EditActivity;
import lzh.benben.zhanghu.ZhuanZ_AddActivity;
import lzh.benben.zhanghu.ZhuanZ_SearchActivity;
import lzh.benben.zhanghu.ZhuanZ_listActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTest {

	// ---- helpers, also used by LoansTest ----

	/** Taps a picker field, picks the named row in FenLeiActivity and returns to the form. */
	static FenLeiActivity pick(Activity form, int field, String name) throws Exception {
		form.findViewById(field).performClick();
		FenLeiActivity picker = follow(form);
		int i = 0;
		// Finds the row whose xname matches; a name not in the list runs past the end and fails in
		// get.
		while (!name.equals(picker.mdata.get(i).get("xname")))
			i++;
		((ListView) picker.findViewById(R.id.f_zhichu_listview)).performItemClick(null, i, 0);
		// Passes the picker's result back so the form fills the field it opened from.
		answer(form, picker);
		return picker;
	}

	/** Taps a field and chooses item {@code which} of the list dialog it opens. */
	static void choose(Activity form, int field, int which) {
		form.findViewById(field).performClick();
		// Uses the latest dialog, so the tapped field must open a list dialog; idle lets the
		// item's handler run.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
	}

	static String cell(ListView list, int row, int id) {
		// Builds a fresh view for the position instead of reading a shown child, so rows off
		// screen can be read too.
		return text(list.getAdapter().getView(row, null, list), id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** "name balance" of each row of the accounts tab, then the total line. */
	static String balances(Main main) {
		ListView list = tab(main, 3);
		String all = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			all += cell(list, i, R.id.zh_name) + " " + cell(list, i, R.id.zh_yum) + "; ";
		// The total line from zh_b_sum comes last, after every account row.
		return all + text(main, R.id.zh_b_sum);
	}

	/**
	 * Opening statement for a second account, 银行卡 with id 20000001 and class 1; callers append the
	 * opening amount and closing parenthesis, e.g. BANK + "100)".
	 */
	static final String BANK = "insert into s_zhanghu (z_id,z_name,z_class,z_chumoney) values ('20000001','银行卡',1,";

	// ---- jobs ----

	@Test
	public void addAnAccountWithItsSignedOpeningAmount() throws Exception {
		Main main = startMain();
		menu(tab(main, 3), "现金", "添加账户");
		ZhangHu_AddActivity add = follow(main);
		((EditText) add.findViewById(R.id.z_money)).setText("500");
		// The missing name is reported even though an amount is typed.
		click(add, "保存");
		assertEquals("错误提示：名称不能为空！", toast());
		((EditText) add.findViewById(R.id.z_txt)).setText("银行卡");
		// 保存再新建 refuses a missing class yet keeps the typed name and amount, as the next check
		// shows.
		click(add, "保存再新建");
		assertEquals("错误提示：账户类弄不能为空！", toast());
		assertEquals("银行卡 500", text(add, R.id.z_txt) + " " + text(add, R.id.z_money));
		choose(add, R.id.z_class, 1);
		// Pressing zf_money marks the opening amount as negative, which turns 500 into -500.00
		// below.
		add.findViewById(R.id.zf_money).performClick();
		click(add, "保存");
		assertTrue(add.isFinishing());
		answer(main, add);
		// 现金 stays at 0.00, the new account starts at its signed opening amount, and the total is
		// their sum.
		assertEquals("现金 0.00; 银行卡 -500.00; 你的账户总余额为：-500.00", balances(main));
		assertEquals("1", one("select z_class from s_zhanghu where z_name='银行卡'"));
	}

	@Test
	public void openingAmountFormatIsChecked() throws Exception {
		Main main = startMain();
		menu(tab(main, 3), "现金", "添加账户");
		ZhangHu_AddActivity add = follow(main);
		((EditText) add.findViewById(R.id.z_txt)).setText("卡");
		choose(add, R.id.z_class, 3);
		EditText money = (EditText) add.findViewById(R.id.z_money);
		// 1.234 has three decimals and 007 has a leading zero; each gets its own message.
		String[][] cases = { { "1.234", "错误提示：初始金额，限两位小数！" }, { "007", "错误提示：初始金额，格式不正确！" } };
		for (String[] c : cases) {
			money.setText(c[0]);
			click(add, "保存");
			assertEquals(c[1], toast());
		}
		// .5 is accepted and stored as 0.5, unlike the budget form, which refuses it.
		money.setText(".5");
		click(add, "保存");
		assertEquals("0.5", one("select z_chumoney from s_zhanghu where z_name='卡'"));
	}

	@Test
	public void editAnAccountAndDeleteAccountsWithTheirRecords() throws Exception {
		// Seeds 银行卡 at -12.5 and 信用卡 at 0, then gives each one a transfer of 5 into 现金, an S loan
		// of 1, an S repayment of 1 and an expense record of 1.
		sql(BANK + "-12.5)");
		sql("insert into s_zhanghu (z_id,z_name,z_class,z_chumoney) values ('20000002','信用卡',2,0)");
		for (String z : new String[] { "20000001", "20000002" }) {
			sql("insert into s_zhuanz values ('" + z + "',5,'" + z + "','10000001','" + day(0) + "','')");
			sql("insert into s_jie values ('" + z + "',1,'" + z + "','1','" + day(0) + "','S','')");
			sql("insert into s_huan values ('" + z + "',1,'" + z + "','1','" + day(0) + "','S','')");
			sql("insert into s_szinfo (s_money,s_fid,s_zid,s_rid,s_date) values (1,'10000102','" + z + "','10000001','" + day(0) + "')");
		}
		Main main = startMain();
		menu(tab(main, 3), "银行卡", "编辑账户");
		ZhangHu_EditActivity edit = follow(main);
		// The edit form shows the amount without its sign, 12.50 for -12.5, and the name of class
		// 1.
		assertEquals("银行卡 12.50 储蓄卡", text(edit, R.id.ze_txt) + " " + text(edit, R.id.ze_money) + " " + text(edit, R.id.ze_class));
		((EditText) edit.findViewById(R.id.ze_txt)).setText("工资卡");
		((EditText) edit.findViewById(R.id.ze_money)).setText("300");
		// zf_money flips the sign held by the form, so 300 is saved as positive: 工资卡 = 300 - 5 + 1
		// + 1 - 1 = 296, 信用卡 = 0 - 5 + 1 + 1 - 1 = -4, and 现金 = 5 + 5 = 10.
		edit.findViewById(R.id.zf_money).performClick();
		click(edit, "保存");
		answer(main, edit);
		assertEquals("现金 10.00; 工资卡 296.00; 信用卡 -4.00; 你的账户总余额为：302.00", balances(main));

		menu(tab(main, 3), "工资卡", "编辑账户");
		edit = follow(main);
		// The two delete paths are 删除 inside the edit screen and 删除账户 in the long-press menu; both
		// wait for confirmation.
		click(edit, "删除");
		confirm();
		answer(main, edit);
		menu(tab(main, 3), "信用卡", "删除账户");
		confirm();
		assertEquals("现金 0.00; 你的账户总余额为：0.00", balances(main));
		// Deleting the accounts also removed every transfer, loan, repayment and record that named
		// them, including transfers into 现金.
		assertEquals("0", one("select (select count(*) from s_zhuanz)+(select count(*) from s_jie)"
				+ "+(select count(*) from s_huan)+(select count(*) from s_szinfo)"));
	}

	@Test
	public void balancesFollowEveryKindOfRecord() {
		sql(BANK + "100)");
		// Category 10000602 counts as income (+50) and 10000102 as spending (-20).
		sql("insert into s_szinfo (s_money,s_fid,s_zid,s_rid,s_date) values (50,'10000602','10000001','10000001','" + day(0) + "')");
		sql("insert into s_szinfo (s_money,s_fid,s_zid,s_rid,s_date) values (20,'10000102','10000001','10000001','" + day(0) + "')");
		// For both s_jie and s_huan, type S adds the amount to the account and type Z subtracts
		// it.
		sql("insert into s_jie values ('1',30,'10000001','1','" + day(0) + "','S','')");
		sql("insert into s_jie values ('2',10,'20000001','1','" + day(0) + "','Z','')");
		sql("insert into s_huan values ('1',5,'20000001','1','" + day(0) + "','S','')");
		sql("insert into s_huan values ('2',7,'10000001','1','" + day(0) + "','Z','')");
		// The s_zhuanz columns run id, amount, source, destination: these 15 leave 现金 and enter
		// 银行卡.
		sql("insert into s_zhuanz values ('1',15,'10000001','20000001','" + day(0) + "','')");
		// 现金 0+50-20+30-7-15, 银行卡 100-10+5+15
		assertEquals("现金 38.00; 银行卡 110.00; 你的账户总余额为：148.00", balances(startMain()));
	}

	@Test
	public void transferBrowseEditAndDelete() throws Exception {
		sql(BANK + "0)");
		// A transfer from 银行卡 to 现金 seven days back, which always falls in the previous week and
		// is found by 上一周.
		sql("insert into s_zhuanz values ('1',9,'20000001','10000001','" + day(-7) + "','')");
		Main main = startMain();
		click(main, "转账");
		ZhuanZ_AddActivity add = follow(main);
		// The amount is entered by clicking the views labelled 1, 2, . and 5, giving 12.5.
		add.findViewById(R.id.z_money_txt).performClick();
		for (String key : new String[] { "1", "2", ".", "5" })
			click(add, key);
		// Saving checks the source account first, then the destination.
		click(add, "保存");
		assertEquals("错误：请选择转出账户", toast());
		pick(add, R.id.zc_zname, "现金");
		click(add, "保存");
		assertEquals("错误：请选择转入账户", toast());
		pick(add, R.id.zr_zname, "银行卡");
		((EditText) add.findViewById(R.id.zz_other)).setText("存钱");
		click(add, "保存");
		assertEquals("保存成功！", toast());
		assertTrue(add.isFinishing());

		// Item 1 of tab 1 opens the transfer list on the current week.
		ZhuanZ_listActivity list = open(main, 1, 1);
		ListView rows = (ListView) list.findViewById(R.id.liushu_listview);
		String week = list.getStarWeekday(0) + "~" + list.getEndWeekday(0);
		assertEquals(week, text(list, R.id.search_title_r));
		// day(0).substring(5) drops the year, so the row date reads MM-dd.
		assertEquals("现金 -> 银行卡 存钱 12.50 " + day(0).substring(5), cell(rows, 0, R.id.headertitle) + " "
				+ cell(rows, 0, R.id.id_comments) + " " + cell(rows, 0, R.id.headervalue) + " " + cell(rows, 0, R.id.datetitle));
		// 上一周 shows the seeded transfer; 下一周 returns to this week for the edits below.
		click(list, "上一周");
		assertEquals("银行卡 -> 现金", cell(rows, 0, R.id.headertitle));
		click(list, "下一周");

		menu(rows, "存钱", "编辑");
		ZhuanZ_AddActivity edit = follow(list);
		assertEquals("编辑转账信息 12.50", text(edit, R.id.zz_title) + " " + text(edit, R.id.z_money_txt));
		((EditText) edit.findViewById(R.id.zz_other)).setText("房租");
		click(edit, "保存");
		answer(list, edit);
		assertEquals("房租", cell(rows, 0, R.id.id_comments));
		// After the edit returns, the list reloads but stays on the same week.
		assertEquals(week, text(list, R.id.search_title_r));
		menu(rows, "房租", "删除");
		// The context-menu delete takes effect without confirmation and removes only this
		// transfer, leaving the seeded one.
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals("1", one("select count(*) from s_zhuanz"));
	}

	@Test
	public void searchTransfersByAccountsAndDates() throws Exception {
		sql(BANK + "0)");
		sql("insert into s_zhuanz values ('1',1,'10000001','20000001','" + day(0) + "','')");
		sql("insert into s_zhuanz values ('2',2,'20000001','10000001','" + day(0) + "','')");
		sql("insert into s_zhuanz values ('3',4,'20000001','10000001','" + day(-40) + "','')");
		// Only ids 2 and 3 run from 银行卡 into 现金; id 1 goes the other way and id 4 stays inside
		// 银行卡.
		sql("insert into s_zhuanz values ('4',8,'20000001','20000001','" + day(-40) + "','')");
		ZhuanZ_listActivity list = open(startMain(), 1, 1);
		click(list, "高级查询");
		ZhuanZ_SearchActivity search = follow(list);
		// Each class choice opens a follow-up dialog that confirm accepts; together they narrow
		// the search to 银行卡 into 现金, as the two hits show.
		choose(search, R.id.zc_class, 1);
		confirm();
		choose(search, R.id.zr_class, 0);
		confirm();
		search.findViewById(R.id.z_stardate).performClick();
		// Starting 45 days back brings the transfer from 40 days ago into range.
		date(-45);
		click(search, "查询");
		answer(list, search);
		ListView rows = (ListView) list.findViewById(R.id.liushu_listview);
		assertEquals(2, rows.getAdapter().getCount());
		String[] found = { cell(rows, 0, R.id.headervalue), cell(rows, 1, R.id.headervalue) };
		// Sorted so the check does not depend on the order of the rows.
		java.util.Arrays.sort(found);
		assertEquals("[2.00, 4.00]", java.util.Arrays.toString(found));
		assertEquals(day(-45) + "~" + day(0), text(list, R.id.search_title_r));
	}
}
