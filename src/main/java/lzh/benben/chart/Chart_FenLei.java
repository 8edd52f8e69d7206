/*
 * Shows the money total for each category over a date range, either as a bar chart or as a list
 * that ends with a total row. onCreate builds a default query for the last 30 days, getdata runs
 * it through DBHelper into mData, and l_click draws the chart from it. The two buttons switch
 * between chart (l_click) and list (r_click), and both rebuild their view from the shared mData.
 * search_chart opens Chart_FenLeiSearch, and onActivityResult takes the query and date text it
 * returns, reloads mData and redraws the chart.
 */
package lzh.benben.chart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class Chart_FenLei extends Activity {

	private LinearLayout layout1 = null;

	private Button bl, br; // 图形和文字切换

	private TextView title2, titler; // 标题项目2、统计日期

	private List<Map<String, Object>> mData;

	/**
	 * sqlstr is first set by getdatex and is later replaced by the query text returned from the
	 * search screen.
	 */
	private String sqlstr = " ", stardate, enddate, s2z;

	private ListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_liushui);

		layout1 = (LinearLayout) findViewById(R.id.liu_char);

		bl = (Button) findViewById(R.id.char_l);
		br = (Button) findViewById(R.id.char_r);
		listview = (ListView) findViewById(R.id.chart1_listview);

		TextView title = (TextView) findViewById(R.id.chart1_title);
		title2 = (TextView) findViewById(R.id.chart1_title2);
		titler = (TextView) findViewById(R.id.chart1_title_r);
		title2.setText("可以按大类、小类进行统计分析");
		((Button) findViewById(R.id.char_s)).setText("搜索");
		// When s2z equals "S" the income title is shown, otherwise the expense title; s2z also
		// filters the default query and is passed on to the search screen.
		s2z = this.getIntent().getExtras().getString("s2z");
		if (s2z.equals("S")) {
			title.setText("收入分类");
		} else {
			title.setText("支出分类");
		}
		// The order matters: getdatex fills sqlstr, getdata runs it into mData, and l_click reads
		// mData.
		getdatex();
		getdata();
		l_click(null);
	}

	/**
	 * Replaces mData with the rows of the query in sqlstr; the views expect each row to hold
	 * "x_name" and a Double "x_value".
	 */
	public void getdata() {
		DBHelper dbHelper = new DBHelper(this);
		mData = dbHelper.getChart_liu_List(sqlstr, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception is swallowed, so if the search screen closes without a result intent the
		// current chart stays as it is.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			Bundle bundle = data.getExtras();

			String str = bundle.getString("sql_ok");
			String all_sqlstr = bundle.getString("sql_str");

			// 设置条件后
			if (str.equals("ok")) {
				titler.setText(bundle.getString("t_date"));
				sqlstr = all_sqlstr;
				getdata();
				l_click(null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Moves the calendar back 30 days for the start date, then forward 30 days to get back to
	 * today for the end date, so the inclusive BETWEEN covers 31 days.
	 */
	public void getdatex() {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		c.add(Calendar.DAY_OF_YEAR, -30);
		stardate = formatter.format(c.getTime());
		c.add(Calendar.DAY_OF_YEAR, 30);
		enddate = formatter.format(c.getTime());

		titler.setText(stardate + "~" + enddate);

		// Grouping by ff_name yields one summed row per category within the s2z filter and the
		// date range.
		String xxx = " where s_s2z='" + s2z + "' and s_date between '" + stardate + "' and '" + enddate + "' group by ff_name";

		sqlstr = "select ff_name ,sum(s_money) as s_m from v_szinfo" + xxx;

	}

	public void back_click(View v) {
		this.finish();
	}

	public void search_chart(View V) {

		Intent _intent = new Intent();
		_intent.setClass(this, Chart_FenLeiSearch.class);
		_intent.putExtra("s2z", s2z);

		// Request code 1 is not checked when the result comes back; onActivityResult looks only at
		// the extras.
		startActivityForResult(_intent, 1);

	}

	/**
	 * Copies each name and value into a new list and appends a total row; for example, values 12.5
	 * and 7.5 add a row "合计：" with 20.0, and an empty mData yields just a 0.0 total row.
	 */
	public void r_click(View v) {
		bl.setBackgroundResource(R.drawable.chart_l2);
		br.setBackgroundResource(R.drawable.chart_r1);

		List<Map<String, Object>> xmData = new ArrayList<Map<String, Object>>();
		Double sumx = 0.0;

		for (int xi = 0; xi < mData.size(); xi++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			sumx += (Double) mData.get(xi).get("x_value");
			item.put("x_name", mData.get(xi).get("x_name"));
			item.put("x_value", mData.get(xi).get("x_value"));

			xmData.add(item);
		}

		HashMap<String, Object> itemx = new HashMap<String, Object>();

		itemx.put("x_name", "合计：");
		itemx.put("x_value", sumx);
		xmData.add(itemx);

		listview.setVisibility(View.VISIBLE);

		SimpleAdapter adapter = new SimpleAdapter(this, xmData, R.layout.chart_lit_item, new String[] { "x_name", "x_value" },
				new int[] { R.id.char_txt1, R.id.char_txt2 });
		listview.setAdapter(adapter);

		// Clears the chart and puts the list in as the only child, filling the area.
		layout1.removeAllViews();
		layout1.addView(listview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Places one text label per category at x positions 1..n; with 3 categories the labels sit at
	 * 1, 2 and 3 and the x axis spans 1 to 4.
	 */
	public void l_click(View v) {
		bl.setBackgroundResource(R.drawable.chart_l1);
		br.setBackgroundResource(R.drawable.chart_r2);

		layout1.removeAllViews();

		XYMultipleSeriesRenderer renderer = getBarDemoRenderer();
		renderer.setXAxisMax(mData.size() + 1);

		// A label count of 0 hides the numeric x labels so that only the category names show,
		// tilted 30 degrees.
		renderer.setXLabels(0);
		renderer.setXLabelsAngle(30f);
		for (int ii = 0; ii < mData.size(); ii++) {
			renderer.addXTextLabel(ii + 1, mData.get(ii).get("x_name").toString());

		}
		GraphicalView chartView = ChartFactory.getBarChartView(this, getBarDemoDataset(), renderer, BarChart.Type.DEFAULT);
		layout1.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Builds one series holding each category name with its Double value; the series title never
	 * shows because the legend is turned off.
	 */
	private XYMultipleSeriesDataset getBarDemoDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		final int nr = mData.size();
		 CategorySeries series = new CategorySeries("收入");
		for (int i = 0; i < nr; i++) {
			series.add((String) mData.get(i).get("x_name"), (Double) mData.get(i).get("x_value"));
		}

		dataset.addSeries(series.toXYSeries());

		return dataset;
	}

	public XYMultipleSeriesRenderer getBarDemoRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.BLUE);

		
		
		renderer.addSeriesRenderer(r);

		setChartSettings(renderer);
		return renderer;
	}

	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
		renderer.setXTitle("日期");
		renderer.setYTitle("金额");
		renderer.setXAxisMin(1);

		renderer.setShowLegend(false);
		renderer.setShowLabels(true);
		renderer.setDisplayChartValues(true);
		renderer.setYAxisMin(0);
		// The y axis top is the largest value but never below 600: values 120 and 850 give 850,
		// while values all under 600 give 600.
		double yMax = 600;
		for (int i = 0; i < mData.size(); i++)
			yMax = Math.max(yMax, (Double) mData.get(i).get("x_value"));
		renderer.setYAxisMax(yMax);

		renderer.setAxesColor(Color.BLACK);
		renderer.setGridColor(Color.BLACK);
		renderer.setMarginsColor(Color.parseColor("#FFF4AC"));
		renderer.setLabelsColor(Color.RED);
		renderer.setBarSpacing(2);
		renderer.setFitLegend(true);

	}
}
