/*
 * Lists transfers from v_zhuanz one week at a time and shows a totals line, with paging by week,
 * an advanced search screen, and edit or delete from a long-press menu. The sqlstr field holds the
 * current WHERE condition. Paging rebuilds it from week_i, search results replace it, and
 * getlistview runs it and refills mData. MyAdapter reads mData directly, and the context menu
 * finds a row's z_id through mData by list position.
 */
package lzh.benben.zhanghu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class ZhuanZ_listActivity extends Activity {
	
	 private ListView listView;
	 private List<Map<String, Object>> mData;
	 private String sqlstr;
	 private TextView title_r;
	 /**
	  * Offset in days from this week's Monday; 0 is the current week and -7 the previous one.
	  */
	 private  Integer week_i = 0;
     /**
      * z_id of the row last picked in the context menu.
      */
     private  String s_id = "0";
	 

	 
     public void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.liushu_activity);   
        TextView aa = (TextView) findViewById(R.id.search_title);
		aa.setText("转账明细");
        title_r = (TextView) findViewById(R.id.search_title_r);
		title_r.setText(getStarWeekday(week_i) + "~" + getEndWeekday(week_i));
       
        listView = (ListView)findViewById(R.id.liushu_listview);   
        registerForContextMenu(listView);
        
        // The first filter covers Monday to Sunday of the current week.
        sqlstr = "z_date between '" + getStarWeekday(week_i) + "'  and '" + getEndWeekday(week_i) + "'";
        
        getlistview();
   }  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   try 
		  {
			  super.onActivityResult(requestCode, resultCode, data);
		   
	   		  Bundle bundle = data.getExtras();
	   		  String str = bundle.getString("sql_ok");
	   		  String all_sqlstr = bundle.getString("sql_str");
	   		  if(str.equals("ok"))
	   		  {
	   			  // The filter and its title are replaced only when a real condition came back,
	   			  // not the literal "ok" of an edit.
	   			  if(!all_sqlstr.equals("ok")) {
	   			      sqlstr = all_sqlstr;
	   			      title_r.setText(bundle.getString("t_date"));
	   			  }
	   			  getlistview();
	   		  }

	   		   
		   } catch (Exception e) {
			    return;
		   }
      }

     /**
      * Runs the current filter against v_zhuanz, replaces mData and sets a new adapter, then
      * rebuilds the totals line from two get_sz calls.
      */
     public void getlistview()
     {
    	    String sqlstr1 = "select z_id,z_money,zc_name,zr_name,z_date,z_other from v_zhuanz where " + sqlstr;
    	   
        	DBHelper dbHelper = new DBHelper(this);       	
        	// mData is read both by the adapter and by onContextItemSelected, so it must be
        	// refilled before the adapter is set.
        	mData = dbHelper.getQueryZhuanZ_List(sqlstr1,null);
   	        MyAdapter adapter = new MyAdapter(this);   
   	        listView.setAdapter(adapter);   
   	        
	        String sr = get_sz("S");
	        String zc = get_sz("Z");
	        Double yud = Double.parseDouble(sr) - Double.parseDouble(zc);
	       
	         TextView title2 = (TextView) findViewById(R.id.search_title2);
	        title2.setText("转入：" + sr + " - 转出："+zc+" = " + new DecimalFormat("0.00").format(yud));
     }
     
     /**
      * Returns the sum of z_money over the rows matching sqlstr as a string with two decimals. It
      * returns "0.00" when there is no row or when any exception occurs.
      */
     public String get_sz(String s2z)
     {
		    String sr_sum = "0.00";
		    try 
		       {
		    	    DecimalFormat df = new DecimalFormat("0.00");

	                DBHelper dbHelper1 = new DBHelper(this); 
	                dbHelper1.open();
	                Cursor sc = dbHelper1.getcursor_z("select sum(z_money) as sr_m from v_zhuanz where " + sqlstr); 
		            if(!sc.moveToFirst())
		            {
				          sr_sum = "0.00";     		
		            }
		            else
		                  sr_sum = df.format(sc.getDouble(0));                   
	 	            if(!sc.isClosed())
	 	              sc.close();
	                dbHelper1.close();
	           } catch (Exception e) {
	           }
	           return sr_sum;
     }
     
     public void shang_click(View v)
     {
    	   // Steps back one week; the start date, end date, filter and title are all rebuilt from
    	   // the new week_i.
    	   week_i = week_i - 7;
           sqlstr = "z_date between '" + getStarWeekday(week_i) + "'  and '" + getEndWeekday(week_i) + "'";
    	   title_r.setText(getStarWeekday(week_i) + "~" + getEndWeekday(week_i));
    	   getlistview();
     }
     
     public void xia_click(View v)
     {
    	   week_i = week_i + 7;
           sqlstr = "z_date between '" + getStarWeekday(week_i) + "'  and '" + getEndWeekday(week_i) + "'";
    	   title_r.setText(getStarWeekday(week_i) + "~" + getEndWeekday(week_i));
    	   getlistview();
     }
     
     /**
      * Opens the search screen with request code 1; its result arrives in onActivityResult.
      */
     public void gaoji_click(View v)
     {
			Intent _intent = new Intent();  
			_intent.setClass(this, ZhuanZ_SearchActivity.class);  
			_intent.putExtra("z_id","d");  
			startActivityForResult(_intent,1);
	 }
	    
     public void back_click(View v)
     {
    	        finish();
     }
     
     /**
      * Returns the Monday of the week that lies xxi days from the current week, as yyyy-MM-dd;
      * e.g. on a Wednesday mondayPlus is -2, so xxi=-7 gives the date nine days back.
      */
     public String getStarWeekday(int xxi) {
    	  	int mondayPlus;
    		mondayPlus = getMondayPlus();
    	    GregorianCalendar currentDate = new GregorianCalendar();  
    	    currentDate.add(GregorianCalendar.DATE, xxi + mondayPlus);
    	    Date monday = currentDate.getTime();
    	    
    	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	    return df.format(monday);
    }
     
     /**
      * Same calculation as getStarWeekday plus 6 days, which gives the Sunday of that week.
      */
     public String getEndWeekday(int xxi)
     {
    	    int mondayPlus;
     	    mondayPlus = getMondayPlus();
    	    GregorianCalendar currentDate = new GregorianCalendar();  
    	    currentDate.add(GregorianCalendar.DATE, xxi + mondayPlus + 6);
    	    Date sunday = currentDate.getTime();
    	    
    	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	    return df.format(sunday);
     }
     
