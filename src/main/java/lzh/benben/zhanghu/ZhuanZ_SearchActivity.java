/*
 * Lets the user choose a date range and sets of outgoing and incoming account names, then turns
 * them into an SQL WHERE fragment that is returned to the calling screen. onCreate binds the four
 * text views and getcreatform fills in the defaults. Date pickers built in onCreateDialog and
 * multi-choice dialogs write straight into those views. enter_click reads the view texts back as
 * the only source of the filter, so whatever the views display is what gets queried. The Calendar
 * c is shared by both date pickers and is first set by getcreatform.
 */
package lzh.benben.zhanghu;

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

public class ZhuanZ_SearchActivity extends Activity {
	
	/**
	 * Shared by both date pickers; getcreatform leaves it on today, and each date pick moves it to
	 * the picked day.
	 */
	public  Calendar c = null; 	
	public  TextView z_stardate, z_enddate, zc_class, zr_class; 
	public Cursor sc;
	/**
	 * Checked flags for the account dialogs, one per row of s_zhanghu; get_zitems replaces it with
	 * an all-false array on each call.
	 */
	public boolean[] zc_boo;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.search_class_zz);
        
        z_stardate = (TextView)findViewById(R.id.z_stardate);
        z_enddate = (TextView)findViewById(R.id.z_enddate);
        
        zr_class = (TextView)findViewById(R.id.zr_class);
        zc_class = (TextView)findViewById(R.id.zc_class);

        
        getcreatform();
	}
	
	/**
	 * Resets both account filters to 全部 (all) and the range to the last 30 days. c moves back 30
	 * days for the start and forward 30 again, so it ends on today; e.g. on day 100 of the year
	 * the start is day 70 and the end is day 100.
	 */
	public void getcreatform()
	{
         zc_class.setText("全部");
         zr_class.setText("全部");

		 c = Calendar.getInstance();
	     SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	     c.add(Calendar.DAY_OF_YEAR, -30);
	     z_stardate.setText(df.format(c.getTime()));
	     c.add(Calendar.DAY_OF_YEAR, 30);
	     z_enddate.setText(df.format(c.getTime()));
	}
	
	/**
	 * Ids 1 and 2 are the cases handled in onCreateDialog; the Activity builds each dialog once
	 * and reuses it afterwards.
	 */
	public void stardate_click(View v)
	{
		showDialog(1);
	}
	public void enddate_click(View v)
	{
		showDialog(2);
	}
	
	
	/**
	 * Reads every z_name from s_zhanghu into an array in cursor order and sizes both it and zc_boo
	 * by the row count, so the indexes the dialogs report match this array. The cursor is kept in
	 * the sc field but is closed, along with the helper, before returning.
	 */
	public String[]  get_zitems()
	{		
		    DBHelper dbHelper1 = new DBHelper(this); 
	        dbHelper1.open();
	        sc = dbHelper1.getcursor_z("select z_name from s_zhanghu"); 
	        String[] bb = new String[sc.getCount()];
	        zc_boo = new boolean[sc.getCount()];
	        int i = 0;
		    while(sc.moveToNext()){   
	              bb[i] =  sc.getString(0);
	              zc_boo[i] = false;
	              i++;
		    }
		    if(!sc.isClosed())
	           sc.close();
	        dbHelper1.close();
	        return bb;
	}
	
	/**
	 * Shows the account names as a multi-choice dialog; because get_zitems runs first, every
	 * opening starts with nothing checked and earlier choices are not shown.
	 */
	public void zcclass_click(View v)
	{
		  final String[] mitems = get_zitems();
          // Collects the checked indexes in click order; it is new for each dialog, so listeners
          // of earlier dialogs never touch it.
          final  ArrayList<Integer> zMultiChoiceID = new ArrayList<Integer>();
          zMultiChoiceID.clear();
          AlertDialog.Builder builder1 = new AlertDialog.Builder(this);  
          builder1.setTitle(null);  
		  builder1.setMultiChoiceItems(mitems, zc_boo, new DialogInterface.OnMultiChoiceClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton,
							boolean isChecked) {
						if(isChecked){
							zMultiChoiceID.add(whichButton);
						}
						else
						{
							try {
								// Integer.valueOf makes this call remove(Object), which removes
								// the index value rather than the element at that position; e.g.
								// after checking 3 then 0, unchecking 0 removes the value 0, not
								// the list's first entry.
								zMultiChoiceID.remove(Integer.valueOf(whichButton));
							}catch(Exception e){}
						}
					}			   
		          });  
		          builder1.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			          @Override  
			          public void onClick(DialogInterface dialog, int whichButton) {  
			        	  String str="";
			        	  int size=zMultiChoiceID.size();
			        	  for(int i=0;i<size;i++){  
					             // Joins the names with a trailing comma, e.g. indexes [2,0] over
					             // {A,B,C} give "C,A,"; enter_click relies on the commas to split
					             // the names again. An empty selection falls back to 全部, which
					             // means no filter.
					             str+=mitems[zMultiChoiceID.get(i)]+",";
			        	  }
			        	  if(str.length()==0)
			        		  str="全部";
			        	  zc_class.setText(str); 
			        	  dialog.dismiss();
			          }  
		          });
		          // Cancel leaves zc_class unchanged.
		          builder1.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		          @Override  
		        	  public void onClick(DialogInterface dialog, int whichButton) {  
		        	  }  
		          });
		          builder1.show();  
	}
	
    /**
     * Same flow as zcclass_click but writes to zr_class; it also uses zc_boo, which get_zitems
     * resets on each call.
     */
    public void zrclass_click(View v)
    {
	    final String[] mitems = get_zitems();
        final  ArrayList<Integer> zrMultiChoiceID = new ArrayList<Integer>();
        zrMultiChoiceID.clear();
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);  
        builder1.setTitle(null);  
        builder1.setMultiChoiceItems(mitems, zc_boo, new DialogInterface.OnMultiChoiceClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton,
					boolean isChecked) {
				if(isChecked){
					zrMultiChoiceID.add(whichButton);
				}
				else
				{
					try {
						zrMultiChoiceID.remove(Integer.valueOf(whichButton));
					}catch(Exception e){}
				}
			}			   
         });  
         builder1.setPositiveButton("确定",new DialogInterface.OnClickListener() {
	          @Override  
	          public void onClick(DialogInterface dialog, int whichButton) {  
	        	  String str="";
	        	  int size=zrMultiChoiceID.size();
	        	  for(int i=0;i<size;i++){  
			             str+=mitems[zrMultiChoiceID.get(i)]+",";
	        	  }
	        	  if(str.length()==0)
	        		  str = "全部";
	        	  zr_class.setText(str); 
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
    
	public void back_click(View v)
	{
		  finish();
	}
	
	/**
	 * Puts the form back to its defaults.
	 */
	public void one_click(View v)
	{
        getcreatform();
	}
	
   /**
    * Builds the WHERE fragment from the displayed texts, starting with 1=1 so each condition can
    * be appended with "and". An account list becomes an IN list: "A,B," turns into in
    * ('A','B',''), with the trailing comma adding an empty name. The result goes back with
    * RESULT_FIRST_USER, and the caller reads sql_str, sql_ok and t_date.
    */
   public void enter_click(View v)
   {
	    String all_sqlstr = "1=1"; 
	    if(!zr_class.getText().equals("全部"))
	    {
	    	// 名称中的单引号需转义
	    	String aa = zr_class.getText().toString().replace("'", "''").replace(",", "','");
	    	all_sqlstr += " and zr_name in ('" + aa + "')";
	    }
	    if(!zc_class.getText().equals("全部"))
	    {
	    	String aa = zc_class.getText().toString().replace("'", "''").replace(",", "','");
	    	all_sqlstr += " and zc_name in ('" + aa + "')";
	    }
	    // The yyyy-MM-dd texts sort as strings in date order, and between includes both end days.
	    all_sqlstr += " and z_date between '" + z_stardate.getText().toString() + "'  and '" + z_enddate.getText().toString() + "'";
	    Intent _intent = new Intent();
	    _intent.putExtra("sql_str", all_sqlstr);  
	    _intent.putExtra("sql_ok", "ok");
	    _intent.putExtra("t_date", z_stardate.getText().toString()+"~"+z_enddate.getText().toString());
        setResult(RESULT_FIRST_USER, _intent);  
	    finish();
   }
	
   /**
    * Builds date pickers for id 1 (start) and id 2 (end), each opening at the date held in c when
    * it is first built. Picking a date writes c and the matching text view. Any other id gets an
    * empty dialog in the no-background theme.
    */
   @Override  
   protected Dialog onCreateDialog(int id) {  
       Dialog xx;  
       Dialog dialog = new Dialog(this,R.style.Theme_No_bg_Dialog);
       switch (id) {  
       case 1:   
                xx = new DatePickerDialog(   
                        this,   
                        new DatePickerDialog.OnDateSetListener() {   
  
                            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {   
                                // Setting c here also makes this day the starting point of the
                                // other picker if that picker has not been built yet.
                                c.set(Calendar.YEAR, year);   
                                c.set(Calendar.MONTH, month);   
                                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);   
                		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                		        z_stardate.setText(df.format(c.getTime()));
                            }   
                        },   
                        c.get(Calendar.YEAR), // 传入年份   
                        c.get(Calendar.MONTH), // 传入月份   
                        c.get(Calendar.DAY_OF_MONTH) // 传入天数   
                        );   
             
           return xx;
       case 2: 
           xx = new DatePickerDialog(   
                   this,   
                   new DatePickerDialog.OnDateSetListener() {   
 
                       public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {   
                           c.set(Calendar.YEAR, year);   
                           c.set(Calendar.MONTH, month);   
                           c.set(Calendar.DAY_OF_MONTH, dayOfMonth);   
                	       SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                	       z_enddate.setText(df.format(c.getTime()));
                       }   
                   },   
                   c.get(Calendar.YEAR), // 传入年份   
                   c.get(Calendar.MONTH), // 传入月份   
                   c.get(Calendar.DAY_OF_MONTH) // 传入天数   
                   );   
           return xx;
   }   
   return dialog;   
   } 

}
