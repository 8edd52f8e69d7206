/*
 * Collects loan or repayment search criteria and turns them into a SQL WHERE fragment for the
 * calling screen. onCreate picks the title and type choices from the j2h extra, and getcreatform
 * then fills the defaults: every filter set to the all-label, and a date range from 30 days ago to
 * today. Each field opens its own chooser: a list dialog for the type, multi-choice dialogs filled
 * from the database for accounts and people, and date pickers that all read and write the shared
 * Calendar c. enter_click reads the field texts back, builds the fragment and finishes.
 */
package lzh.benben.jie;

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

/**
 * Search form for loans ("J") or repayments (any other "j2h"). It returns a WHERE fragment in
 * "sql_str", "ok" in "sql_ok" and "start~end" in "t_date", with result code RESULT_FIRST_USER.
 */
public class Jie_SearchActivity extends Activity {
	
	 /**
	  * Display fields. Their current text is the only record of the chosen criteria, and
	  * enter_click parses it back.
	  */
	 public TextView s_class,s_stardate,s_enddate,s_zhanghu,s_renyuan;
	 /**
	  * items holds the type labels. Index 0 is the all-label, and enter_click maps index 1 to
	  * class S and index 2 to class Z.
	  */
	 public String j2h,items[];
	 /**
	  * Shared calendar. getcreatform leaves it at today, and both date pickers take their initial
	  * date from it and write the picked date into it.
	  */
	 public Calendar c = null;
	 public Cursor sc;
	 /**
	  * Checked flags for the multi-choice dialogs. get_ritems and get_zitems reallocate them as
	  * all false on each open, so every dialog starts with nothing ticked.
	  */
	 public boolean r_boo[],z_boo[];
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_class_jie);		
		// The launching Intent must carry a j2h extra. "J" selects loans; any other value selects
		// repayments.
		j2h=this.getIntent().getExtras().getString("j2h");		
		TextView title=(TextView)this.findViewById(R.id.title_jie_s);
		s_class=(TextView)this.findViewById(R.id.s_class);
		s_stardate=(TextView)this.findViewById(R.id.s_stardate);
	    s_enddate=(TextView)this.findViewById(R.id.s_enddate);
	    s_zhanghu=(TextView)this.findViewById(R.id.s_zhanghu);
	    s_renyuan=(TextView)this.findViewById(R.id.s_renyuan);
		if(j2h.equals("J")) {
			title.setText("借款高级查询");
			items = new String[] {"全部", "借入", "借出"};
		} else {
			title.setText("还款高级查询");
			items = new String[] {"全部", "还入", "还出"};
		}
		getcreatform();
	}
	public void getcreatform(){	
		s_class.setText("全部");
		s_zhanghu.setText("全部");
		s_renyuan.setText("全部");
		c = Calendar.getInstance();
		String dateString;
		SimpleDateFormat  dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
		// Steps back 30 days for the start date, then forward 30, so c ends on today for the end
		// date and for the pickers' initial date.
		c.add(Calendar.DAY_OF_YEAR,-30);
        dateString =  dateFormat.format(c.getTime());
        s_stardate.setText(dateString);
        c.add(Calendar.DAY_OF_YEAR,30);
        dateString =  dateFormat.format(c.getTime());
        s_enddate.setText(dateString);
	}
	public void leibie_click(View v){
		this.showDialog(0);
	}
	
	/**
	 * Loads every account name in cursor order. The array index is the index the multi-choice
	 * dialog reports, so names and z_boo stay aligned.
	 */
	public String [] get_zitems(){
		DBHelper myDBHelper1 = new DBHelper(Jie_SearchActivity.this);
    	myDBHelper1.open();
    	sc = myDBHelper1.getcursor_z("select z_name from s_zhanghu");
    	 String[] bb = new String[sc.getCount()];
    	 z_boo=new boolean[sc.getCount()];
    	int items_i=0;
    	while (sc.moveToNext())
    	{	
    		bb[items_i]=sc.getString(0);
    		z_boo[items_i]=false;
    		items_i++;
    	}
    	if (!sc.isClosed()) {
			sc.close();
		}
		myDBHelper1.close();
    	return bb;   	
	}
	public String [] get_ritems(){
		DBHelper myDBHelper1 = new DBHelper(Jie_SearchActivity.this);
    	myDBHelper1.open();
    	// Only people with r_class 1 are offered.
    	sc = myDBHelper1.getcursor_z("select r_name from s_renyuan where r_class=1");
    	 String[] bb = new String[sc.getCount()];
    	 r_boo=new boolean[sc.getCount()];
    	int items_i=0;
    	while (sc.moveToNext())
    	{	
    		bb[items_i]=sc.getString(0);
    		r_boo[items_i]=false;
    		items_i++;
    	}
    	if (!sc.isClosed()) {
			sc.close();
		}
		myDBHelper1.close();
    	return bb;   	
	}
	public void zhanghu_click(View v){
		final String[] mitems=get_zitems();
		// Indices ticked in this dialog session, in click order. It starts empty because the flags
		// are reset at the same time.
		final ArrayList<Integer> zMultiChoiceID = new ArrayList<Integer>();
		zMultiChoiceID.clear();
		AlertDialog.Builder builder1 = new AlertDialog.Builder(Jie_SearchActivity.this);
		builder1.setTitle(null);
		builder1.setMultiChoiceItems(mitems, z_boo,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton, boolean isChecked) {
						if (isChecked)
							zMultiChoiceID.add(whichButton);
						else {
							try {
								// Integer.valueOf makes this remove the element equal to the
								// index, not the element at that position.
								zMultiChoiceID.remove(Integer.valueOf(whichButton));
							} catch (Exception e) {
							}
						}
					}
				});
		builder1.setPositiveButton("确定",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {			
		        String  aa = "";
		        int index_i=0;
		        int bb = zMultiChoiceID.size();
		        // Joins the ticked names with a trailing comma; for example, ticking A then B
		        // gives "A,B,". With no ticks the field falls back to the all-label.
		        while (index_i < bb) {
		              aa += mitems[zMultiChoiceID.get(index_i++)]+",";
		        }
		        if(aa.length()==0)
		        	aa="全部";
		        s_zhanghu.setText(aa);
				dialog.dismiss();
			}
		});
		// Cancel leaves the previous text in s_zhanghu unchanged.
		builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		builder1.show();
	}
	/**
	 * Follows the same flow as zhanghu_click, but for people, and writes to s_renyuan.
	 */
	public void renyuan_click(View v){
		final String[] mitems=get_ritems();
		final ArrayList<Integer> rMultiChoiceID = new ArrayList<Integer>();
		rMultiChoiceID.clear();
		AlertDialog.Builder builder1 = new AlertDialog.Builder(Jie_SearchActivity.this);
		builder1.setTitle(null);
		builder1.setMultiChoiceItems(mitems, r_boo,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton, boolean isChecked) {
						if (isChecked)
							rMultiChoiceID.add(whichButton);
						else {
							try {
								rMultiChoiceID.remove(Integer.valueOf(whichButton));
							} catch (Exception e) {
							}
						}
					}
				});
		builder1.setPositiveButton("确定",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {			
		        String  aa = "";
		        int index_i=0;
		        int bb = rMultiChoiceID.size();
		        while (index_i < bb) {
		              aa += mitems[rMultiChoiceID.get(index_i++)]+",";
		        }
		        if(aa.length()==0)
		        	aa="全部";
		        s_renyuan.setText(aa);
				dialog.dismiss();
			}
		});
		builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		builder1.show();
	}
	/**
	 * showDialog builds each dialog once through onCreateDialog and reuses it after that.
	 */
	public void stardate_click(View v){
		this.showDialog(1);
	}
	public void enddate_click(View v){
		this.showDialog(2);
	}
	
	public void back_click(View v){
	   this.finish();
	}
	
	public void one_click(View v){		
		getcreatform();
	}
	
	public void enter_click(View v){
		String all_sqlstr;
		if(j2h.equals("J"))
		{
		   // Type labels map to j_class S or Z. The all-label, or any other text, gives the
		   // always-true 1=1, so the date clause can follow with "and".
		   if(s_class.getText().equals("借入"))
			   all_sqlstr="j_class='S'";
		   else if(s_class.getText().equals("借出"))
			   all_sqlstr="j_class='Z'";
		   else
			   all_sqlstr="1=1";
		   // Dates are yyyy-MM-dd strings, so the inclusive between compares them in calendar
		   // order.
		   all_sqlstr=all_sqlstr+" and j_date between '"+s_stardate.getText().toString()+"'  and '"+s_enddate.getText().toString()+"'";
		}
		else
		{
		   if(s_class.getText().equals("还入"))
			   all_sqlstr="h_class='S'";
		   else if(s_class.getText().equals("还出"))
			   all_sqlstr="h_class='Z'";
		   else
			   all_sqlstr="1=1";
		   all_sqlstr=all_sqlstr+" and h_date between '"+s_stardate.getText().toString()+"'  and '"+s_enddate.getText().toString()+"'";
		}
		
		// quotes in names are doubled so they stay inside the SQL string literal
		if(!s_zhanghu.getText().equals("全部"))
		{
			// Each comma becomes ',' to split the list into literals. With the trailing comma,
			// "A,B," turns into in ('A','B',''), so the last literal is empty.
			String aa=s_zhanghu.getText().toString().replace("'", "''").replace(",", "','");			
			all_sqlstr=all_sqlstr+" and z_name in ('"+aa+"')";
		}
		if(!s_renyuan.getText().equals("全部"))
		{
			String aa=s_renyuan.getText().toString().replace("'", "''").replace(",", "','");			
			all_sqlstr=all_sqlstr+" and r_name in ('"+aa+"')";
		}
		Intent _intent=new Intent();
    	_intent.putExtra("sql_str", all_sqlstr); 
    	_intent.putExtra("sql_ok", "ok");
    	_intent.putExtra("t_date", s_stardate.getText().toString()+"~"+s_enddate.getText().toString()); 
		// The caller receives RESULT_FIRST_USER as the result code alongside these extras.
		this.setResult(RESULT_FIRST_USER,_intent);
		this.finish();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Fallback returned for an id that no case handles; every handled id replaces it.
		Dialog dialog = new  Dialog(this,R.style.Theme_No_bg_Dialog);
		switch (id) {
		
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
			builder.setTitle(null);
			
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Picking a type first resets the dates, accounts and people to their
					// defaults, then shows the chosen label.
					getcreatform();				
					s_class.setText(items[which]);
				}
			});
			
			dialog = builder.create();
			break;
		case 1:
			/* 跳出时间选择器 */
			
			dialog = new DatePickerDialog(
					this,
					// DatePickerDialog实现的监听
					new DatePickerDialog.OnDateSetListener() {
						// 参数依次为点击的组件对象，年、月、日
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {

							// Writes the pick into the shared c, so the end-date picker starts
							// from this date if it is first built after this.
							c.set(Calendar.YEAR, year);
							// 修改日历控件的月
							c.set(Calendar.MONTH, month);
							// 修改日历控件的日
							c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					   		 SimpleDateFormat  dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
					   	    String dateString =  dateFormat.format(c.getTime());
					   	    s_stardate.setText(dateString);

						}
					}
					// 设置初始日期
					, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			break;
		case 2:
			 dialog = new DatePickerDialog(
					this,
					// DatePickerDialog实现的监听
					new DatePickerDialog.OnDateSetListener() {
						// 参数依次为点击的组件对象，年、月、日
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {

							// Like the start picker, this writes into c, which getcreatform later
							// moves back to today.
							c.set(Calendar.YEAR, year);
							// 修改日历控件的月
							c.set(Calendar.MONTH, month);
							// 修改日历控件的日
							c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					   		 SimpleDateFormat  dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
					   	    String dateString =  dateFormat.format(c.getTime());
					   	    s_enddate.setText(dateString);

						}
					}
					// 设置初始日期
					, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			break;

		}
		return dialog;
	}
	
	
}
