/*
 * Lets the user build a filter for ledger entries: income or expense, category groups,
 * subcategories, accounts, people and a date range. On confirm it turns that filter into an SQL
 * condition and returns it to the caller. Each multi-choice picker reloads its list through
 * DBHelper when opened and fills a matching boolean array. The chosen groups, kept in dl_str,
 * narrow the subcategory list and the final query. getcreatform must run before any date dialog is
 * built, because both date pickers read and write the shared Calendar c.
 */
package lzh.benben.activity;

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

public class LiuShui_SearchActivity extends Activity {
	
	/**
	 * Each view shows the current value of one filter; the text "全部" means no filter, and
	 * enter_click adds a clause only for views whose text differs from it.
	 */
	public TextView s_class,s_stardate,s_enddate,s_dclass,s_xclass,s_zhanghu,s_renyuan;
	/**
	 * A single cursor field shared by all get_*items methods; each method reassigns it and closes
	 * it before returning.
	 */
	public Cursor sc;
	/**
	 * Checked flags for the group, subcategory, account and people pickers; each loader recreates
	 * its array all false, sized to its row count, and the array is passed as the dialog's initial
	 * checked state.
	 */
	public boolean[] d_boo,x_boo,z_boo,r_boo; 
	/**
	 * The chosen group names joined with a trailing comma (for example "A,B,"), or "全部";
	 * get_xitems and enter_click read this field rather than the s_dclass text.
	 */
	public String dl_str="全部";
	public Calendar c=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_class);
		s_class=(TextView)this.findViewById(R.id.s_class);
		s_stardate=(TextView)this.findViewById(R.id.s_stardate);
		s_enddate=(TextView)this.findViewById(R.id.s_enddate);
		s_dclass=(TextView)this.findViewById(R.id.s_dclass);
		s_xclass=(TextView)this.findViewById(R.id.s_xclass);
		s_zhanghu=(TextView)this.findViewById(R.id.s_zhanghu);
		s_renyuan=(TextView)this.findViewById(R.id.s_renyuan);

		getcreatform();
	}
	
	/**
	 * Resets every filter to "全部" and sets the range to the last 30 days; adding -30 days and then
	 * +30 leaves c on today, so the end date is today and the date pickers open there.
	 */
	public void getcreatform(){
		s_class.setText("全部");
		s_dclass.setText("全部");
		s_xclass.setText("全部");
		s_zhanghu.setText("全部");
		s_renyuan.setText("全部");
		
		dl_str="全部";
		c=Calendar.getInstance();
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        c.add(Calendar.DAY_OF_YEAR, -30);
        s_stardate.setText(sdf.format(c.getTime()));
        c.add(Calendar.DAY_OF_YEAR, 30);
        s_enddate.setText(sdf.format(c.getTime()));
	}
	
	
	public void leibie_click(View v){  //类别选择按钮
		showDialog(0);
	}
	
	
	/**
	 * The type filter maps 收入 to S and 支出 to Z, and otherwise uses 1=1 so the text after "where"
	 * stays valid; grouping by ff_name gives one row per group.
	 */
	public String[] get_ditems(){   //获取对象大类
		String sdstr="";
		String[] bb;
		if(s_class.getText().equals("收入")){
			sdstr=" where s_s2z='S' ";
		}else if(s_class.getText().equals("支出")){
			sdstr=" where s_s2z='Z' ";
		}else{
			sdstr=" where 1=1 ";
		}
		
		DBHelper dbHelper1=new DBHelper(this);
		dbHelper1.open();
	    sc=dbHelper1.getcursor_z("select ff_name from v_class"+sdstr+"group by ff_name");
	    // The arrays are sized from the row count, so items and flags line up by cursor position.
	    bb=new String[sc.getCount()];
	    d_boo=new boolean[sc.getCount()];
	    int i=0;
	    while(sc.moveToNext()){
		   bb[i]=sc.getString(0);
		   d_boo[i]=false;
		      i++;
	    }
	    if(!sc.isClosed()){
	    	sc.close();
	    }
	    dbHelper1.close();
	
	    return bb;
	}
	
	public String[] get_xitems(){   //获取细项
		DBHelper dbHelper1=new DBHelper(this);
		dbHelper1.open();
		
		String[] bb;
		String xlstr;
		
		// Turns the comma list into SQL IN items by doubling single quotes and making each comma a
		// quote-comma-quote; "A,B," becomes ('A','B',''), one extra empty item from the trailing
		// comma.
		String aa=dl_str.replace("'", "''").replace(",","','");
		
		if(s_class.getText().equals("收入")){
			xlstr=" where s_s2z='S'";
		}else if(s_class.getText().equals("支出")){
			xlstr=" where s_s2z='Z'";
		}else{
			xlstr=" where 1=1";
		}
		
		// The subcategory list is narrowed only when at least one group has been confirmed.
		if(!dl_str.equals("全部")){
			xlstr=xlstr+" and ff_name in ('"+aa+"')";
		}
		
		sc=dbHelper1.getcursor_z("select f_name from v_class"+xlstr);
		
		
	    bb=new String[sc.getCount()];
	    x_boo=new boolean[sc.getCount()];
	    int i=0;
	    while(sc.moveToNext()){
		   bb[i]=sc.getString(0);
		   x_boo[i]=false;
		   i++;
	    }
	    if(!sc.isClosed()){
	    	sc.close();
	    }
	    dbHelper1.close();
	
	    return bb;
	}
	
	public String[] get_zitems(){   //获取账户
		DBHelper dbHelper1=new DBHelper(this);
	    dbHelper1.open();
	    // Every account is listed, with no type or date condition.
	    sc=dbHelper1.getcursor_z("select z_name from s_zhanghu");   //账户列表
	    String[] bb=new String[sc.getCount()];
	    z_boo=new boolean[sc.getCount()];
	    int i=0;
	    while(sc.moveToNext()){
	    	bb[i]=sc.getString(0);
	    	z_boo[i]=false;
	    
	      i++;
	    }
	    
	    if(!sc.isClosed()){
		    sc.close();
	    }
	    
	    
	    dbHelper1.close();
	    return bb;
	}
	
	public String[] get_ritems(){ //获取人员
		DBHelper dbHelper1=new DBHelper(this);
	    dbHelper1.open();
	    // Only people whose r_class is 0 are offered.
	    sc=dbHelper1.getcursor_z("select r_name from s_renyuan where r_class=0");   //人员列表
	    String[] bb=new String[sc.getCount()];
	    r_boo=new boolean[sc.getCount()];
	    int i=0;
	    while(sc.moveToNext()){
	    	bb[i]=sc.getString(0);
	    	r_boo[i]=false;
	    
	      i++;
	    }
	    
	    if(!sc.isClosed()){
		    sc.close();
	    }
	    
	    
	    dbHelper1.close();
	    return bb;
	}
	
	
	/**
	 * Opens a multi-choice list of groups; MultiChoiceID records checked positions in the order
	 * they were ticked, and confirming writes the joined names to both s_dclass and dl_str.
	 */
	public void dclass_click(View v){
		
		final String[] mitems=get_ditems();
		final ArrayList<Integer> MultiChoiceID = new ArrayList<Integer>();
		MultiChoiceID.clear();
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(null);
        
        builder1.setMultiChoiceItems(mitems, d_boo ,new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton,boolean isChecked) {
				if(isChecked){
					MultiChoiceID.add(whichButton);
				}else{
					try{
				    	// Integer.valueOf makes remove drop the matching value; remove(int) would
				    	// instead drop whatever sits at that list position.
				    	MultiChoiceID.remove(Integer.valueOf(whichButton));
				    }catch(Exception e){}
				}
			}
		});
        
        
        builder1.setPositiveButton("确定" ,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	String str="";
            	int size=MultiChoiceID.size();
        		for(int i=0;i<size;i++){
        			// Names follow tick order, not list order: ticking item 2 then item 0 of
        			// [A,B,C] gives "C,A,".
        			str+=mitems[MultiChoiceID.get(i)]+",";
        			
        		}
        		// Confirming with nothing ticked means no filter; Cancel leaves the previous text
        		// untouched.
        		if(str.length()==0){
    				str="全部";
    			}
        		s_dclass.setText(str);
        		dl_str=str;
        	
        		dialog.dismiss();
            	
            }
	      });
        
        builder1.setNegativeButton("取消" ,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	            	
            	
            }
	      });
        builder1.show();
        
        // show() returns without waiting for the user, so the subcategory filter is reset as soon
        // as the group dialog opens, whatever the user then picks.
        s_xclass.setText("全部");
	}
	
	/**
	 * Same pattern for subcategories, except dl_str is not changed, so the group list last
	 * confirmed still limits which subcategories get_xitems offers.
	 */
	public void xclass_click(View v){
		final String[] mitems=get_xitems();
		final ArrayList<Integer> xMultiChoiceID = new ArrayList<Integer>();
		xMultiChoiceID.clear();
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(null);
        
        builder1.setMultiChoiceItems(mitems, x_boo,new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton,boolean isChecked) {
				if(isChecked){
					xMultiChoiceID.add(whichButton);
				}else{
					try{
				    	xMultiChoiceID.remove(Integer.valueOf(whichButton));
				    }catch(Exception e){}
				}
			}
		});
        
        
        builder1.setPositiveButton("确定" ,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	String str="";
            	int size=xMultiChoiceID.size();
        		for(int ii=0;ii<size;ii++){
        			str+=mitems[xMultiChoiceID.get(ii)]+",";
        			
        		}
        		if(str.length()==0){
    				str="全部";
    			}
        		s_xclass.setText(str);
        		
        		dialog.dismiss();
            }
	      });
        
        builder1.setNegativeButton("取消" ,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	            	
            	
            }
	      });
        builder1.show();
        
        // Resets only the displayed group text, as soon as the dialog opens; enter_click ignores
        // groups anyway once subcategories are chosen.
        s_dclass.setText("全部");
	}
	
	/**
	 * Same multi-choice pattern for accounts; the joined names go to s_zhanghu only.
	 */
	public void zhanghu_click(View v){
		final String[] mitems=get_zitems();
		final ArrayList<Integer> zMultiChoiceID = new ArrayList<Integer>();
		zMultiChoiceID.clear();
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(null);
        
        builder1.setMultiChoiceItems(mitems, z_boo,new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton,boolean isChecked) {
				if(isChecked){
					zMultiChoiceID.add(whichButton);
				}else{
					try{
						zMultiChoiceID.remove(Integer.valueOf(whichButton));
				    }catch(Exception e){}
				}
			}
		});
        
        
        builder1.setPositiveButton("确定" ,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	String str="";
            	int size=zMultiChoiceID.size();
        		for(int i=0;i<size;i++){
        			str+=mitems[zMultiChoiceID.get(i)]+",";
        			
        		}
        		if(str.length()==0){
    				str="全部";
    			}
        		s_zhanghu.setText(str);
        		dialog.dismiss();
            }
	      });
        
        builder1.setNegativeButton("取消" ,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	            	
            	
            }
	      });
        builder1.show();
	}
	
	/**
	 * Same multi-choice pattern for people; the joined names go to s_renyuan only.
	 */
	public void renyuan_click(View v){
		final String[] mitems=get_ritems();
		final ArrayList<Integer> rMultiChoiceID = new ArrayList<Integer>();
		rMultiChoiceID.clear();
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(null);
        
        builder1.setMultiChoiceItems(mitems, r_boo,new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton,boolean isChecked) {
				if(isChecked){
					rMultiChoiceID.add(whichButton);
				}else{
					try{
						rMultiChoiceID.remove(Integer.valueOf(whichButton));
				    }catch(Exception e){}
				}
			}
		});
        
        
        builder1.setPositiveButton("确定" ,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	String str="";
            	int size=rMultiChoiceID.size();
        		for(int i=0;i<size;i++){
        			str+=mitems[rMultiChoiceID.get(i)]+",";
        			
        		}
        		if(str.length()==0){
    				str="全部";
    			}
        		s_renyuan.setText(str);
        		dialog.dismiss();
            }
	      });
        
        builder1.setNegativeButton("取消" ,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){

            	
            	
            }
	      });
        builder1.show();
	}
	

	
	/**
	 * The ids 1 and 2 select the start and end pickers in onCreateDialog; Activity-managed dialogs
	 * are built once per id and reused, so the start date a picker shows comes from c at its first
	 * opening.
	 */
	public void stardate_click(View v){
		showDialog(1);
	}
	
	public void enddate_click(View v){
		showDialog(2);
	}
	
	public void back_click(View v){
		this.finish();
	}
	
	public void one_click(View v){
		getcreatform();
	}
	
	/**
	 * Builds the condition without the word where; for example 支出 with account "Cash," gives
	 * "s_s2z='Z' and z_name in ('Cash','') and s_date between 'start'  and 'end'".
	 */
	public void enter_click(View v){
		String all_sqlstr;
		if(s_class.getText().equals("收入")){
			all_sqlstr="s_s2z='S'";
		}else if(s_class.getText().equals("支出")){
			all_sqlstr="s_s2z='Z'";
		}else{
			all_sqlstr="1=1";
		}
		
		// A subcategory choice takes precedence, and groups are applied only when no subcategory
		// is chosen.
		if(s_xclass.getText().toString().equals("全部")){
			if(!s_dclass.getText().equals("全部")){
				String aa=dl_str.replace("'", "''").replace(",","','");
				all_sqlstr+=" and ff_name in ('"+aa+"')";
			}
		}else{
		 String bb=s_xclass.getText().toString().replace("'", "''").replace(",","','");
			all_sqlstr+=" and f_name in ('"+bb+"')";
		}
		
		if(!s_zhanghu.getText().equals("全部")){
			String aa=s_zhanghu.getText().toString().replace("'", "''").replace(",","','");
			all_sqlstr+=" and z_name in ('"+aa+"')";
		}

		if(!s_renyuan.getText().equals("全部")){
			String aa=s_renyuan.getText().toString().replace("'", "''").replace(",","','");
			all_sqlstr+=" and r_name in ('"+aa+"')";
		}
		

		// The dates are yyyy-MM-dd strings, so text comparison matches date order and between
		// includes both ends.
		all_sqlstr+=" and s_date between '"+s_stardate.getText().toString()+"'  and '"+s_enddate.getText().toString()+"'";
		
		
		
		Intent _intent = new Intent();
		_intent.putExtra("sql_str", all_sqlstr);
		_intent.putExtra("sql_ok", "ok");
		_intent.putExtra("t_date", s_stardate.getText().toString()+"~"+s_enddate.getText().toString());
		
		
		// Returns result code RESULT_FIRST_USER. sql_str holds the WHERE condition without the word where, and
		// t_date holds "start~end" for display.
		this.setResult(RESULT_FIRST_USER,_intent);
		finish();
		
	}

	@Override
	protected Dialog onCreateDialog(int id) { 
	    // This plain themed dialog is returned only for ids other than 0, 1 and 2.
	    Dialog dialog=new Dialog(this, R.style.Theme_No_bg_Dialog); 
		switch(id){
		case 0:  //类别选择
			 final String[] items={"全部","收入","支出" };
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setTitle(null); 
			 builder.setItems(items,new DialogInterface.OnClickListener() { 
				 public void onClick(DialogInterface dialog,int which){    
					 // Choosing a type first resets every filter and the date range, since earlier
					 // group and subcategory choices depended on the old type.
					 getcreatform();	 
					 s_class.setText(items[which]);
				         
				 } 
			 });
			dialog=builder.create();
			break;
		case 1:       //开始日期
			dialog=new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener(){
				@Override
				public void onDateSet(DatePicker dp, int year, int month,int dayOfMonth) {
					// Writes into the shared c, so whichever date dialog is built afterwards
					// starts from this date; the month is zero-based on both sides and passes
					// through unchanged.
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");			   
					s_stardate.setText(sdf.format(c.getTime()));
				   
				}},c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
			break;
		case 2:       //结束日期
			dialog=new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener(){
				@Override
				public void onDateSet(DatePicker dp, int year, int month,int dayOfMonth) {
					// Same as the start picker but writes the end date; both listeners mutate c
					// rather than a copy.
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");			   
					s_enddate.setText(sdf.format(c.getTime()));
				   
				}},c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog; 
	}
	
}
