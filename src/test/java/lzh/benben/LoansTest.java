/*
 * Drives the loan (借款) and repayment (还款) screens through Main against the app database and checks
 * what lands in s_jie and s_huan. record() walks the add form through its refusals up to a savable
 * state, and the two recording tests finish it in different ways. browse() runs the same week-list
 * checks over either table, chosen by the query-tab row. Each test first inserts the person 张三
 * with PERSON, because the form and the seeded rows refer to id 30000001. On j_class, index 1
 * stores class S and index 0 stores class Z, as the saved rows read back.
 */
package lzh.benben;

import static lzh.benben.AccountsTest.cell;
import static lzh.benben.AccountsTest.choose;
import static lzh.benben.AccountsTest.pick;
import static lzh.benben.AccountsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import lzh.benben.jie.Jie_AddActivity;
import lzh.benben.jie.Jie_SearchActivity;

import org.junit.Test;

public class LoansTest extends AppTest {

	/**
	 * Person 30000001 named 张三; the trailing 1 matches the r_class that record expects the loan
	 * form to offer.
	 */
	static final String PERSON = "insert into s_renyuan values ('30000001','张三','',1)";

	/** Records 12 through Main's button with the given type; the refusals come first. */
	private Jie_AddActivity record(String button, String title, int type) throws Exception {
		sql(PERSON);
		Main main = startMain();
		click(main, button);
		Jie_AddActivity add = follow(main);
		assertEquals(title, text(add, R.id.j2h_title));
		// Opening the amount keypad and pressing 删除 empties the amount, so the first save must
		// refuse with the amount message before any other check.
		add.findViewById(R.id.j_money_txt).performClick();
		click(add, "删除");
		click(add, "保存");
		assertEquals("错误：请输入金额", toast());
		// Keys 1 then 2 give 12, which the saved rows read back as 12.0.
		click(add, "1");
		click(add, "2");
		click(add, "保存");
		// With an amount in place, the next refusal is for the missing account.
		assertEquals("错误：请选择账户", toast());
		pick(add, R.id.j_zname1, "现金");
		// only people with r_class 1 are offered
		assertEquals(1, pick(add, R.id.j_rname1, "张三").mdata.size());
		// Index 1 ends up as class S and index 0 as class Z, as recordALoan and recordARepayment
		// read back.
		choose(add, R.id.j_class, type);
		((EditText) add.findViewById(R.id.j_other)).setText("饭钱");
		return add;
	}

	@Test
	public void recordALoan() throws Exception {
		Jie_AddActivity add = record("借款", "增加借款", 1);
		((TextView) add.findViewById(R.id.j_time)).setText("");
		// Clearing j_time makes the date the next refused field, after amount and account.
		click(add, "保存");
		assertEquals("错误：请选择日期", toast());
		add.findViewById(R.id.j_time).performClick();
		// Picks yesterday so the stored j_date differs from the default, which recordARepayment
		// shows to be today.
		date(-1);
		click(add, "保存");
		assertEquals("保存成功！", toast());
		assertTrue(add.isFinishing());
		// 10000001 is the cash account picked in record.
		assertEquals("12.0 10000001 30000001 " + day(-1) + " S 饭钱",
				one("select j_money||' '||j_zid||' '||j_rid||' '||j_date||' '||j_class||' '||j_other from s_jie"));
	}

	@Test
	public void recordARepayment() throws Exception {
		Jie_AddActivity add = record("还款", "增加还款", 0);
		// The date is left as the form filled it, and the row shows it as today.
		click(add, "保存");
		assertTrue(add.isFinishing());
		assertEquals("12.0 10000001 30000001 " + day(0) + " Z 饭钱",
				one("select h_money||' '||h_zid||' '||h_rid||' '||h_date||' '||h_class||' '||h_other from s_huan"));
	}

