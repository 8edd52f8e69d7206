/*
 * Registration screen built around the device id read through DBHelper. onCreate splits characters
 * 6 to 14 of that id into three 3-character groups, shows them in sn1 to sn3 and keeps them in xc.
 * It also refills the four input boxes from DBGetxx.getVersion when the stored first part passes a
 * check against the id. goodclick checks the typed parts against xc and, on a match, writes the
 * joined serial to sys_sys. buy_click opens a web page carrying ximei, a "ddHHmm_" time stamp
 * followed by the same nine id characters.
 */
package lzh.benben;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import lzh.benben.sql.DBGetxx;
import lzh.benben.sql.DBHelper;

public class Sys_ZC extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_zc);
		TextView sn1=(TextView)findViewById(R.id.sn1);
		TextView sn2=(TextView)findViewById(R.id.sn2);
		TextView sn3=(TextView)findViewById(R.id.sn3);
		
		EditText sn_1=(EditText)findViewById(R.id.sn_1);
		EditText sn_2=(EditText)findViewById(R.id.sn_2);
		EditText sn_3=(EditText)findViewById(R.id.sn_3);
		EditText sn_4=(EditText)findViewById(R.id.sn_4);
		String[] islogin=DBGetxx.getVersion();
		DBHelper dbHelper = new DBHelper(this);
		String xx=dbHelper.Get_IMEI();
		// Characters 6 to 8 of the id read as a number; the stored first part is accepted only
		// when it XOR 234 equals this value, and parseInt throws if those characters are not
		// digits.
		int xxx=Integer.parseInt(xx.substring(6, 9));
		if((Integer.parseInt(islogin[0].toString())^234)==xxx)
		{
			sn_1.setText(islogin[0]);
			sn_2.setText(islogin[1]);
			sn_3.setText(islogin[2]);
			sn_4.setText(islogin[3]);
		}
		IMEI = dbHelper.Get_IMEI(); 
		 SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("ddHHmm");     
		 Date   curDate   =   new   Date(System.currentTimeMillis());
	     String   str   =   formatter.format(curDate);    
	     str+="_";
	     // These substrings need an id of at least 15 characters, or substring throws.
	     ximei=str+IMEI.substring(6, 15);    

		String im1=IMEI.substring(6, 9);
		String im2=IMEI.substring(9, 12);
		String im3=IMEI.substring(12, 15);
		sn1.setText(im1);
		sn2.setText(im2);
		sn3.setText(im3);
		xc=new String[3];
        xc[0]=im1;
        xc[1]=im2;
        xc[2]=im3;
	}
	public String[] xc;
	public String ximei;
	public String IMEI ;
	public void goodclick(View v)
	{
		EditText sn_1=(EditText)findViewById(R.id.sn_1);
		EditText sn_2=(EditText)findViewById(R.id.sn_2);
		EditText sn_3=(EditText)findViewById(R.id.sn_3);
		EditText sn_4=(EditText)findViewById(R.id.sn_4);
		boolean isok=true;
		if(sn_1.length()==0)isok=false;
		if(sn_2.length()==0)isok=false;
		if(sn_3.length()==0)isok=false;
		if(sn_4.length()==0)isok=false;
		if(isok)
		{
			// the fourth part must be the first 3 digits of (im1 + im2) * im3
			Integer sn_4sum=(Integer.parseInt(xc[0])+Integer.parseInt(xc[1]))*Integer.parseInt(xc[2]);
			String sn_4tostr=sn_4sum.toString();
			if(!sn_4tostr.substring(0, 3).equals(sn_4.getText().toString()))isok=false;
		}
		if(isok)
		{
			
	        String sn=sn_1.getText().toString()+"-"+sn_2.getText().toString()+"-"+sn_3.getText().toString()+"-"+sn_4.getText().toString();
	        DBHelper dbHelper = new DBHelper(this);
	        // Doubling ' keeps a quote typed in the serial inside the SQL string literal; with no
	        // where clause, every row of sys_sys is updated.
	        dbHelper.execsqlstr("update sys_sys set s_other3='"+sn.replace("'", "''")+"',s_other4='1'");
			Toast.makeText(Sys_ZC.this, "软件注册成功，请退出软件，重新打开", 3).show();
		}
		else {
			Toast.makeText(Sys_ZC.this, "系统提示：软件注册失败", 3).show();
		}
	}
	public void back_click(View v)
	{
		this.finish();
	}
	public void buy_click(View v)
	{
		 Uri uri = Uri.parse("http://www.shop.example/m/alipayto.asp?imei="+ximei);  
		  Intent it = new Intent(Intent.ACTION_VIEW,uri);  
		  startActivity(it); 
	}
}
