/*
 * Manages top-level expense or income categories. It lists them, adds and renames them through
 * input dialogs, opens FenLei_Xactivity for a chosen one, and deletes one together with its
 * children and their records. The int extra s2z fixes the query and the type letter s2zstr once in
 * onCreate, and datelist reruns that query after each change. The add and rename dialogs share
 * saved. Their button listeners set the private mShowing field by reflection, so a failed save
 * leaves the dialog on screen. The context menu sets the shared s_id from the long-pressed row
 * before any action reads it.
 */
package lzh.benben.f_class;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class FenLei_Dactivity extends Activity {
	/**
	 * Type letter stored in new rows: "Z" for s2z 0 and "S" for 1. It stays null for other values.
	 */
	public String s2zstr;
	 public List<Map<String, Object>> mData;
	 public ListView listView;
		public String sqlstr="";
		/**
		 * Holds "add" for a new category, or the x_id of the row picked in the context menu. Both
		 * saved and the delete handler read it, so it must be set before their dialogs are used.
		 */
		public String s_id;
		private EditText input;
		private EditText input1;
		/**
		 * Any value other than 0 or 1 leaves sqlstr empty and s2zstr null.
		 */
		public Integer s2z;
		private Context context;//保存Context

		private Dialog xdialog;
		private Dialog edialog;
		//修改需要使用到的Dialog(和新增不是同一个)


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei_d_activity);
		context = this;
		listView=(ListView) findViewById(R.id.f_dsys_listview);
		// Without this, a long press on a row would not reach onCreateContextMenu.
		registerForContextMenu(listView);
		TextView title=(TextView) findViewById(R.id.title_f_sys);
		
		Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle	
		 s2z=bundle.getInt("s2z");//读出数据
		switch(s2z){
		 case 0:
			 sqlstr="select s_id as x_id,f_name as xname from s_class where s_fid=0 and s_s2z='Z'";
			 title.setText("支出大分类管理");
			 s2zstr="Z";
			 break;
		 case 1:
			 sqlstr="select s_id as x_id,f_name as xname from s_class where s_fid=0 and s_s2z='S'";
			 title.setText("收入大分类管理");
			 s2zstr="S";
			 break;
		}
		datelist(sqlstr);
	}



	public void back_click(View view){
		this.finish();
	}
	public void add_click(View view){
		// Marks the shared path as an insert; saved branches on this value.
		s_id="add";
		input = new EditText(this);
		
		xdialog = new AlertDialog.Builder(this).setTitle("请输入大类名称")
				.setIcon(R.drawable.tabbar_lamp)
				.setView(input)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", closedialog)
				.show();
	}
	
	DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			if(saved(input.getText().toString(),s_id)){
				datelist(sqlstr);
				// Setting mShowing back to true undoes an earlier failed click. Otherwise the
				// automatic dismiss after this button would leave the dialog open.
				try{
					// getSuperclass is needed because the builder returns an AlertDialog, and
					// getDeclaredField only searches the class it is called on.
					Field field = xdialog.getClass().getSuperclass().getDeclaredField(  
		                    "mShowing" );
					field.setAccessible( true );
					
					field.set(xdialog, true);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				//使用反射，通过修改mShowing的值来设置dialog不可以被关闭
				try{
					Field field = xdialog.getClass().getSuperclass().getDeclaredField(  
		                    "mShowing" );
					field.setAccessible( true );
					
					field.set(xdialog, false);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}; 
	
	/**
	 * Cancel must restore mShowing, or a dialog left open by a failed save could not be closed.
	 */
	DialogInterface.OnClickListener closedialog=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			//使用反射，将mShowing恢复为true，使dialog可以被关闭
			try{
				Field field = xdialog.getClass().getSuperclass().getDeclaredField(  
	                    "mShowing" );
				field.setAccessible( true );
				
				field.set(xdialog, true);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	 
	/**
	 * Inserts when s_id is "add", using a new GUID, s_fid '0' and s2zstr. Otherwise it renames the
	 * row whose s_id matches. An empty name gives a toast and false, and callers refresh and close
	 * only on true.
	 */
	public Boolean saved(String s_name_name,String s_id){
		Boolean e_rr=true;
		String e_txt="保存成功！";
		if(s_name_name.length()==0){
			e_rr=false;
			e_txt="错误提示：分类名称，不能为空!";
		}
		if(e_rr){
			DBHelper dp=new DBHelper(this);
			String s_sql;
			String f_name=s_name_name.replace("'", "''");//转义单引号
			if(s_id.equals("add")){
				s_sql="insert into " +
         				  "s_class (s_id,s_fid,f_name,s_s2z) values " +
         				  "('"+dp.GetGUID(null)+"','0','"+f_name+"','"+s2zstr+"')";
			}else{
				s_sql="update s_class set f_name='"+f_name+"' " +
					  "where s_id='"+s_id+"'";
			}
         	dp.execsqlstr(s_sql);
		}
		
		Toast.makeText(this,e_txt, Toast.LENGTH_SHORT).show();
		return e_rr;
	}

    /**
     * Runs when FenLei_Xactivity returns. It refreshes in every case except a res_ok that is
     * present but not "ok", because a missing bundle or key throws into the catch.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  
	    try {
			super.onActivityResult(requestCode, resultCode, data);
			Bundle bundle=data.getExtras();//没有返回数据时进入catch，同样刷新
			String res_ok=bundle.getString("res_ok");
			if(res_ok.equals("ok")){
				datelist(sqlstr);
			}
		} catch (Exception e) {
		datelist(sqlstr);	
		}
	  }
    

	/**
	 * Same rebuild as in the picker. Only "xname" is shown, and x_id is kept for the context menu.
	 */
	public void datelist(String sqlstr){
		DBHelper dp=new DBHelper(this);
	 mData=dp.getQueryFenLei_List(sqlstr, null);
	
	 SimpleAdapter adapter=new SimpleAdapter(this,
			mData,
			R.layout.fenlei_list_item,
			new String[]{"xname","x_id"},
			new int[]{R.id.fenlei_item_txt1});
		listView.setAdapter(adapter);
	}
	
	
	public void onCreateContextMenu(ContextMenu menu, View v, 
		    ContextMenu.ContextMenuInfo menuInfo) {
		   
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.sys_dclass, menu);
		
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		   AdapterView.AdapterContextMenuInfo info=
			(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		   // s_id is set here for every menu action, which overwrites any "add" left by add_click.
		   s_id=mData.get(info.position).get("x_id").toString();
		    switch (item.getItemId()) {
		   // Passes the int s2z and the chosen id. Request code 1 leads back to onActivityResult
		   // for a refresh.
		   case R.id.addTeam:
			   Intent in_x=new Intent();
			   in_x.setClass(this,FenLei_Xactivity.class);
			   in_x.putExtra("s2z", s2z);
			   in_x.putExtra("s_id", s_id);
			   startActivityForResult(in_x,1);
		    return true;
		   case R.id.editTeam:	//修改对话框事件
		    input1 = new EditText(this);
			// Prefills the current name. listenerUPD calls saved with this row's id, which is not
			// "add", so it updates instead of inserting.
			input1.setText(mData.get(info.position).get("xname").toString());
			edialog = new AlertDialog.Builder(this).setTitle("请输入大类名称")
					.setIcon(R.drawable.tabbar_lamp)
					.setView(input1)
					.setPositiveButton("确定", listenerUPD)
					.setNegativeButton("取消", closedialog1)
					.show(); 
		    return true;
		   case R.id.deleteTeam:
			 AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			builder.setMessage("会删除该分类下所相关信息！"); 
			builder.setTitle("删除大类");
			builder.setPositiveButton("确认", 
			new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					// The statements run in a fixed order: first the s_szinfo rows whose s_fid is
					// a child of this category, then the children, then the category itself. The
					// records must go first, because their subquery finds them through the child
					// rows.
					DBHelper dp=new DBHelper(context);
					// The helper is opened once here and closed after the three execsqlstr_noopen
					// calls.
					dp.open();
					String sqlstr2="delete from s_szinfo where s_fid in (select s_id from s_class where s_fid='"+s_id+"')";
					dp.execsqlstr_noopen(sqlstr2);
					String sqlstr1="delete from s_class where s_fid='"+s_id+"'";
					dp.execsqlstr_noopen(sqlstr1);
					String sqlstr3="delete from s_class where s_id='"+s_id+"'";
					dp.execsqlstr_noopen(sqlstr3);
					dp.close();
					// Refreshes with the list query kept in the field, not the delete strings.
					datelist(FenLei_Dactivity.this.sqlstr);
					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
				} 
			}); 
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss(); }  });
			builder.show();
			return true;
		default:
			return super.onContextItemSelected(item);
		   }
		 } 
		  
		/**
		 * Same reflection scheme as listener, but on edialog, so the add and rename dialogs keep
		 * separate state.
		 */
		DialogInterface.OnClickListener listenerUPD=new DialogInterface.OnClickListener() {
					
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if(saved(input1.getText().toString(),s_id)){
					datelist(sqlstr);
					try{
						Field field = edialog.getClass().getSuperclass().getDeclaredField(  
			                    "mShowing" );
						field.setAccessible( true );
						
						field.set(edialog, true);
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					//使用反射，通过修改mShowing的值来设置dialog不可以被关闭
					try{
						Field field = edialog.getClass().getSuperclass().getDeclaredField(  
			                    "mShowing" );
						field.setAccessible( true );
						
						field.set(edialog, false);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}; 
		
		
		/**
		 * Counterpart of closedialog for the rename dialog.
		 */
		DialogInterface.OnClickListener closedialog1=new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				//使用反射，将mShowing恢复为true，使dialog可以被关闭
				try{
					Field field = edialog.getClass().getSuperclass().getDeclaredField(  
		                    "mShowing" );
					field.setAccessible( true );
					
					field.set(edialog, true);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
}
