/*
 * Shows summed income or expense amounts per period as a bar chart, or as a list that ends in a
 * total; the s2z extra picks which of the two. onCreate builds a daily query for the last 30 days
 * in getdatex, loads rows through DBHelper.getChart_liu_List into mData, and draws the chart.
 * search_chart opens Chart_LiuSearch, and the query it returns replaces sqlstr, reloads mData and
 * redraws. l_click and r_click switch layout1 between chart and list, and both read mData as maps
 * keyed x_name and x_value.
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

public class Chart_LiuShui  extends Activity {
	private String stardate,enddate;
	private LinearLayout layout1=null;
	/**
	 * sqlstr is the query that getdata runs. getdatex replaces the placeholder before the first
	 * load.
	 */
	private String s2z,sqlstr=" ";
	private List<Map<String, Object>> mData;
    private ListView listview;
    private TextView titler,title2;
    private Button bl,br;
    
    @Override
	public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);

	setContentView(R.layout.chart_liushui);
	layout1=(LinearLayout)this.findViewById(R.id.liu_char);
	bl=(Button)this.findViewById(R.id.char_l);
	br=(Button)this.findViewById(R.id.char_r);
    listview=(ListView)findViewById(R.id.chart1_listview);
    TextView title=(TextView)findViewById(R.id.chart1_title);
	title2=(TextView)findViewById(R.id.chart1_title2);
    titler=(TextView)findViewById(R.id.chart1_title_r);
    title2.setText("可以按年、月、日进行统计分析");
    Button s= (Button)findViewById(R.id.char_s);
    s.setText("搜索");
	s2z=this.getIntent().getExtras().getString("s2z");
    if(s2z.equals("S")){
      title.setText("收入图表");
    }else{
        title.setText("支出图表");
    }
	// Order matters here. getdatex needs titler and s2z and fills sqlstr, getdata needs sqlstr,
	// and l_click needs mData.
	getdatex();
    getdata();
    l_click(null);
    }

	public void getdata(){
    DBHelper dbHelper=new DBHelper(Chart_LiuShui.this);
    mData=dbHelper.getChart_liu_List(sqlstr, null);	
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception, such as data being null when the search screen closes without a result,
		// is caught and leaves the chart unchanged. The new query and range title are applied only
		// when sql_ok is "ok".
		try{
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = data.getExtras();//绑定数据
		String str=bundle.getString("sql_ok");	
		String all_sqlstr=bundle.getString("sql_str");
		if(str.equals("ok")){
			titler.setText(bundle.getString("t_date"));
		  sqlstr=all_sqlstr;
		   getdata();
	       l_click(null);
			}		
		}catch(Exception e){}
	}

	public void getdatex(){
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	c.add(Calendar.DAY_OF_YEAR, -30);
	stardate=df.format((c.getTime()));
	c.add(Calendar.DAY_OF_YEAR, 30);
	enddate=df.format((c.getTime()));
	titler.setText(stardate+"~"+enddate);
	// Builds the daily grouping over the 30 days up to today, both ends included, with no people
	// filter.
	String xxx=" where s_s2z='"+s2z+"' and s_date between '"+ stardate+"' and '"+enddate+"' group by s_date";
	sqlstr="select s_date ,sum(s_money) as s_m from v_szinfo" +xxx;
	sqlstr=sqlstr+" order by s_date asc";	
	}

    public void back_click(View v){
	finish();
	}
    
    public void search_chart(View V){
 	Intent _intent = new Intent();	
 	_intent.setClass(Chart_LiuShui.this,Chart_LiuSearch.class);
 	_intent.putExtra("s2z", s2z);
 	// onActivityResult reads only the returned extras, not this request code or the result code.
 	startActivityForResult(_intent, 1);    	
    }

    public void r_click(View v){
       bl.setBackgroundResource(R.drawable.chart_l2);
       br.setBackgroundResource(R.drawable.chart_r1);
  	   List<Map<String, Object>> xmData = new ArrayList<Map<String, Object>>();
  	    int xi=0;
  	   Double sumx=0.0;
  		// Each x_value is cast to Double, so every row must hold a Double there. Rows of 10.0 and
  		// 25.5 give a final 合计 row of 35.5.
  		for(xi=0;xi<mData.size();xi++) {
  		Map<String, Object> item = new HashMap<String, Object>();
  		sumx=sumx+(Double)mData.get(xi).get("x_value");
 		item.put("x_name",mData.get(xi).get("x_name"));
        item.put("x_value",mData.get(xi).get("x_value"));	
        xmData.add(item);
  		}
  		Map<String, Object> itemx = new HashMap<String, Object>();
  		itemx.put("x_name", "合计：");
  		itemx.put("x_value",sumx);
  		xmData.add(itemx);

  	    listview.setVisibility(View.VISIBLE);
  	    SimpleAdapter adapter = new SimpleAdapter(Chart_LiuShui.this, xmData, R.layout.chart_lit_item,
          new String[] {"x_name", "x_value"},
          new int[] {R.id.char_txt1, R.id.char_txt2  });
            listview.setAdapter(adapter);
            // removeAllViews drops whichever view, chart or list, is showing before the list is
            // added.
            layout1.removeAllViews();
    		layout1.addView(listview,new ViewGroup.LayoutParams(
    				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	
    }
    
	public void l_click(View v){
		   bl.setBackgroundResource(R.drawable.chart_l1);
		   br.setBackgroundResource(R.drawable.chart_r2);
		   layout1.removeAllViews();
		   XYMultipleSeriesRenderer renderer = getBarDemoRenderer();
		   // Text labels go at x positions 1 to n, and the axis spans 1 (set in setChartSettings)
		   // to n+1. Three rows, for example, span 1 to 4. setXLabels(0) turns off the numeric x
		   // labels, so only the text labels show, tilted 30 degrees.
		   renderer.setXAxisMax(mData.size()+1);
		   renderer.setXLabels(0);
		   renderer.setXLabelsAngle(30f);
		   for(int ii=0;ii<mData.size();ii++){
		   renderer.addXTextLabel(ii+1, mData.get(ii).get("x_name").toString());
		  }		
		   GraphicalView chartView = ChartFactory.getBarChartView(
		           Chart_LiuShui.this, getBarDemoDataset(), renderer, BarChart.Type.DEFAULT);
		   layout1.addView(chartView,new ViewGroup.LayoutParams(
		   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));   	
	}

	private XYMultipleSeriesDataset getBarDemoDataset() {
		    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		    final int nr = mData.size();
		    // This title never appears, because setChartSettings hides the legend.
		    CategorySeries series = new CategorySeries("收入");
		    for (int i = 0; i < nr; i++) {
		      series.add((String)mData.get(i).get("x_name"), (Double)mData.get(i).get("x_value"));
		    }
		      dataset.addSeries(series.toXYSeries());	
		    return dataset;
	}


 
	/**
	 * One blue series renderer, matching the single series built by getBarDemoDataset.
	 */
	public XYMultipleSeriesRenderer getBarDemoRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
	    r.setColor(Color.BLUE);

		renderer.addSeriesRenderer(r);
		setChartSettings(renderer);
		return renderer;
	}
	
    private void setChartSettings(XYMultipleSeriesRenderer renderer) {
       // Reads mData to set the Y maximum, so mData must be loaded before the renderer is built.
       renderer.setXTitle("日期");
       renderer.setYTitle("金额");
       renderer.setXAxisMin(1);
	       renderer.setShowLegend(false);
	       renderer.setShowLabels(true);
	       renderer.setDisplayChartValues(true);
	       renderer.setYAxisMin(0);
	       // The Y range runs from 0 to 600, or up to the highest bar when that is higher.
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
