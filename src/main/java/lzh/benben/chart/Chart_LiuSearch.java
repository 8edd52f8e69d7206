/*
 * Collects filter settings for an income ("S") or expense chart and turns them into one SQL query
 * for the calling screen. Start date, end date, people and period are held as text in four
 * TextViews. getcreatform fills them with defaults, and the click handlers change them through
 * dialogs. enter_click reads those texts, builds a grouped sum query over v_szinfo, and returns it
 * with the date range as the activity result before finishing.
 */
package lzh.benben.chart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class Chart_LiuSearch extends Activity{
	public TextView sc_stardate;
	public TextView sc_enddate;
	public TextView sc_renyuan;
	public TextView sc_zq;
	public String[] items;// 定义选项数组
	public String[] items_zq;
    public Cursor sc;
	/**
	 * getcreatform and both date pickers share this Calendar. After getcreatform it holds today,
	 * and each picker writes its chosen date back into it.
	 */
	public Calendar c = null;
	public String  s2z;
	/**
	 * Checked state for the people dialog, one entry per name. get_ritems rebuilds it all false on
	 * every open, so earlier picks are not shown as checked.
	 */
	public boolean[] r_boo;
    @Override
	public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);

	setContentView(R.layout.search_class_liuchart);
    sc_stardate=(TextView)findViewById(R.id.sc_stardate);
	sc_enddate=(TextView)findViewById(R.id.sc_enddate);
	sc_renyuan=(TextView)findViewById(R.id.sc_renyuan);
	sc_zq=(TextView)findViewById(R.id.sc_zq);
	TextView title=(TextView)findViewById(R.id.title_liu_chart);
	s2z=this.getIntent().getExtras().getString("s2z");
    if(s2z.equals("S")){
      title.setText("收入图表查询");
    }else{
        title.setText("支出图表查询");
    }
	items_zq=new String[]{"每年","每月","每日"};
	getcreatform();

    }

	public void getcreatform(){	
	sc_zq.setText("每日");
	sc_renyuan.setText("全部");
	// Resets all four filters to daily, all people, and the 30 days up to today. c is moved back
	// 30 days and then forward again, so it ends on today and the date pickers start from it.
	c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	c.add(Calendar.DAY_OF_YEAR, -30);
	sc_stardate.setText(df.format((c.getTime())));
	c.add(Calendar.DAY_OF_YEAR, 30);
	sc_enddate.setText(df.format((c.getTime())));
	}

	public void leibie_click(View v){
    showDialog(0);
	}

    //人员筛选
	public void renyuan_click(View V){
		// Names are read fresh from the database on each open. rMultiChoiceID collects the checked
		// indices in the order they were clicked.
		final String [] mitems=get_ritems();		
		ArrayList<Integer> rMultiChoiceID = new ArrayList<Integer>();
		// 初始化参数,清空集合,默认都不选择
		rMultiChoiceID.clear();
		AlertDialog.Builder builder1 = new AlertDialog.Builder(Chart_LiuSearch.this);
		builder1.setTitle(null);
		// 第二个参数是一个boolean数组，对应于items，通过true或false标示items中相应index是否被选中
		builder1.setMultiChoiceItems(mitems, r_boo,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
						if(isChecked){
							rMultiChoiceID.add(whichButton);
						}else{
							try {
							rMultiChoiceID.remove(Integer.valueOf(whichButton));}	
						catch (Exception e) {}							
						}						
					}
		});
		builder1.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String str="";
				int size=rMultiChoiceID.size();
				for (int i = 0; i < size; i++) {
					// Joins the names in click order, each followed by a comma; checking B then A
					// gives "B,A,". With nothing checked the text becomes "全部", which enter_click
					// treats as no filter.
					str=str+mitems[rMultiChoiceID.get(i)]+",";				
				}
				if(str.length()==0) str="全部"; 
			    sc_renyuan.setText(str);
				dialog.dismiss();				
			}
		});
		builder1.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder1.show();
	}
		
	public String[] get_ritems(){
	DBHelper d_helper=new DBHelper(Chart_LiuSearch.this);
	 d_helper.open();
	 // Only people with r_class 0 are listed. Both arrays are sized to the row count, so an empty
	 // table gives an empty dialog.
	 sc=d_helper.getcursor_z("select r_name from s_renyuan where r_class=0");
     String[] bb=new String[sc.getCount()];
     r_boo=new boolean[sc.getCount()];
     int i=0;
     while(sc.moveToNext()){
    	 bb[i]=sc.getString(0);
    	 r_boo[i]=false;
    	 i++;
    	 }
		 if(!sc.isClosed()){sc.close();}	 
		 d_helper.close();
         return bb;
	}
	

	public void stardate_click(View v){
      showDialog(1);	
	}
	public void enddate_click(View v){
	  showDialog(2);	
	}
	public void zq_click(View v){
	AlertDialog.Builder builder = new AlertDialog.Builder(
	Chart_LiuSearch.this);
	builder.setTitle(null);
	builder.setItems(items_zq, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		// getcreatform runs first, so choosing a period also resets the dates and people to their
		// defaults.
		getcreatform();
		sc_zq.setText(items_zq[which]);
		}
		});
		builder.show();
	}
	public void back_click(View v){
	finish();
	}
	public void one_click(View v){
	getcreatform();	
	}

	public void enter_click(View v){
		// Dates are compared as yyyy-MM-dd text, whose order matches calendar order, and between
		// includes both ends.
		String all_sqlstr= "s_s2z='"+s2z+"'";
		all_sqlstr=all_sqlstr+" and s_date between '"+sc_stardate.getText().toString()+"'  and '"+  sc_enddate.getText().toString()+"'";
		if(!sc_renyuan.getText().equals("全部")){
			// 转义名字中的单引号
			String aa=sc_renyuan.getText().toString().replace("'", "''").replace(",", "','");
			// Quotes are doubled before commas become "','", so the quotes added as separators are
			// not doubled as well. For "B,A," the text aa is B','A',' and the clause becomes
			// r_name in ('B','A','').
			all_sqlstr=all_sqlstr+" and r_name in ('"+aa+"')";			
		}
        String sqlstr;
		// The period picks the group key: each stored day, strftime('%Y.%m') for months (a March
		// day groups as year.03), or strftime('%Y') for years. Any text other than daily or
		// monthly gets the yearly query.
		if(sc_zq.getText().equals("每日")){
		 sqlstr="select s_date,sum(s_money) as sm from v_szinfo where "+all_sqlstr+" group by s_date order by s_date asc" ;
		}else if(sc_zq.getText().equals("每月")){
		 sqlstr="select strftime('%Y.%m',s_date) as sx_date,sum(s_money) as sm from v_szinfo where "+all_sqlstr+" group by sx_date order by sx_date asc";	
		}else{
		 sqlstr="select strftime('%Y',s_date) as sx_date,sum(s_money) as sm from v_szinfo where "+all_sqlstr+" group by sx_date order by sx_date asc";	
			}
		Intent _intent = new Intent();	 
		_intent.putExtra("sql_str", sqlstr);
		_intent.putExtra("sql_ok", "ok");
		_intent.putExtra("t_date", sc_stardate.getText().toString()+"~"+sc_enddate.getText().toString());
	    // Result code RESULT_FIRST_USER, with sql_ok set to "ok". Chart_LiuShui only applies the query when it
	    // sees that flag.
	    setResult(RESULT_FIRST_USER,_intent);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	// Ids 1 and 2 build pickers for the start and end date. Id 0, from leibie_click, gets an empty
	// Dialog with the no-background theme. showDialog builds each id only once, so a picker starts
	// from c as it was when that picker was first shown.
	Dialog dialog= new Dialog(Chart_LiuSearch.this,
	R.style.Theme_No_bg_Dialog);
	switch(id){

	case 1:
	dialog = new DatePickerDialog(
	this,
	new DatePickerDialog.OnDateSetListener(){
	public void onDateSet(DatePicker dp, int year, int month,
	int dayOfMonth) {
	c.set(Calendar.YEAR, year);
	// DatePicker months count from 0, as Calendar.MONTH does, so the month is stored without
	// adjustment.
	c.set(Calendar.MONTH, month);
	c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	sc_stardate.setText(df.format((c.getTime())));
	}
	},c.get( Calendar.YEAR),c.get( Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
	break;
	case 2:
	dialog= new DatePickerDialog(
	this,
	new DatePickerDialog.OnDateSetListener(){
	public void onDateSet(DatePicker dp, int year, int month,
	int dayOfMonth) {
	c.set(Calendar.YEAR, year);
	c.set(Calendar.MONTH, month);
	c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	sc_enddate.setText(df.format((c.getTime())));
	}
	},c.get( Calendar.YEAR),c.get( Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	break;
	}
	return dialog;
	}

}