//    	 获取当前日期到本周一相差的天数
    	    private int getMondayPlus() {
    	        Calendar cd = Calendar.getInstance();
    	        // 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
    	        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK)-1; //因为按中国礼拜一作为第一天所以这里减1
    	        // Weeks run Monday to Sunday. A Wednesday (DAY_OF_WEEK 4, so 3 after the
    	        // subtraction) gives 1-3=-2. A Sunday (0) gives -6 rather than +1, so Sunday
    	        // counts as the last day of the week.
    	        if (dayOfWeek == 1) {
    	            return 0;
    	        } else if (dayOfWeek == 0) {
    	            return -6;
    	        } else {
    	            return 1 - dayOfWeek;
    	        }
    	    }
   @Override
    public void onCreateContextMenu(ContextMenu menu, View v,   
        ContextMenu.ContextMenuInfo menuInfo) {   
        super.onCreateContextMenu(menu, v, menuInfo);   
            MenuInflater inflater = getMenuInflater();   
            inflater.inflate(R.menu.liushui_menu, menu);   
            }   
     
    @Override  
    public boolean onContextItemSelected(MenuItem item) {   
        //info.position得到listview中选择的条目位置
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  
        // info.position indexes mData, which lines up with the adapter rows because getCount
        // returns mData.size().
        s_id = mData.get(info.position).get("z_id").toString();
        switch (item.getItemId()) {   
                // Edit opens the add screen with s_id; its return reaches onActivityResult with
                // request code 1.
                case R.id.editTeam:   
                	    Intent _intent = new Intent();  
            			_intent.setClass(this, ZhuanZ_AddActivity.class);  
            			_intent.putExtra("s_id",s_id);  
            			startActivityForResult(_intent,1);
                        return true;   
                case R.id.deleteTeam:   
                	  	DBHelper dbHelper = new DBHelper(this); 
                        dbHelper.open();
                        // Deletes the row from the s_zhanghu transfer table s_zhuanz by id, then
                        // reloads the list so the totals follow.
                        dbHelper.execsqlstr_noopen("delete from s_zhuanz where z_id='"+s_id+"'"); 
                        dbHelper.close();
                	    Toast.makeText(this, "删除成功！",
                                Toast.LENGTH_SHORT).show();
                        getlistview();
                        return true;   
        }   
        return super.onContextItemSelected(item);   
    }      
	/**
	 * Adapter over the outer mData; getItem and getItemId return null and 0, so rows are
	 * identified only by their position in mData.
	 */
	public class MyAdapter extends BaseAdapter {   
		 
		    private LayoutInflater mInflater;
		 
		    public MyAdapter(Context context) { 
		        this.mInflater = LayoutInflater.from(context);   
		    }   
		 
		    public int getCount() {
		        return mData.size();   
		    }   
		 
		    
		    public Object getItem(int arg0) {
		        return null;   
		    }   
		 
		    public long getItemId(int arg0) {
		        return 0;   
		    }   
		 
		    /**
		     * Inflates a row only when no recycled view is passed in, and keeps its child views in
		     * a ViewHolder tag so reused rows skip findViewById. Every field is set on each call,
		     * because a recycled row still shows the previous row's data.
		     */
		    public View getView(int position, View convertView, ViewGroup parent) {
		        ViewHolder holder = null;   
		        if (convertView == null) {
		 
		            holder = new ViewHolder();
		         // 获得布局实例   
		            convertView = mInflater.inflate(R.layout.liushui_list_item, null);   
		            //获取当中的元素 
		            holder.id_icons= (LinearLayout)convertView.findViewById(R.id.id_icon);  
		            holder.z_name = (TextView) convertView.findViewById(R.id.headertitle);   
		            holder.z_date = (TextView) convertView.findViewById(R.id.datetitle);
		            holder.z_other = (TextView) convertView.findViewById(R.id.id_comments); 
		            holder.z_money = (TextView) convertView.findViewById(R.id.headervalue);
		            convertView.setTag(holder);   
		 
		        } else {
		            holder = (ViewHolder) convertView.getTag();   
		        }
		        //设置元素的内容   
		        holder.z_name.setText(mData.get(position).get("zc_name") + " -> " + mData.get(position).get("zr_name")); 
		        holder.z_date.setText((String) mData.get(position).get("z_date"));
		        holder.z_other.setText((String) mData.get(position).get("z_other"));
		        holder.z_money.setText((String) mData.get(position).get("z_money"));
		        holder.z_money.setTextColor(Color.RED);     
		        holder.id_icons.setBackgroundResource(R.drawable.z_z);
		        return convertView;   
		    }   
		 
		}   
		 
		 
		/**
		 * Cached child views of one list row, stored as the row's tag.
		 */
		public final class ViewHolder {
 
		    public TextView z_name;
		 
		    public TextView z_date;
		 
		    public TextView z_other;
	        public TextView z_money;
		    
		    public  LinearLayout id_icons;
		}
}
