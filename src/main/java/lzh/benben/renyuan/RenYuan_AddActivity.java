/*
 * Adds or edits one person row in table s_renyuan. onCreate reads the "s_id" extra: the value
 * "add" means insert mode, and any other value is taken as the r_id of an existing row, which
 * get_info loads into the fields. save_click and savex_click both go through saved(), which checks
 * the name and type, maps the type label to "0" or "1", and then inserts a row with a new GUID or
 * updates the row by r_id. class_click opens a dialog built by ListItemAdapter; picking a row
 * writes its label into r_class, which saved() later reads back.
 */
package lzh.benben.renyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class RenYuan_AddActivity extends Activity{
	public Context context;
	public TextView r_class;
	public String s_id;
	public EditText r_name,r_other;
	/**
	 * Parallel arrays indexed by dialog position: index 0 is the type stored as "0" and index 1
	 * the type stored as "1".
	 */
	private int[] imgIds = new int[] { R.drawable.r_sz,R.drawable.r_jh};
	private String[] all_items = new String[] { "收支人员","债权债务人员" };//名称
	private String[] all_other = new String[] { " 关联收支记账"," 关联借款还款" };//说明
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renyuan_add);
		this.context = this;
		 // The extras must exist and hold "s_id", otherwise this throws; the list screen passes
		 // either "add" or a row's r_id.
		 s_id=this.getIntent().getExtras().getString("s_id");
		 TextView title=(TextView) findViewById(R.id.r_add_title);
		 r_name=(EditText) findViewById(R.id.r_txt);
		 r_other=(EditText) findViewById(R.id.r_other);
		 r_class=(TextView) findViewById(R.id.r_class);
		if(s_id.equals("add"))
			title.setText("添加人员信息"); 
		else
		{
			title.setText("修改人员信息"); 
			get_info();
		}
	}
	public void get_info()
	{
		try{
		DBHelper dbHelper1 = new DBHelper(this);
		dbHelper1.open();
		// Doubling single quotes keeps an r_id that contains ' inside the SQL literal.
		Cursor sc=dbHelper1.getcursor_z("select r_name,r_other,r_class from s_renyuan where r_id='"+s_id.replace("'", "''")+"'");
		if(sc.moveToFirst())
			{
				r_name.setText(sc.getString(0));
				r_other.setText(sc.getString(1));
				// A stored r_class of "0" shows the first label; any other value shows the second.
				if(sc.getString(2).equals("0"))
					r_class.setText("收支人员");
				else
					r_class.setText("债权债务人员");
				
			}
		if(!sc.isClosed())
		{
			sc.close();
		}
		dbHelper1.close();
		}
		catch(Exception ee)
		{}
	}
	public void save_click(View v)
	{	
		// The screen closes only on success; on failure the error toast from saved() has already
		// been shown and the user can correct the input.
		if(saved())
		{
		Intent _intent =new Intent(); 
		_intent.putExtra("sql_ok", "ok");
		 // Result code RESULT_FIRST_USER with "sql_ok"="ok" tells the list screen to reload.
		 setResult(RESULT_FIRST_USER,_intent);
		this.finish();
		}
	}
	/**
	 * Returns true only when both the name and the type label are non-empty; if both are empty the
	 * type message wins because it is checked second, and a toast is shown either way.
	 */
	public Boolean saved()
	{
		Boolean e_rr=true;
		String e_txt="添加成功！";
		if(r_name.getText().length()==0)
		{
			e_rr=false;
			e_txt="错误提示：名称不能为空！";
			
		}
		if(r_class.getText().length()==0)
		{
			e_rr=false;
			e_txt="错误提示：类型不能为空！";
			
		}
		// Any label other than the first maps to "1", including an empty one, but an empty label
		// has already set e_rr to false, so nothing is written.
		String x_cla="";
		if(r_class.getText().toString().equals("收支人员"))
			x_cla="0";
		else
			x_cla="1";
		if(e_rr)
		{
		DBHelper dbHelper = new DBHelper(this);
		// escape single quotes so user text cannot break the SQL literal
		String n_txt=r_name.getText().toString().replace("'", "''");
		String o_txt=r_other.getText().toString().replace("'", "''");
		 if(s_id.equals("add"))
			{
				// The new row's r_id comes from DBHelper.GetGUID.
				dbHelper.execsqlstr("insert into s_renyuan (r_id,r_name,r_other,r_class) values ('"+dbHelper.GetGUID(null)+"','"+n_txt+"','"+o_txt+"','"+x_cla+"')");
			}
			else
			{
				// In edit mode s_id holds the r_id passed in by the list screen, so only that row
				// changes.
				dbHelper.execsqlstr("update s_renyuan set r_name='"+n_txt+"',r_other='"+o_txt+"',r_class='"+x_cla+"' where r_id='"+s_id.replace("'", "''")+"'");
			}
		}
		Toast.makeText(this, e_txt, Toast.LENGTH_SHORT).show();
		return e_rr;
	}
	public void back_click(View v)
	{
		this.finish();
	}
	/**
	 * Saves, then switches to add mode with empty fields so the next entry inserts a new row. A
	 * save that fails keeps the fields. The list reloads when this screen closes.
	 */
	public void savex_click(View v)
	{	
		if(!this.saved())
			return;
		setResult(RESULT_FIRST_USER,new Intent().putExtra("sql_ok", "ok"));
			// With s_id set to "add", the next saved() inserts a new row instead of updating the
			// one just edited.
			s_id="add";
			r_name.setText("");
			r_other.setText("");
			r_class.setText(""); 
	}
	public void class_click(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.tabbar_lamp);
		builder.setTitle("请选择人员类型");
		 
		BaseAdapter adapter = new ListItemAdapter();
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				// This looks up the same view already held in the r_class field.
				TextView classText =  (TextView) findViewById(R.id.r_class);
				// which is the clicked row position, so it indexes all_items the same way getView
				// did.
				classText.setText(all_items[which]);
			}
		};
		builder.setAdapter(adapter, listener);
		builder.show();
		
		
	}
	class ListItemAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			// The row count comes from imgIds, so all_items and all_other must be at least as
			// long.
			return imgIds.length;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent)
		{		 
			TextView textView = new TextView(context);
			 String t_1=all_items[position];
			 // Label and note are joined and split at t_1.length(); for "收支人员" (4 chars) plus "
			 // 关联收支记账" (7 chars), spans cover [0,4) as 20px black and [4,11) as 12px red.
			 SpannableStringBuilder style=new SpannableStringBuilder(all_items[position]+all_other[position]);
			   style.setSpan(new AbsoluteSizeSpan(20),0,t_1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
			    style.setSpan(new AbsoluteSizeSpan(12),t_1.length(),t_1.length()+all_other[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
			    style.setSpan(new ForegroundColorSpan(Color.BLACK),0,t_1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			  	 style.setSpan(new ForegroundColorSpan(Color.RED),t_1.length(),t_1.length()+all_other[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
			  	 textView.setText(style); 

			 
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				    AbsListView.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMinHeight(65);
			// This color only applies where no ForegroundColorSpan covers the text.
			textView.setTextColor(Color.BLACK);
			// The type icon is drawn to the left of the text.
			textView.setCompoundDrawablesWithIntrinsicBounds(imgIds[position], 0, 0, 0);
			textView.setPadding(15, 0, 15, 0);
			textView.setCompoundDrawablePadding(15);
			 return textView;
		}
	}
}
