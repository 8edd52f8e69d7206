/*
 * Checks Main and its login screen: the starting database contents, the password and
 * forgotten-password paths on Main_load, and where each tab row and home button leads. Navigation
 * is judged by the intent a screen starts, read with next(), rather than by running the target
 * screen. The login tests write the password, and for the reset path the question and answer, into
 * sys_sys before Main_load is built.
 */
package lzh.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import lzh.benben.activity.HelpActivity;
import lzh.benben.activity.LiuShuiActivity;
import lzh.benben.activity.ZhiChuAddActivity;
import lzh.benben.chart.Chart_FenLei;
import lzh.benben.chart.Pie_Chart;
import lzh.benben.f_class.YuSuan_AddActivity;
import lzh.benben.jie.Huan_listActivity;
import lzh.benben.jie.Jie_AddActivity;
import lzh.benben.zhanghu.ZhuanZ_AddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

	@Test
	public void firstStartCopiesTheDatabaseAndOpensMain() {
		Main main = startMain();
		// Tab 3 lists the accounts; a fresh database holds only the cash account, with no balance.
		ListView list = tab(main, 3);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("现金", text(list.getAdapter().getView(0, null, list), R.id.zh_name));
		assertEquals("你的账户总余额为：0.00", text(main, R.id.zh_b_sum));
	}

	@Test
	public void mainOpensTheDatabaseThatTheLauncherHasNotCopied() {
		// Builds Main on its own instead of through startMain; the account tab must still read the
		// database.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		tab(main, 3);
		assertEquals("你的账户总余额为：0.00", text(main, R.id.zh_b_sum));
	}

	@Test
	public void loginNeedsTheRightPassword() {
		// Turns the login check on with password 1234.
		sql("update sys_sys set s_pwd='1234',s_islogin=1");
		Main_load load = Robolectric.buildActivity(Main_load.class).setup().get();
		EditText box = (EditText) load.findViewById(R.id.editBoxPassword);
		box.setText("9999");
		load.findViewById(R.id.btnLogin).performClick();
		// A wrong password starts nothing and keeps the login screen open.
		assertNull(next(load));
		assertFalse(load.isFinishing());
		// Spaces around the right password are still accepted.
		box.setText(" 1234 ");
		load.findViewById(R.id.btnLogin).performClick();
		assertEquals(Main.class.getName(), next(load).getComponent().getClassName());
		assertTrue(load.isFinishing());
	}

	@Test
	public void forgottenPasswordAnswerOpensLoginSettings() {
		// Sets the protection question 生日 with answer 0101.
		sql("update sys_sys set s_pwd='1234',s_islogin=1,s_other='生日',s_other2='0101'");
		Main_load load = Robolectric.buildActivity(Main_load.class).setup().get();
		click(load, "忘记密码？");
		// input is the answer box of the dialog that 忘记密码？ opens; confirm submits it.
		load.input.setText("1111");
		confirm();
		assertEquals("错误信息：密码保护答案不正确", ShadowToast.getTextOfLatestToast());
		// A wrong answer opens no screen; a second try with the right answer opens Login_Set.
		assertNull(next(load));
		click(load, "忘记密码？");
		load.input.setText("0101");
		confirm();
		assertEquals(Login_Set.class.getName(), next(load).getComponent().getClassName());
	}

	@Test
	public void tabsShowTheirPagesAndHomeButtonsOpenScreens() {
		Main main = startMain();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabBar);
		// Five tab buttons.
		assertEquals(5, tabs.getChildCount());
		ListView query = tab(main, 1);
		// The query tab has four rows: row 0 opens the flow list and row 3 the repayment list.
		assertEquals(4, query.getAdapter().getCount());
		query.performItemClick(null, 3, 0);
		assertEquals(Huan_listActivity.class.getName(), next(main).getComponent().getClassName());
		query.performItemClick(null, 0, 0);
		assertEquals(LiuShuiActivity.class.getName(), next(main).getComponent().getClassName());
		GridView reports = tab(main, 2);
		assertEquals(5, reports.getAdapter().getCount());
		reports.performItemClick(null, 0, 0);
		assertEquals(Pie_Chart.class.getName(), next(main).getComponent().getClassName());
		// Report 4 opens the category chart and passes s2z Z with it.
		reports.performItemClick(null, 4, 0);
		Intent byCategory = next(main);
		assertEquals(Chart_FenLei.class.getName(), byCategory.getComponent().getClassName());
		assertEquals("Z", byCategory.getStringExtra("s2z"));
		// The settings tab has eight rows.
		assertEquals(8, tab(main, 4).getAdapter().getCount());
		tab(main, 0);
		String[][] home = { { "支出记账", ZhiChuAddActivity.class.getName() }, { "收入记账", ZhiChuAddActivity.class.getName() },
				{ "转账", ZhuanZ_AddActivity.class.getName() }, { "借款", Jie_AddActivity.class.getName() },
				{ "还款", Jie_AddActivity.class.getName() }, { "预算", YuSuan_AddActivity.class.getName() },
				{ "帮助", HelpActivity.class.getName() } };
		// Each label doubles as the assertion message; 支出记账 and 收入记账 share one form, as do 借款 and
		// 还款.
		for (String[] button : home) {
			click(main, button[0]);
			assertEquals(button[0], button[1], next(main).getComponent().getClassName());
		}
	}
}
