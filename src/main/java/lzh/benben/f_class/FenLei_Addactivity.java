/*
 * Adds a category of the type in the "s2z" extra under a parent picked through FenLei_Dialog.
 * add_click opens the dialog. onActivityResult stores the returned id in f_id and shows the name
 * in fname. saved then inserts a row with a new GUID, that parent id and the typed name.
 */
package lzh.benben.f_class;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import lzh.benben.R;
import lzh.benben.dialog.FenLei_Dialog;
import lzh.benben.sql.DBHelper;

public class FenLei_Addactivity extends Activity{
	
	public String s2z=null;
	/**
	 * Written as s_fid of the new row. It stays "0", meaning top-level, until a pick comes back.
	 */
	public String f_id="0";
	TextView fname = null;
	EditText f_txt = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei_addactivity);
		 f_txt=(EditText) findViewById(R.id.f_txt);
		    
	 Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle	
	 s2z=bundle.getString("s2z");//读出数据
	 TextView title=(TextView) findViewById(R.id.f_add_title);
	 
 fname=(TextView) findViewById(R.id.f_class);
	
	 
	// Only "Z" gets the expense title; any other value, such as "S", gets the income title.
	if(s2z.equals("Z")){
 	   title.setText("增加支出分类");
	 }
	else{
	   title.setText("增加收入分类");
	}
	  }
	 
	 public void add_click(View view){
		 Intent _intent=new Intent();
			_intent.setClass(this,FenLei_Dialog.class);
			_intent.putExtra("s2z",s2z);
			startActivityForResult(_intent,1);
	 }
	 
	 /**
	  * If reading the result fails, for example because data is null when the dialog is left with
	  * back, the catch returns and leaves f_id and the label unchanged.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  
		    try {
				super.onActivityResult(requestCode, resultCode, data);
				Bundle bundle=data.getExtras();//没有返回数据时进入catch
				String f_name=bundle.getString("res_name");
				f_id=bundle.getString("res_id");
				fname.setText(f_name);
			} catch (Exception e) {
			return; 
			}
		  }
	 
	 
	 
	 public void save_click(View view){
		if(saved()){
			FenLei_Addactivity.this.finish();
		}
	 }
	 /**
	  * With an empty name it returns false and inserts nothing; the toast shows in both cases. On
	  * success it sets the result extra res_ok to "ok" so the caller can refresh.
	  */
	 public Boolean saved(){

			Boolean e_rr=true;
			String e_txt="添加成功！";
			if(f_txt.getText().length()==0){
				e_rr=false;
				e_txt="错误提示：名称不能为空！";
			}
			if(e_rr){
				DBHelper dp=new DBHelper(this);
				
				String s_sql;
             	s_sql="insert into " +
             				  "s_class (s_id,s_fid,f_name,s_s2z) values " +
             				  "('"+dp.GetGUID(null)+"','"+f_id+"','"+f_txt.getText().toString().replace("'", "''")+"','"+s2z.replace("'", "''")+"')";
             	dp.execsqlstr(s_sql);
             	Intent _intent=new Intent();
            	_intent.putExtra("res_ok", "ok");
            	this.setResult(RESULT_FIRST_USER, _intent);
			}	
				Toast.makeText(this,e_txt , Toast.LENGTH_SHORT).show();

				return e_rr;
		}
	 
	 public void back_click(View view){
		 FenLei_Addactivity.this.finish();
	 }
	 /**
	  * Saves but keeps the screen open, so several categories can be added in a row. save_click
	  * closes only when saved returns true.
	  */
	 public void savex_click(View view){
		 saved();
	 }

		
}
