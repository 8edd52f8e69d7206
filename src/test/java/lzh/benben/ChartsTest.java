package lzh.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChartsTest extends AppTest {

	static String day(int back, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -back);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** A record on account 现金, {@code back} days ago. */
	static void record(double money, String category, String person, int back) {
		sql("insert into s_szinfo(s_money,s_fid,s_zid,s_rid,s_date,s_other) values (" + money + ",'" + category
				+ "','10000001','" + person + "','" + day(back, "yyyy-MM-dd") + "','')");
	}

	/** Opens the report at this grid position from Main's 报表 tab. */
	Activity report(int position) throws Exception {
		Main main = startMain();
		((RadioGroup) main.findViewById(R.id.tabBar)).check(2);
		idle();
		((GridView) main.findViewById(R.id.chart_grid_m)).performItemClick(null, position, 0);
		return follow(main);
	}

	static boolean showsChart(Activity chart) {
		LinearLayout box = (LinearLayout) chart.findViewById(R.id.liu_char);
		return box.getChildCount() == 1 && box.getChildAt(0) instanceof GraphicalView;
	}

	/** Switches to the list and reads its rows as "name value;". */
	static String rows(Activity chart) {
		click(chart, "列表");
		ListView list = (ListView) chart.findViewById(R.id.chart1_listview);
		assertEquals(list, ((LinearLayout) chart.findViewById(R.id.liu_char)).getChildAt(0));
		String text = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			text += ((TextView) row.findViewById(R.id.char_txt1)).getText() + " "
					+ ((TextView) row.findViewById(R.id.char_txt2)).getText() + ";";
		}
		return text;
	}

	/** Picks the item at this index in the list dialog that the clicked text opens. */
	static void choose(Activity screen, String text, int item) {
		click(screen, text);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Presses 确定 on the search screen and hands its result to the chart, as Android would. */
	static void answer(Activity chart, Activity search) {
		click(search, "确定");
		assertTrue(search.isFinishing());
		shadowOf(chart).receiveResult(search.getIntent(), shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
		idle();
	}

	static String title(Activity chart) {
		return ((TextView) chart.findViewById(R.id.chart1_title_r)).getText().toString();
	}

	@Test
	public void accountBalancesShowAsPieAndAsListWithTotal() throws Exception {
		sql("insert into s_zhanghu (z_id,z_name,z_class,z_chumoney) values ('10000002','银行卡',1,300)");
		record(120, "10000602", "10000001", 1);
		Activity pie = report(0);
		assertEquals("账户报表", ((TextView) pie.findViewById(R.id.chart1_title)).getText().toString());
		assertTrue(showsChart(pie));
		assertEquals("现金 120.0;银行卡 300.0;余额合计： 420.0;", rows(pie));
		click(pie, "图表");
		assertTrue(showsChart(pie));
	}

	@Test
	public void incomeByDayShowsLast30DaysAndSearchRegroupsByMonthAndPerson() throws Exception {
		sql("insert into s_renyuan values ('10000002','老王','',0)");
		record(120, "10000602", "10000001", 1);
		record(250.5, "10000603", "10000001", 3);
		record(80, "10000702", "10000002", 3);
		record(1000, "10000602", "10000001", 40);
		record(50, "10000102", "10000001", 1);
		Activity chart = report(1);
		assertEquals("收入图表", ((TextView) chart.findViewById(R.id.chart1_title)).getText().toString());
		assertEquals(day(30, "yyyy-MM-dd") + "~" + day(0, "yyyy-MM-dd"), title(chart));
		assertTrue(showsChart(chart));
		assertEquals(day(3, "yyyy-MM-dd") + " 330.5;" + day(1, "yyyy-MM-dd") + " 120.0;合计： 450.5;", rows(chart));

		click(chart, "搜索");
		Activity search = follow(chart);
		choose(search, "每日", 1);
		click(search, day(30, "yyyy-MM-dd"));
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_YEAR, -45);
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog())
				.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		confirm();
		click(search, "全部");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		confirm();
		assertEquals("本人,", ((TextView) search.findViewById(R.id.sc_renyuan)).getText().toString());
		answer(chart, search);

		assertEquals(day(45, "yyyy-MM-dd") + "~" + day(0, "yyyy-MM-dd"), title(chart));
		assertTrue(showsChart(chart));
		Map<String, Double> months = new TreeMap<String, Double>();
		int[] back = { 40, 3, 1 };
		double[] money = { 1000, 250.5, 120 };
		for (int i = 0; i < 3; i++) {
			String month = day(back[i], "yyyy.MM");
			months.put(month, (months.containsKey(month) ? months.get(month) : 0) + money[i]);
		}
		String expected = "";
		for (Map.Entry<String, Double> e : months.entrySet()) {
			expected += e.getKey() + " " + e.getValue() + ";";
		}
		assertEquals(expected + "合计： 1370.5;", rows(chart));
	}

	@Test
	public void expenseByCategorySearchSwitchesToMinorCategoriesOfOnePerson() throws Exception {
		sql("insert into s_renyuan values ('10000002','老王','',0)");
		record(20, "10000102", "10000001", 2); // 餐饮 > 早餐
		record(30, "10000103", "10000001", 5);
		record(5, "10000202", "10000002", 1);
		record(7, "10000202", "10000001", 1);
		record(9, "10000102", "10000001", 31);
		record(500, "10000602", "10000001", 1);
		Activity chart = report(4);
		assertEquals("支出分类", ((TextView) chart.findViewById(R.id.chart1_title)).getText().toString());
		assertTrue(showsChart(chart));
		assertEquals("交通 12.0;餐饮 50.0;合计： 62.0;", rows(chart));

		click(chart, "搜索");
		Activity search = follow(chart);
		assertEquals("支出类别查询", ((TextView) search.findViewById(R.id.title_liu_chart)).getText().toString());
		choose(search, "大类", 1);
		click(search, "全部");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		confirm();
		answer(chart, search);
		assertTrue(showsChart(chart));
		assertEquals("公交 7.0;午餐 30.0;早餐 20.0;合计： 57.0;", rows(chart));
	}

	@Test
	public void searchLeftByBackOrAfterResetKeepsTheDefaultChart() throws Exception {
		record(120, "10000602", "10000001", 1);
		Activity chart = report(3);
		String before = rows(chart);
		assertEquals("职业收入 120.0;合计： 120.0;", before);
		click(chart, "搜索");
		Activity search = follow(chart);
		choose(search, "大类", 1);
		click(search, "返回");
		assertTrue(search.isFinishing());
		shadowOf(chart).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), null);
		assertEquals(before, rows(chart));

		click(chart, "搜索");
		search = follow(chart);
		choose(search, "大类", 1);
		click(search, "重置");
		answer(chart, search);
		assertEquals(before, rows(chart));
	}
}
