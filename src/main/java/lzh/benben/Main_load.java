/*
 * Startup screen that copies a bundled SQLite database from raw resources on first run, stores a
 * device identifier, then reads the first sys_sys row to choose its path. If the login flag is 0
 * it opens Main at once. Otherwise it waits: mmclick checks the stored password, and zhao_click
 * asks the stored question and opens Login_Set when the answer matches. Both handlers use fields
 * filled in onCreate.
 */
package lzh.benben;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lzh.benben.sql.DBHelper;

public class Main_load extends Activity {
	private Intent intent = null;
	private static final String DATABASE_NAME = "android_bb";
	/**
	 * Static, so one flag serves the whole process.
	 */
	private static boolean isInit = false;// 数据库是否初始化的标志
	private Context context;

	private boolean iszc;

	public int islogin; // 是否需要登录
	public String pwd; // 密码
	private String other1;
	private String other2;

	public Dialog xdialog;
	public EditText input;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_load_activity);
		// Must run before any DBHelper use so the sys_sys query finds a database on first launch.
		init(this);
		context = this;
		
		String mac="";
		try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // A 15-digit id plus "1" gives 16 characters. A null id gives "null1", which fails the
            // checks below. If the call throws, mac stays empty.
            mac=tm.getDeviceId()+"1";   //获得手机IMEI
           
        } catch (Exception e) {    		
        	
        }	
		// Anything not exactly 16 characters, including the empty value, is replaced by the first
		// fixed fallback.
		if(mac.length()!=16)mac="012890877234521";
		if (!mac.matches("[0-9]*")){
			mac="012890877234999";
		}			
		// Every 0 becomes 8, so "012..." turns into "812...".
		mac=mac.replace("0","8"); //替换0
		
		//保存IMEI
		DBHelper  dbHelper = new DBHelper(this);	
		dbHelper.Set_IMEI(mac);
		
		 dbHelper = new DBHelper(this);
		
		intent = new Intent(this, Main.class);
		 dbHelper.open();		
	
		// Only the first row is read. Columns 0 to 3 follow the select order: pwd, islogin,
		// other1, other2.
		Cursor cursor = dbHelper.query("select s_pwd,s_islogin,s_other,s_other2 from sys_sys",null);
		cursor.moveToFirst();
		this.islogin = cursor.getInt(1);
		this.pwd = cursor.getString(0);
		this.other1 = cursor.getString(2);
		this.other2 = cursor.getString(3);
		cursor.close();
		 dbHelper.close();
		
     	// For any nonzero flag the screen stays open for password entry.
     	if (islogin==0) {
			   startActivity(intent);
			   finish();
		}
     	

	}
	
	

	public void zhao_click(View v) {
		
		OnClickListener btn1 = new OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				  // The answer is compared exactly and untrimmed, unlike mmclick. A mismatch only
				  // shows a toast and keeps the screen open.
				  if(input.getText().toString().equals(other2)){					   						  
			           Intent xx=new Intent(context,Login_Set.class);
			           startActivity(xx);
			           finish();         
					  
				  } 
				  else {					 
					   Toast.makeText(context, "\u9519\u8bef\u4fe1\u606f\uff1a\u5bc6\u7801\u4fdd\u62a4\u7b54\u6848\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show(); 
				  	
				   }
				 
			}

		};
		input = new EditText(this);
		// Numeric keypad that also allows a decimal point.
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		this.xdialog = new AlertDialog.Builder(this).setTitle(
				"\u95ee\u9898\uff1a" +this.other1)
				.setIcon(R.drawable.tabbar_lamp).setView(input).setPositiveButton(
						"\u786e\u5b9a", btn1).setNegativeButton("\u53d6\u6d88", null).show();

	}

	public void mmclick(View v) {
		EditText et_pass = (EditText) findViewById(R.id.editBoxPassword);

		// Trimmed entry must equal the stored password; a mismatch gives no feedback.
		if (pwd.equals(et_pass.getText().toString().trim())) {
			startActivity(intent);
			finish();
		}

	}

	/**
	 ** 从raw资源中拷贝数据库文件到/data/data/包名/databases下
	 * 
	 */
	public static synchronized void init(Context context) {
		if (!isInit) {
			String dbPath = context.getDatabasePath(DATABASE_NAME).getPath();
			File dbp = new File(dbPath);
			// Copies only when the file is absent, so an existing database is never overwritten.
			// If the file exists, the flag stays false and this check repeats on each call.
			if (!dbp.exists()) {
				File dp = dbp.getParentFile();
				if (!dp.exists()) {
					dp.mkdir();
				}
				InputStream in = context.getResources().openRawResource(R.raw.android_bb);
				OutputStream os = null;
				try {
					os = new FileOutputStream(dbPath);
					byte[] buff = new byte[2048];
					int len = -1;
					// Each pass writes exactly the len bytes read. The loop stops when read
					// returns -1.
					while ((len = in.read(buff)) > 0) {
						os.write(buff, 0, len);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closing runs in finally, so both streams are closed even when the copy fails
					// partway.
					try {
						if (os != null) {
							os.flush();
							os.close();
						}
					} catch (IOException e) {
					}
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				isInit = true;
			}
		}
	}

}
