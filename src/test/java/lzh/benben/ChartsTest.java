/*
 * Robolectric tests of the report screens opened from Main's report grid (tab 2). They check that
 * a screen shows an achartengine GraphicalView and read the same figures as text through its 列表
 * view. They also drive the search screen, whose result regroups the chart by month, person or
 * minor category. A search left by 返回 or after 重置 keeps the default chart.
 */
package lzh.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChartsTest extends AppTest {

	static boolean showsChart(Activity chart) {
		LinearLayout box = (LinearLayout) chart.findViewById(R.id.liu_char);
		// The chart counts as shown only when liu_char holds exactly one child and that child is
		// the chart view.
		return box.getChildCount() == 1 && box.getChildAt(0) instanceof GraphicalView;
	}

	/** Switches to the list and reads its rows as "name value;". */
	static String rows(Activity chart) {
		click(chart, "列表");
		ListView list = (ListView) chart.findViewById(R.id.chart1_listview);
		// 列表 puts the list into liu_char as its first child in place of the chart.
		assertEquals(list, ((LinearLayout) chart.findViewById(R.id.liu_char)).getChildAt(0));
		String text = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row becomes "name value;", including the total row, e.g. "现金 120.0;".
			text += text(row, R.id.char_txt1) + " " + text(row, R.id.char_txt2) + ";";
		}
		return text;
	}

	/** Picks the item at this index in the list dialog that the clicked text opens. */
	static void choose(Activity screen, String text, int item) {
		click(screen, text);
		// idle lets the chosen item's handler run before the caller continues.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Presses 确定 on the search screen and hands its result to the chart, as Android would. */
	static void submit(Activity chart, Activity search) {
		click(search, "确定");
		assertTrue(search.isFinishing());
		// The search's result intent is handed back to the chart, which redraws from it.
		answer(chart, search);
	}

	@Test
	public void accountBalancesShowAsPieAndAsListWithTotal() throws Exception {
		// A second account opening at 300, plus 120 of income on 现金, gives the total 120.0 + 300.0
		// = 420.0.
		sql("insert into s_zhanghu (z_id,z_name,z_class,z_chumoney) values ('10000002','银行卡',1,300)");
		record("10000602", 120, day(-1));
		Activity pie = open(startMain(), 2, 0);
		assertEquals("账户报表", text(pie, R.id.chart1_title));
		assertTrue(showsChart(pie));
		assertEquals("现金 120.0;银行卡 300.0;余额合计： 420.0;", rows(pie));
		click(pie, "图表");
		assertTrue(showsChart(pie));
	}

	@Test
	public void accountPieOpensWithMoreAccountsThanColours() throws Exception {
		// Ids 20000010 to 20000030 add 21 accounts, 22 slices with 现金.
		for (int i = 10; i < 31; i++)
			sql("insert into s_zhanghu (z_id,z_name,z_class,z_chumoney) values ('200000" + i + "','卡" + i + "',1,10)");
		assertTrue(showsChart(open(startMain(), 2, 0)));
	}

	/** The top of the Y axis of the bar chart that the screen shows. */
	static double yAxisMax(Activity chart) throws Exception {
		// renderer is a private field of GraphicalView, so it is read by reflection.
		Field renderer = GraphicalView.class.getDeclaredField("renderer");
		renderer.setAccessible(true);
		View bars = ((LinearLayout) chart.findViewById(R.id.liu_char)).getChildAt(0);
		return ((XYMultipleSeriesRenderer) renderer.get(bars)).getYAxisMax();
	}

	@Test
	public void barsOfDaysAndCategoriesAbove600AreShownWhole() throws Exception {
		record("10000602", 800, day(-1));
		Main main = startMain();
		// An 800 income must give an axis top of exactly 800 on both the daily bars (item 1) and
		// the category bars (item 3).
		assertEquals(800, yAxisMax(open(main, 2, 1)), 0);
		assertEquals(800, yAxisMax(open(main, 2, 3)), 0);
	}

	@Test
	public void incomeByDayShowsLast30DaysAndSearchRegroupsByMonthAndPerson() throws Exception {
		sql("insert into s_renyuan values ('10000002','老王','',0)");
		record("10000602", 120, day(-1));
		record("10000603", 250.5, day(-3));
		// 80 of income by 老王 (10000002) on day -3.
		record("10000702", 80, day(-3), "10000001", "10000002");
		record("10000602", 1000, day(-40));
		record("10000102", 50, day(-1));
		Activity chart = open(startMain(), 2, 1);
		assertEquals("收入图表", text(chart, R.id.chart1_title));
		assertEquals(day(-30) + "~" + day(0), text(chart, R.id.chart1_title_r));
		assertTrue(showsChart(chart));
		// Day -3 sums 250.5 and 80 into 330.5; the income from 40 days back lies outside the
		// default 30 days, and 10000102 is spending, so it is left out.
		assertEquals(day(-3) + " 330.5;" + day(-1) + " 120.0;合计： 450.5;", rows(chart));

		click(chart, "搜索");
		Activity search = follow(chart);
		// Item 1 of the 每日 dialog regroups by month; the start date shown as day(-30) is then
		// moved to 45 days back.
		choose(search, "每日", 1);
		click(search, day(-30));
		date(-45);
		click(search, "全部");
		// Only item 0 (本人) is picked in the person dialog, which drops 老王's 80.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		confirm();
		assertEquals("本人,", text(search, R.id.sc_renyuan));
		submit(chart, search);

		assertEquals(day(-45) + "~" + day(0), text(chart, R.id.chart1_title_r));
		assertTrue(showsChart(chart));
		Map<String, Double> months = new TreeMap<String, Double>();
		int[] back = { 40, 3, 1 };
		double[] money = { 1000, 250.5, 120 };
		for (int i = 0; i < 3; i++) {
			// Keys are yyyy.MM, so the TreeMap sorts them in the same order as the chart rows, and
			// days in one month add up, e.g. days -3 and -1 give 370.5 when they share a month.
			String month = day(-back[i]).substring(0, 7).replace('-', '.'); // yyyy.MM
			months.put(month, (months.containsKey(month) ? months.get(month) : 0) + money[i]);
		}
		String expected = "";
		for (Map.Entry<String, Double> e : months.entrySet()) {
			expected += e.getKey() + " " + e.getValue() + ";";
		}
		// 1000 + 250.5 + 120 = 1370.5.
		assertEquals(expected + "合计： 1370.5;", rows(chart));
	}

	@Test
	public void expenseByCategorySearchSwitchesToMinorCategoriesOfOnePerson() throws Exception {
		sql("insert into s_renyuan values ('10000002','老王','',0)");
		record("10000102", 20, day(-2)); // 餐饮 > 早餐
		record("10000103", 30, day(-5));
		record("10000202", 5, day(-1), "10000001", "10000002");
		record("10000202", 7, day(-1));
		// 31 days back lies outside the default range.
		record("10000102", 9, day(-31));
		// Income, which the spending chart leaves out.
		record("10000602", 500, day(-1));
		Activity chart = open(startMain(), 2, 4);
		assertEquals("支出分类", text(chart, R.id.chart1_title));
		assertTrue(showsChart(chart));
		// 交通 = 5 + 7 from both people; 餐饮 = 20 + 30.
		assertEquals("交通 12.0;餐饮 50.0;合计： 62.0;", rows(chart));

		click(chart, "搜索");
		Activity search = follow(chart);
		assertEquals("支出类别查询", text(search, R.id.title_liu_chart));
		// Item 1 of 大类 switches to minor categories, and the person dialog keeps only 本人, so 老王's
		// 5 drops out: 7 + 30 + 20 = 57.
		choose(search, "大类", 1);
		click(search, "全部");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		confirm();
		submit(chart, search);
		assertTrue(showsChart(chart));
		assertEquals("公交 7.0;午餐 30.0;早餐 20.0;合计： 57.0;", rows(chart));
	}

	@Test
	public void searchLeftByBackOrAfterResetKeepsTheDefaultChart() throws Exception {
		record("10000602", 120, day(-1));
		Activity chart = open(startMain(), 2, 3);
		String before = rows(chart);
		assertEquals("职业收入 120.0;合计： 120.0;", before);
		click(chart, "搜索");
		Activity search = follow(chart);
		choose(search, "大类", 1);
		click(search, "返回");
		assertTrue(search.isFinishing());
		// Leaving by 返回 is replayed with a null result intent, after which the chart must keep its
		// default rows.
		shadowOf(chart).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), null);
		assertEquals(before, rows(chart));

		click(chart, "搜索");
		search = follow(chart);
		choose(search, "大类", 1);
		// 重置 undoes the 大类 choice, so submitting brings back the default grouping.
		click(search, "重置");
		submit(chart, search);
		assertEquals(before, rows(chart));
	}
}
