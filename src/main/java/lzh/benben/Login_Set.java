/*
 * Edits the settings held in row s_id=1 of sys_sys: a password, a question and answer pair, and a
 * checkbox kept as s_islogin. onCreate finds the four views first and then calls get_info to fill
 * them. save_click writes them back through saved.
 */
package lzh.benben;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import lzh.benben.sql.DBHelper;

public class Login_Set extends Activity {
	public EditText l_pwd;
	public EditText l_wenti;
	public EditText l_daan;
	public CheckBox l_qiyong;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_set);
		l_pwd=(EditText)findViewById(R.id.l_pwd);
		l_wenti=(EditText)findViewById(R.id.l_wenti);
		l_daan=(EditText)findViewById(R.id.l_daan);
		l_qiyong=(CheckBox)findViewById(R.id.l_qiyong);
		get_info();
	}
	
	/**
	 * Columns come back in the order of the select: 0 is s_pwd, 1 is s_islogin, 2 is s_other and 3
	 * is s_other2. That is why the question reads index 2 and not 1. Any exception is swallowed,
	 * so the fields are left as the layout set them.
	 */
	public void get_info(){
		try{
		DBHelper dbHelper1 = new DBHelper(this);
		dbHelper1.open();
		Cursor sc = dbHelper1.getcursor_z("select s_pwd,s_islogin,s_other,s_other2 from sys_sys where s_id=1");
		if (sc.moveToFirst()) {
			l_pwd.setText(sc.getString(0));
			l_wenti.setText(sc.getString(2));
			l_daan.setText(sc.getString(3));
			// Only the value 1 checks the box. Any other number clears it.
			int aa=sc.getInt(1);
			if(aa==1){
				l_qiyong.setChecked(true);
			}else{
				l_qiyong.setChecked(false);
			}
		}
		if (!sc.isClosed()) {
			 sc.close();
			}
		dbHelper1.close();
		}catch (Exception e) {}
	}
	
	public void save_click(View v){
		saved();
	}
	
	public void back_click(View v){
		finish();
	}
	
	/**
	 * Only the password must be non-empty; the question and answer may be blank. On failure
	 * nothing is written, but the toast still shows the error text and false is returned.
	 */
	public Boolean saved(){
		Boolean e_rr=true;
		String e_txt="保存成功！";
		if(l_pwd.getText().length()==0){
			e_rr=false;
			e_txt="错误提示：密码不能为空！";
		}
		String xx = null;
		if(l_qiyong.isChecked()){
			xx="1";
		}else{
			xx="0";
		}
		if(e_rr){
			DBHelper dbHelper = new DBHelper(this);
			// single quotes are doubled so user text stays inside the SQL literals
			dbHelper.execsqlstr("update sys_sys set s_pwd='"+l_pwd.getText().toString().replace("'", "''")
					+"',s_other='"+l_wenti.getText().toString().replace("'", "''")
					+"',s_other2='"+l_daan.getText().toString().replace("'", "''")
					+"',s_islogin='"+xx
					+"' where s_id="+1);
		}
		Toast.makeText(this, e_txt, Toast.LENGTH_SHORT).show();
		return e_rr;
	}
}