	/** Week list of s_jie or s_huan (query row 2 or 3): totals, other weeks, edit, delete. */
	private void browse(String table, int row, String in, String out, String edited) throws Exception {
		sql(PERSON);
		// values holds the shared account, person and today's date; the third row swaps in the
		// date a week back so it falls in the previous week.
		String values = ",'10000001','30000001','" + day(0) + "','";
		sql("insert into " + table + " values ('1',100" + values + "S','甲')");
		sql("insert into " + table + " values ('2',30" + values + "Z','乙')");
		sql("insert into " + table + " values ('3',7" + values.replace(day(0), day(-7)) + "S','丙')");
		// Opens query-tab row 2 for loans or row 3 for repayments.
		Activity list = open(startMain(), 1, row);
		ListView rows = (ListView) list.findViewById(R.id.liushu_listview);
		String week = text(list, R.id.search_title_r);
		// Only the first two rows fall in this week: S counts as in and Z as out, 100 - 30 = 70,
		// and the 7 from last week is left out.
		assertEquals(in + "：100.00 - " + out + "：30.00 = 70.00", text(list, R.id.search_title2));
		// Row 1 is the Z record 乙, shown with a minus sign.
		assertEquals("张三 现金    乙 -30.00", cell(rows, 1, R.id.headertitle) + " " + cell(rows, 1, R.id.id_comments)
				+ " " + cell(rows, 1, R.id.headervalue));
		click(list, "上一周");
		assertEquals("现金    丙", cell(rows, 0, R.id.id_comments));
		click(list, "下一周");

		// Editing 乙 must open the form with its title, amount and Z label.
		menu(rows, "乙", "编辑");
		Jie_AddActivity edit = follow(list);
		assertEquals(edited + " 30.00 " + out, text(edit, R.id.j2h_title) + " " + text(edit, R.id.j_money_txt)
				+ " " + text(edit, R.id.j_class));
		// Switching 乙 to index 1 moves its 30 from out to in: 100 + 30 = 130 in, 0 out.
		choose(edit, R.id.j_class, 1);
		click(edit, "保存");
		answer(list, edit);
		assertEquals(in + "：130.00 - " + out + "：0.00 = 130.00", text(list, R.id.search_title2));
		// Coming back from the edit keeps the week being shown.
		assertEquals(week, text(list, R.id.search_title_r));
		menu(rows, "甲", "删除");
		// Deleting 甲 leaves only 乙, so in falls to 30.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(in + "：30.00 - " + out + "：0.00 = 30.00", text(list, R.id.search_title2));
	}

	@Test
	public void browseEditAndDeleteLoans() throws Exception {
		browse("s_jie", 2, "借入", "借出", "编辑借款");
	}

	@Test
	public void browseEditAndDeleteRepayments() throws Exception {
		browse("s_huan", 3, "还入", "还出", "编辑还款");
	}

	@Test
	public void saveAndNewAfterAnEditKeepsBothLoans() throws Exception {
		sql(PERSON);
		sql("insert into s_jie values ('1',100,'10000001','30000001','" + day(0) + "','Z','甲')");
		Activity list = open(startMain(), 1, 2);
		menu((ListView) list.findViewById(R.id.liushu_listview), "甲", "编辑");
		Jie_AddActivity add = follow(list);
		((EditText) add.findViewById(R.id.j_other)).setText("乙");
		// Saves the edit to 甲 and keeps the same form open for a new entry.
		click(add, "保存再新建");
		add.findViewById(R.id.j_money_txt).performClick();
		// Two presses of the 6 key give 66; j_other stays empty, hence the trailing space in the
		// result.
		add.findViewById(R.id.btn6).performClick();
		add.findViewById(R.id.btn6).performClick();
		pick(add, R.id.j_zname1, "现金");
		pick(add, R.id.j_rname1, "张三");
		choose(add, R.id.j_class, 1);
		click(add, "保存");
		// Both rows survive, the edited 100 Z 乙 and the new 66 S, so the new save did not
		// overwrite the edited row.
		assertEquals("100.0 Z 乙|66.0 S ", one("select group_concat(j_money||' '||j_class||' '||j_other,'|') from s_jie"));
	}

	@Test
	public void searchLoansByTypeAccountPersonAndDates() throws Exception {
		sql(PERSON);
		sql("insert into s_renyuan values ('30000002','李四','',1)");
		sql(AccountsTest.BANK + "0)");
		// Amounts are powers of two, so the total names the matching rows; each row differs from
		// the first in one way: another person, account 20000001, class Z, or a date 40 or 50 days
		// back.
		String[] loans = { "1,10000001,30000001,'" + day(0) + "','S'", "2,10000001,30000002,'" + day(0) + "','S'",
				"4,20000001,30000001,'" + day(0) + "','S'", "8,10000001,30000001,'" + day(0) + "','Z'",
				"16,10000001,30000001,'" + day(-40) + "','S'", "32,10000001,30000001,'" + day(-50) + "','S'" };
		for (int i = 0; i < loans.length; i++)
			sql("insert into s_jie values ('" + i + "'," + loans[i] + ",'')");
		Activity list = open(startMain(), 1, 2);
		click(list, "高级查询");
		Jie_SearchActivity search = follow(list);
		assertEquals("借款高级查询", text(search, R.id.title_jie_s));
		// Class index 1, then account and person index 0, each confirmed, then a start date 45
		// days back.
		choose(search, R.id.s_class, 1);
		choose(search, R.id.s_zhanghu, 0);
		confirm();
		choose(search, R.id.s_renyuan, 0);
		confirm();
		search.findViewById(R.id.s_stardate).performClick();
		date(-45);
		click(search, "查询");
		answer(list, search);
		assertEquals(2, ((ListView) list.findViewById(R.id.liushu_listview)).getAdapter().getCount());
		// Only 1 and 16 pass: 2 has another person, 4 another account, 8 is class Z and 32 is
		// older than the start date, so in is 1 + 16 = 17.
		assertEquals("借入：17.00 - 借出：0.00 = 17.00", text(list, R.id.search_title2));
		// The title shows the chosen start date up to today.
		assertEquals(day(-45) + "~" + day(0), text(list, R.id.search_title_r));
	}
}
