/*
 * Shows the balance of each account as a pie chart, or as a list that ends in the total balance.
 * onCreate loads z_name and z_yu from s_zhanghu into mData once, through
 * DBHelper.getChart_liu_List. l_click and r_click then redraw layout1 from that data; the pie
 * comes from buildCategoryDataset and buildCategoryRenderer. The screen reuses the bar chart
 * layout with the search button's text cleared.
 */
package lzh.benben.chart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class Pie_Chart extends Activity {
	private LinearLayout layout1=null;
	private List<Map<String, Object>> mData;
    private ListView listview;
    private Button bl,br;

    @Override
	public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);

	setContentView(R.layout.chart_liushui);
    listview=(ListView)findViewById(R.id.chart1_listview);
    layout1=(LinearLayout)this.findViewById(R.id.liu_char);
	bl=(Button)this.findViewById(R.id.char_l);
	br=(Button)this.findViewById(R.id.char_r);
    TextView title=(TextView)findViewById(R.id.chart1_title);
	TextView title2=(TextView)findViewById(R.id.chart1_title2);
    title2.setText("各帐户余额比例情况，一目了然");
    title.setText("账户报表");
    Button s=(Button)findViewById(R.id.char_s);
    s.setText("");
	
    // The code below reads the rows as maps keyed x_name and x_value, and casts x_value to Double.
    String sqlstr="select  z_name,z_yu from s_zhanghu";
	DBHelper dbHelper=new DBHelper(Pie_Chart.this);
    mData=dbHelper.getChart_liu_List(sqlstr, null);	
    l_click(null);
    
    }

	public void list_click(){
		 List<Map<String, Object>> xmData = new ArrayList<Map<String, Object>>();
		   Double sumx=0.0;
		   int xi=0;
			for(xi=0;xi<mData.size();xi++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// Balances of 100.0 and 50.0 give a last row "余额合计：" of 150.0.
			sumx=sumx+(Double)mData.get(xi).get("x_value");
	  		item.put("x_name",mData.get(xi).get("x_name"));
	        item.put("x_value",mData.get(xi).get("x_value"));	
	        xmData.add(item);
			}
			Map<String, Object> itemx = new HashMap<String, Object>();
			itemx.put("x_name", "余额合计：");
			itemx.put("x_value",sumx);
			xmData.add(itemx);

		    listview.setVisibility(View.VISIBLE);
		    SimpleAdapter adapter = new SimpleAdapter(Pie_Chart.this, xmData, R.layout.chart_lit_item,
		        new String[] {"x_name", "x_value"},
		        new int[] {R.id.char_txt1, R.id.char_txt2  });
		    listview.setAdapter(adapter);
		    // Clears the pie before the list is added.
		    layout1.removeAllViews();
		    layout1.addView(listview,new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));		
	}
	
	public void l_click(View v){
		 bl.setBackgroundResource(R.drawable.chart_l1);
		 br.setBackgroundResource(R.drawable.chart_r2);

		 // This title goes only to the series, and the legend is hidden, so it is not shown.
		 CategorySeries distributionSeries =  buildCategoryDataset("Project budget");	
		 // Passes the row count, so there is one renderer for each slice.
		 DefaultRenderer  defaultRenderer =  buildCategoryRenderer(mData.size());					
		 GraphicalView chartView=ChartFactory.getPieChartView(Pie_Chart.this, distributionSeries, defaultRenderer);
         layout1.removeAllViews();
	     layout1.addView(chartView,new ViewGroup.LayoutParams(
	     ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	public void back_click(View v){
	finish();
	}

	public void r_click(View v){
	bl.setBackgroundResource(R.drawable.chart_l2);
	br.setBackgroundResource(R.drawable.chart_r1);
    list_click();	
	}

	public void search_chart(View V){
		
	}

    protected CategorySeries buildCategoryDataset(String title) {
	    int nr = mData.size();
	    CategorySeries series = new CategorySeries(title);
	    for (int i = 0; i < nr; i++) {
	    	
	      // The slice label joins the account name and its balance; a balance of 150.0 reads name
	      // ￥150.0. The slice size is that same balance.
	      series.add(mData.get(i).get("x_name")+" ￥"+mData.get(i).get("x_value"), (Double)mData.get(i).get("x_value"));
	    }
	    return series;
	}

    protected DefaultRenderer buildCategoryRenderer(int seriesCount) {
    int[] colors = new int[] { Color.BLUE, Color.GREEN, Color.MAGENTA, Color.YELLOW,
            Color.CYAN, Color.GRAY, Color.RED ,Color.WHITE,Color.BLACK,Color.DKGRAY,Color.LTGRAY,0xFFFF8000,0xFF800080,0xFF008080,0xFF808000,0xFF800000,0xFF000080,0xFF008000,0xFFFF80C0,0xFF804000};

    DefaultRenderer renderer = new DefaultRenderer();
    renderer.setLabelsTextSize(15);
    renderer.setLegendTextSize(15);
    renderer.setMargins(new int[] { 20, 30, 15, 0 });
	// One renderer per slice, matched to the slices by index and colored from the array in order,
	// starting again at its first color after the last.
	for (int k = 0; k < seriesCount; k++) {	
		 SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		 // The array holds 20 colors, so slice index 20 takes colors[0], blue, again.
		 r.setColor(colors[k % colors.length]);
       	 renderer.addSeriesRenderer(r);
	}
    renderer.setShowLegend(false);
    renderer.setLabelsColor(Color.BLACK);
    renderer.setFitLegend(true);
    return renderer;
}

}
