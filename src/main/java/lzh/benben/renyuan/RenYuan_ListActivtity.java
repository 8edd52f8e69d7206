/*
 * Lists every row of s_renyuan with its name, note and a type icon, and opens RenYuan_AddActivity
 * to add or edit a person. getlistview rebuilds mData and a new MyAdapter each time it runs: on
 * create, when a child screen returns "sql_ok"="ok", and after a delete. A long press stores the
 * row's r_id in s_id, which the edit branch and the delete dialog's confirm handler both read;
 * confirming a delete removes the person together with their rows in s_szinfo, s_jie and s_huan.
 */
package lzh.benben.renyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class RenYuan_ListActivtity extends Activity {
	private ListView listView ;
	private Context context;
	private List<Map<String, Object>> mData;
	/**
	 * Holds the r_id of the row last long-pressed; it is set in onContextItemSelected before
	 * either branch uses it.
	 */
	private String s_id="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renyuan_list);
		context = this;
		listView= (ListView) findViewById(R.id.renyuan_listview);
		registerForContextMenu(listView);
		getlistview();
	}
	
	 /**
	  * requestCode and resultCode are not checked, only the extra; when the child closes without
	  * setting a result, data is null and the exception is swallowed, so no reload happens.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
		  try{
			super.onActivityResult(requestCode, resultCode, data);
				if(data.getExtras().getString("sql_ok").equals("ok"))
				{
					
					getlistview();
					
				}
	     }
		catch(Exception ee)
		{}
	  }
	
	public void getlistview()
	{
		String sqlstr1="select r_id,r_name,r_other,r_class from s_renyuan order by r_name desc";
		// Each map is read by key: r_id, r_name, r_other and r_class.
		mData = new DBHelper(this).getQueryRenYuan_List(sqlstr1, null);
		   // A new adapter is made on each reload; it reads the mData field when the list asks for
		   // rows.
		   MyAdapter adapter = new MyAdapter(this);
		   listView.setAdapter(adapter);
	}
 
	public void add_click(View v)
	{
		Intent _intent =new Intent(); 
		_intent.setClass(this, RenYuan_AddActivity.class);
		// "add" puts the form into insert mode.
		_intent.putExtra("s_id", "add");
	      startActivityForResult(_intent,1 );
	}
	public void back_click(View v)
	{
		this.finish();
	}
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// Reuses liushui_menu; its editTeam and deleteTeam items are handled in
		// onContextItemSelected.
		inflater.inflate(R.menu.liushui_menu, menu);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  
	    // List positions map one-to-one to mData indexes because MyAdapter builds its rows from
	    // mData in order.
	    s_id=mData.get(info.position).get("r_id").toString();
	    boolean flag = true;
	    switch(item.getItemId()) {
	    case R.id.editTeam:
	    	Intent _intent =new Intent(); 
			_intent.setClass(this, RenYuan_AddActivity.class);
			// Passing the r_id makes the form load that row and later update it.
			_intent.putExtra("s_id", s_id);
		      startActivityForResult(_intent,1 );
		      break;
	    case R.id.deleteTeam:
	    	AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
    		builder1.setMessage("会删除该人员下所相关信息！");
    		builder1.setTitle("删除人员");
    		builder1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				DBHelper dbHelper = new DBHelper(context);
					// open() comes first because the four execsqlstr_noopen calls share that one
					// connection, which is closed after the last delete.
					dbHelper.open();
					dbHelper.execsqlstr_noopen("delete from s_renyuan where r_id='"+s_id+"'");
					// Related records are matched by the person's id in s_rid, j_rid and h_rid.
					dbHelper.execsqlstr_noopen("delete from s_szinfo where s_rid='"+s_id+"'");
					dbHelper.execsqlstr_noopen("delete from s_jie where j_rid='"+s_id+"'");
					dbHelper.execsqlstr_noopen("delete from s_huan where h_rid='"+s_id+"'");
					dbHelper.close();
					getlistview();
					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
    			}
    		});
    		builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    			}
    		});
    		builder1.show();
	        break;
	    default:
	        flag = super.onContextItemSelected(item);
	        break;
	    }
	    return flag;
	}

	/**
	 * Caches the child views of a recycled row so getView skips findViewById on reuse.
	 */
	public final class ViewHolder { 
		public  TextView rr_name,rr_other;
		public LinearLayout id_icons;
	}
	public class MyAdapter extends BaseAdapter {  
	    private LayoutInflater  mInflater;  
	   
	   public MyAdapter(Context context)
	   { 
	       this.mInflater = LayoutInflater.from(context); 
	   }  
	 
	    @Override 
	    public int getCount() { 
	       return mData.size(); 
	   } 
	 
	    @Override 
	    public Object getItem(int position) { 
	       return null; 
	   } 
	 
	    @Override 
	    public long getItemId(int position) { 
	       return 0; 
	   } 
	 
	    @Override 
	    public View getView(int position, View convertView, ViewGroup parent) {  
	    	 ViewHolder holder = null; 
	    	 
	        // A row is inflated only when there is no recycled view; otherwise the holder stored
	        // in its tag is reused.
	        if (convertView == null) {    
	               holder=new ViewHolder();     
	               convertView = mInflater.inflate(R.layout.renyuan_list_item, null);   
	               holder.id_icons=(LinearLayout) convertView.findViewById(R.id.r_icon);          
	               holder.rr_name=(TextView)convertView.findViewById(R.id.r_name);
	               holder.rr_other=(TextView)convertView.findViewById(R.id.r_other);
	               convertView.setTag(holder); 
	           }else { 
	               holder = (ViewHolder)convertView.getTag(); 
	           }  
	        holder.rr_name.setText((String)mData.get(position).get("r_name")) ;  
	        holder.rr_other.setText((String)mData.get(position).get("r_other")) ;  
	        // An r_class of "0" gets the r_sz icon and any other value r_jh, the same mapping the
	        // form uses for its two type labels.
	        if(mData.get(position).get("r_class").toString().equals("0"))
	        	 holder.id_icons.setBackgroundResource(  R.drawable.r_sz);
	        else
	        	holder.id_icons.setBackgroundResource(  R.drawable.r_jh);
	        return convertView; 
	   } 
	 }
}
