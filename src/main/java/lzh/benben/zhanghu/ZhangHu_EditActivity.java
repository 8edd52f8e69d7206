/*
 * Lets the user edit or delete one account row in s_zhanghu, keyed by the z_id passed in the
 * starting intent. onCreate binds the name, amount and type views, and get_info fills them from
 * the database. It splits the stored signed amount into an unsigned text plus the zfboo sign flag.
 * saved validates the form, rebuilds the signed amount and writes an update. The type is picked in
 * a list dialog and turned back into its code by getzclass. A successful save, the delete and the
 * back button each set RESULT_FIRST_USER with res_ok="ok" before finishing.
 */
package lzh.benben.zhanghu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

import java.text.DecimalFormat;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class ZhangHu_EditActivity extends Activity {
	public Context context=null;
	/**
	 * Account key from the intent extras; the load, the update and all six delete statements
	 * filter on it.
	 */
	public String z_id=null;
	public EditText z_txt=null;
	public EditText z_money = null;
	public String x_money=null;
	public TextView z_class = null;
	/**
	 * Sign of the initial amount: true shows the zeng background and saves the amount as typed,
	 * false shows fu and saves it with a leading minus.
	 */
	private boolean zfboo=true;
	private int[] imgIds = { R.drawable.z_0, R.drawable.z_1,R.drawable.z_2,R.drawable.z_3};
	/**
	 * Trailing text appended after each type label in the picker; it shares positions with x_items
	 * and imgIds, so all three arrays must keep the same length.
	 */
	private String[] t_other={"   ","   ","    ","   "};
	
	/**
	 * Position in this array is the type code stored in z_class, 0 to 3, matching getzclass.
	 */
	private String [] x_items={"现金","储蓄卡","信用卡","其它卡"};
	@Override
public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.zhanghu_edit); 
		context=this;
		Intent intent = this.getIntent();
    	Bundle extras = intent.getExtras();
    	z_id = extras.getString("z_id");	
		z_txt= (EditText)findViewById(R.id.ze_txt);  
		z_money = (EditText)findViewById(R.id.ze_money); 
		z_class = (TextView)findViewById(R.id.ze_class);
		get_info(z_id);		
	}
	/**
	 * Reads name, initial amount and type for zid and copies them into the form. When no row
	 * matches, moveToFirst is false and the fields keep their layout defaults; any exception is
	 * dropped by the empty catch.
	 */
	public void get_info(String zid){
    	TextView zfx = (TextView)findViewById(R.id.zf_money);    	
			try{
		  	DecimalFormat df = new DecimalFormat("0.00");
			DBHelper dbHelper1 = new DBHelper(this); 
	    	dbHelper1.open();    	    	
			Cursor sc=dbHelper1.getcursor_z("select z_name,z_chumoney,z_class from s_zhanghu where z_id='"+sqlStr(zid)+"'");	        
			   if (sc.moveToFirst()){
				   z_txt.setText(sc.getString(0));				   			   
				   // The sign goes to zfboo and the text shows the absolute value: a stored -25.5
				   // sets zfboo false, the fu background and the text "25.50".
				   if (sc.getDouble(1)>=0){
					   zfx.setBackgroundResource(R.drawable.zeng);	   
					     zfboo=true;
					   z_money.setText(df.format(sc.getDouble(1)));
				   }else{
					   zfx.setBackgroundResource(R.drawable.fu);	 
					   zfboo=false;
					   z_money.setText(df.format(0-sc.getDouble(1)));
				   }
				   // The stored class is used as an index into x_items. A value outside 0..3 throws
				   // into the empty catch after the name and amount are already filled.
				   z_class.setText(x_items[sc.getInt(2)]);	   				   
			   }
			   if(!sc.isClosed()){   sc.close();  }  
			   dbHelper1.close();	 			    				   			    
			}catch(Exception ex){							
			}	    
	}
	
	
	public void money_qxclick(View v){
	  	  z_money.selectAll();  
	}

	
	/**
	 * Flips only the sign flag and its button background; the amount text stays unsigned and the
	 * minus is added in saved.
	 */
	public void money_zfclick(View v){
		zfboo=!zfboo;
		TextView zf = (TextView)findViewById(R.id.zf_money);
   	if (zfboo){
		   zf.setBackgroundResource(R.drawable.zeng);   		   
	   }else{
		   zf.setBackgroundResource(R.drawable.fu);	 		  
	   }		
	}
	public void save_click(View v){if (saved()){finish();   }   }
	/**
	 * Validates the form and, when every check passes, writes the update and sets the result.
	 * Checks run in sequence and each failure overwrites e_txt, so the toast shows the last
	 * failing one; the name check runs last and wins. The toast is shown in both outcomes, and the
	 * return value tells save_click whether to finish.
	 */
	public Boolean saved(){
		Boolean e_rr=true;
		String e_txt="添加成功！";		
		String xm="0";
		try{
		  // An empty amount fails here but leaves xm at "0", so the format checks below still run
		  // on a one-character string and substring cannot throw.
		  if (z_money.getText().length()==0){
				 e_rr=false;e_txt="错误提示：金额不能为空！";
		  }else{
			xm=z_money.getText().toString();	
			x_money=xm;
			}
	    }catch(Exception ex){
	     	  xm="0"; 
	      }
		if (z_class.getText().length()==0){e_rr=false;e_txt="错误提示：账户类弄不能为空！";}
							
			//格式转换
		if (xm.length()==0){x_money="0.00";}
			// A leading double zero such as "007" is rejected.
			if (xm.indexOf("00")==0){e_rr=false;e_txt="错误提示：初始金额，格式不正确！";}
			// A leading dot gets a zero in front: ".5" is saved as "0.5".
			if (xm.substring(0, 1).equals(".")){x_money="0"+x_money;}
		// At most two digits may follow the dot. For "12.345" the dot is at 2, so the limit is 5;
		// the length is 6, so it is rejected. Without a dot ("500") there are no decimals to limit.
		if (xm.indexOf(".")>=0 && xm.length()>(xm.indexOf(".")+3)){e_rr=false;e_txt="错误提示：初始金额，限两位小数！";}
		if (z_txt.getText().length()==0){e_rr=false;e_txt="错误提示：名称不能为空！";}
		
	
			
			
		if (e_rr){
					// The sign is applied only now: text "12.30" with zfboo false is stored as
					// "-12.30".
					if (!zfboo){x_money="-"+x_money;}
				  	DBHelper dbHelper = new DBHelper(this);  	
				  	// 单引号转义，避免名称破坏SQL语句
				  	dbHelper.execsqlstr("update s_zhanghu set z_name='"+z_txt.getText().toString().replace("'", "''")+"',z_chumoney='"+sqlStr(x_money)+"',z_class='"+getzclass(z_class.getText().toString())+"' where z_id='"+sqlStr(z_id)+"'");
				  	Intent _intent = new Intent();       			
			        _intent.putExtra("res_ok","ok");
					// Result code RESULT_FIRST_USER with res_ok="ok" reports a finished edit to the starting
					// activity.
					setResult(RESULT_FIRST_USER, _intent);    				    
		}
		Toast.makeText(this,e_txt,Toast.LENGTH_SHORT).show();
      return e_rr;   }
	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. a'b becomes
	 * a''b; String.valueOf turns null into the text "null".
	 */
	private static String sqlStr(String s){
		return String.valueOf(s).replace("'", "''");
	}
	/**
	 * Maps a type label back to its code as a string, the reverse of indexing x_items: the third
	 * label gives "2". Any label not in the list gives "0".
	 */
	public String getzclass(String xx){
		String dd="0";
		if(xx.equals("现金"))dd="0";
		if(xx.equals("储蓄卡"))dd="1";
		if(xx.equals("信用卡"))dd="2";
		if(xx.equals("其它卡"))dd="3";
	    return dd;    	
    }	
	/**
	 * Sets the same ok result as a save even though nothing is written here.
	 */
	public void back_click(View v){
      Intent _intent = new Intent();       			
      _intent.putExtra("res_ok","ok");			  	
      setResult(RESULT_FIRST_USER, _intent);			  			
      this.finish();   }
	public void delx_click(View v){
	      	 showDialog(1);    }   	 
	public void zhicon_click(View v){	
		 showDialog(0);   }	
	//弹出框
	protected Dialog onCreateDialog(int id) {
		Dialog  dialog = new Dialog(this,R.style.Theme_No_TitleDialog);
		switch (id) {
		case 0:   //选择账户类型
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.tabbar_lamp);
			builder.setTitle("请选择账户类型");
			BaseAdapter adapter  = new  ListItemAdapter();
			DialogInterface.OnClickListener listener =
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, 
							int which) {						
						TextView classText =
							(TextView)findViewById(R.id.ze_class); 
						// which is the row position in ListItemAdapter, so it indexes x_items
						// directly; the chosen label is turned back into a code by getzclass at
						// save time.
						classText.setText(x_items[which]); 
					}};			
			builder.setAdapter(adapter, listener);										
			dialog = builder.create();
			break;	
		case 1:   // 确认删除账户
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage("会删除该账户下所相关信息！");//设置内容
			builder1.setTitle("删除账户");//设置标题
			builder1.setPositiveButton("确认",
			new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   dialog.dismiss();
				   	// Opens one connection and runs six deletes on it with execsqlstr_noopen: the
				   	// account row, then its rows in s_szinfo, s_jie and s_huan, then transfers
				   	// where it is either the receiving or the paying side. The helper is closed
				   	// before the result is set and the activity finishes.
				   	DBHelper dbHelper = new DBHelper(context);	    	    	        		 
				    dbHelper.open();
				   String qid=sqlStr(z_id);
				   String ss="delete from s_zhanghu where z_id='"+qid+"'";
				   dbHelper.execsqlstr_noopen(ss);
				   ss="delete from s_szinfo where s_zid='"+qid+"'";
				   dbHelper.execsqlstr_noopen(ss);
				   ss="delete from s_jie where j_zid='"+qid+"'";
				   dbHelper.execsqlstr_noopen(ss);
				   ss="delete from s_huan where h_zid='"+qid+"'";
				   dbHelper.execsqlstr_noopen(ss);
				   ss="delete from s_zhuanz where z_zrid='"+qid+"'";
				   dbHelper.execsqlstr_noopen(ss);
				   ss="delete from s_zhuanz where z_zcid='"+qid+"'";
				   dbHelper.execsqlstr_noopen(ss);
				   dbHelper.close();
				   Intent _intent = new Intent();       			
			      // "ok", as after a save: Main refreshes the accounts tab only on "ok".
			      _intent.putExtra("res_ok","ok");
					setResult(RESULT_FIRST_USER, _intent);    
				   Toast.makeText(context, "删除成功！",
	               Toast.LENGTH_SHORT).show();
				   finish();
			   }});
			builder1.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   dialog.dismiss();
			   }});
			dialog = builder1.create();
			break;	
		}
		return dialog;
	}
	/**
	 * Supplies the four picker rows; getItem and getItemId return placeholders because the click
	 * listener only uses the position.
	 */
	class  ListItemAdapter  extends BaseAdapter {	
		@Override
		public int getCount() { 	return imgIds.length;		}
		@Override
		public Object getItem(int position) { 	return null;		}
		@Override
		public long getItemId(int position) { 	return 0;		}
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			 // A fresh TextView is built on every call instead of reusing contentView; it shows
			 // the imgIds icon on the left and the label followed by its t_other text.
			 TextView textView = new TextView(context); 
			 String st = x_items[position];
			 SpannableStringBuilder style = new SpannableStringBuilder(st+t_other[position]);
			 // The name is 24px black and the trailing text is 14px red.
			 style.setSpan(new AbsoluteSizeSpan(24), 0, st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //设置字体大小
		     style.setSpan(new AbsoluteSizeSpan(14), st.length(), (st+t_other[position]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //设置字体大小
		     style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // 设置字体颜色 
		     style.setSpan(new ForegroundColorSpan(Color.RED), st.length(), (st+t_other[position]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // 设置字体颜色 
		     textView.setText(style); 
			 AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);  
			 textView.setLayoutParams(layoutParams); 			 
			 textView.setGravity(Gravity.CENTER_VERTICAL); 
			 textView.setMinHeight(65); 			 
			 textView.setTextColor(Color.BLACK);
			 textView.setCompoundDrawablesWithIntrinsicBounds(imgIds[position], 0, 0, 0); 
			 textView.setPadding(15, 0, 15, 0);
			 textView.setCompoundDrawablePadding(15);
			 return textView;}
	

	}

}
