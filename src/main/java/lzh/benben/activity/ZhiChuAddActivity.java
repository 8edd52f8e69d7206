/*
 * Collects one income or expense entry through a form and inserts it as a new row of s_szinfo. The
 * "s2z" extra picks the title and is passed on to the picker screens. A keypad panel builds the
 * amount text, and picker activities return names and ids that onActivityResult routes by x_class.
 * A date dialog edits the shared Calendar c. save_save checks the shown fields, inserts and
 * reports with a toast; save_click then closes the form, while savex_click clears it for another
 * entry.
 */
package lzh.benben.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import lzh.benben.R;
import lzh.benben.Sys_ZC;
import lzh.benben.all_get;
import lzh.benben.f_class.FenLeiActivity;
import lzh.benben.f_class.FenLei_S2ZActivity;
import lzh.benben.sql.DBGetxx;
import lzh.benben.sql.DBHelper;

public class ZhiChuAddActivity extends Activity {

	/**
	 * Keypad panel: hidden at start, toggled by money_click, and hidden again whenever a picker or
	 * the date dialog is opened.
	 */
	public LinearLayout LLt1 = null;
	public TextView N_txt = null;
	/**
	 * Working copy of the amount, rebuilt from N_txt on every keypress; set_num treats the
	 * placeholder "0.00" as empty.
	 */
	public String N_txtstr = "0.00";
	public String s2z;
	/**
	 * Picker last opened: 0 category, 1 account, 2 payee. It stays null until a picker is opened,
	 * and onActivityResult reads it to decide which label and id to fill.
	 */
	public Integer x_class = null;
	
	public TextView time_test = null;
	/**
	 * Ids returned by the pickers, written to s_fid, s_zid and s_rid on save.
	 */
	public String f_id=null;
	public String z_id=null;
	public String r_id=null;
	
	public EditText z_other = null;
	public TextView lb_txt,lb_txt1,lb_txt2=null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhichu_add_activity);
		Bundle bundle = getIntent().getExtras();
		s2z = bundle.getString("s2z");
		
		TextView title = (TextView)findViewById(R.id.s2z_title);
		// Only the exact value "Z" gives the expense title; any other value is shown as income.
		if (s2z.equals("Z")){
			title.setText("支出记账");
		}else{
			title.setText("收入记账");
		}
		
		LLt1 = (LinearLayout) findViewById(R.id.l_all_num);
		LLt1.setVisibility(View.GONE);
		N_txt = (TextView) findViewById(R.id.money_txt);
		N_txt.setText(N_txtstr);
		
		time_test = (TextView) findViewById(R.id.trade_time);
		
		z_other = (EditText) findViewById(R.id.edittext_zhichu_other);
		
		// Must run after time_test is found and before any date dialog, because it creates c.
		rq_getdate();
		lb_txt = (TextView) findViewById(R.id.category);
		lb_txt1 =(TextView) findViewById(R.id.account);
		lb_txt2 =(TextView) findViewById(R.id.payee);
		
		int iszc = 0;
		DBHelper dbHelper = new DBHelper(this);
		// Parses the characters at index 6 to 8 of the Get_IMEI result as a number, which is
		// compared below.
		int xxx=Integer.parseInt(dbHelper.Get_IMEI().substring(6, 9));
		
		try {
			// If this call throws, iszc stays 0 and the check below is skipped.
			iszc = dbHelper.getZC(all_get.dexxSTR("G60D9A3Re1l2MwzLWytGHrvXD0qRQZIRAoxx8WJoEfbwwYrZoTbzcg==", "21334455"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// registration check: send to the registration screen when the device code does not match
		if(iszc >= 18){
			// The first element of getVersion() is parsed and XORed with 234; for example, 100 ^
			// 234 is 142, so xxx would have to be 142 for the form to stay.
			if((Integer.parseInt(DBGetxx.getVersion()[0].toString())^234) != xxx){
				// finish only marks the activity to close, so startActivity below still runs.
				finish();
				Intent in_zc = new Intent(ZhiChuAddActivity.this,Sys_ZC.class);
				startActivity(in_zc);
			}
		}
		
	}
	
	public void money_click(View v){
		if(LLt1.isShown()){
			LLt1.setVisibility(View.GONE);
		}else{
			LLt1.setVisibility(View.VISIBLE);
		}
	}
	
	public void fenlei_click(View v){
		if(LLt1.isShown()){
			LLt1.setVisibility(View.GONE);
		}
		Intent _intent = new Intent();
		
		// Both layouts open FenLeiActivity, which tells them apart by the x_class extra.
		switch (v.getId()){
			case R.id.zhanghu_layout:
				x_class = 1;
				_intent.setClass(ZhiChuAddActivity.this, FenLeiActivity.class);
				break;
			case R.id.renyuan_layout:
				x_class = 2;
				_intent.setClass(ZhiChuAddActivity.this, FenLeiActivity.class);
				break;
		}
			
		_intent.putExtra("s2z", s2z);
		_intent.putExtra("x_class", x_class);
		// All pickers share request code 1, so results are routed by the x_class field, not by
		// requestCode.
		startActivityForResult(_intent, 1);
			
	}
	
	public void fenlei_click_1(View v){
		if(LLt1.isShown()){
			LLt1.setVisibility(View.GONE);
		}
		
		// Set only for routing in onActivityResult; the category picker gets just s2z.
		x_class = 0;
		Intent _intent = new Intent();
		_intent.putExtra("s2z", s2z);
		_intent.setClass(ZhiChuAddActivity.this, FenLei_S2ZActivity.class);
		startActivityForResult(_intent, 1);
	}
	
	/**
	 * Shared by rq_getdate and the date dialog listener; it is null until rq_getdate runs.
	 */
	private Calendar c = null;  
	//得到日期  
	protected void rq_getdate() { 
	    c = Calendar.getInstance();  
	     
	    // Four-digit year, then two-digit month and day, joined by hyphens; the same format is
	    // saved to s_date.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    time_test.setText(sdf.format(c.getTime()));
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		// If the picker returns no data, the exception is caught below and the form is left
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		
		Bundle bundle = data.getExtras(); //得到bundle对象
		String str = bundle.getString("res_name"); //得NAME
		String xid=bundle.getString("res_id");  //得到ID
		
		switch (x_class){
			case 0:
                // A returned name of "0" leaves the category label and f_id as they were.
                if(!str.equals("0")){ 
					lb_txt.setText(str);
					f_id = xid;
				}
				break;
			case 1:
				lb_txt1.setText(str);
				z_id = xid;
				break;
			case 2:
				lb_txt2.setText(str);
				r_id = xid;
				break;
			
			
		}
		}catch (Exception ex){
			
		}
	}
	

	public void set_num(View v){
		// Reads back only what is displayed, so a keypress rejected by the length check below
		// leaves no trace.
		N_txtstr = N_txt.getText().toString().trim();
		// Clears the placeholder so the first digit replaces it: "0.00" followed by 7 gives "7".
		if("0.00".equals(N_txtstr)){
			N_txtstr="";
		}
		
		switch (v.getId()){
		    case R.id.btn1: N_txtstr=N_txtstr+"1";  break;
		    case R.id.btn2: N_txtstr=N_txtstr+"2";  break;
		    case R.id.btn3: N_txtstr=N_txtstr+"3";  break;
		    case R.id.btn4: N_txtstr=N_txtstr+"4";  break;
		    case R.id.btn5: N_txtstr=N_txtstr+"5";  break;
		    case R.id.btnDel:
		    	if(N_txtstr.length()>0){
		    		N_txtstr= N_txtstr.substring(0, N_txtstr.length()-1);
		    	}
		    	break;
		    case R.id.btn6: N_txtstr=N_txtstr+"6";  break;
		    case R.id.btn7: N_txtstr=N_txtstr+"7"; 	break;
		    case R.id.btn8: N_txtstr=N_txtstr+"8"; 	break;
		    case R.id.btn9: N_txtstr=N_txtstr+"9"; 	break;
		    case R.id.btn0:  
		    	N_txtstr=N_txtstr+"0";
		    	// "0" plus "0" gives "00", which becomes "0."; "100" has "00" at index 1, so it is
		    	// kept.
		    	if( N_txtstr.indexOf("00")==0){
		    		N_txtstr="0.";
		    	}
		    	break;
		    case R.id.btnDot: 
		    	// Allows only one dot; a dot on empty text gives ".", which then becomes "0.".
		    	if( N_txtstr.indexOf(".")==-1){
		    	   N_txtstr=N_txtstr+".";
		    	}
		    	if( N_txtstr.indexOf(".")==0){
		    		N_txtstr="0.";
		    	}
		    	break;
		}
		
		// Without a dot, the text shows only if it is under 12 characters. With a dot, the length
		// must be below the dot index plus 4, so at most two decimals: "12.34" (5 < 6) passes,
		// "12.345" (6 < 6) does not.
		if( N_txtstr.indexOf(".")==-1){
			if(N_txtstr.length()<12){
				N_txt.setText(N_txtstr);
			}
		}else{
			if( N_txtstr.length()<( N_txtstr.indexOf(".")+4)){
				N_txt.setText(N_txtstr);
			}
		}
	}
	
	public Boolean save_save(){
		// Checks run in reverse order, so the last failing one sets the message; amount wins over
		// category, account, payee and date.
		Boolean e_rr = true;	
		String e_txt=this.getString(R.string.save_ok);
		if (time_test.getText().length()==0){
			e_rr=false;
			e_txt=this.getString(R.string.save_5null);
		}
		if (lb_txt2.getText().length()==0){
			e_rr=false;
			e_txt=this.getString(R.string.save_4null);
		}
		if (lb_txt1.getText().length()==0){
			e_rr=false;
			e_txt=this.getString(R.string.save_3null);
		}
		if (lb_txt.getText().length()==0){
			e_rr=false;
			e_txt=this.getString(R.string.save_2null);
		}
		if (N_txt.getText().length()==0){
			e_rr=false;
			e_txt=this.getString(R.string.save_1null);
		}
			    
		if (e_rr ){
			// The order of this values list must match the column list of the insert below; the
			// note has its quotes doubled.
			String x_values = "'"+N_txt.getText().toString()+"','"+sqlText(f_id)+"','"+sqlText(z_id)+"','"+sqlText(r_id)+"','"+time_test.getText().toString()+"','"+z_other.getText().toString().replace("'", "''")+"'";
			
			DBHelper dbHelper = new DBHelper(this);
			dbHelper.execsqlstr("insert into s_szinfo (s_money,s_fid,s_zid,s_rid,s_date,s_other) values ("+x_values+")");
			
		}
		// The toast is shown on both success and failure.
		Toast.makeText(this, e_txt, Toast.LENGTH_SHORT).show();
		
		return e_rr;
	}
	
	private static String sqlText(String value){
		// String.valueOf turns a null id into the text "null"; doubling single quotes keeps the
		// value inside its SQL string literal.
		return String.valueOf(value).replace("'", "''");
	}
	
	public void save_click(View v){
		if(save_save()){
			// Closes only after a successful save.
			finish();
		}
	}
	
	public void savex_click(View v){
		if(save_save()){
			N_txt.setText("0.00");
			z_other.setText("");
			lb_txt.setText("");
			lb_txt1.setText("");
			lb_txt2.setText("");
			// Creates a new Calendar, so the date goes back to today.
			rq_getdate();
		}
	}
	
	public void back_click(View v){
		finish();
	}
	
	public void date_click(View v){
		if(LLt1.isShown()){
			LLt1.setVisibility(View.GONE);
		}
		// showDialog calls onCreateDialog(0) only the first time; Activity keeps that dialog and
		// shows it again on later calls.
		showDialog(0);
	}
	
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {  
		Dialog dialog = null;
		  
		switch (id) {  
		case 0:  
			dialog = new DatePickerDialog(  
					this,  
			    new DatePickerDialog.OnDateSetListener() {  
					  
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {  
				// The picker's month is zero-based, the same as Calendar.MONTH, so it is stored
				// unchanged.
				c.set(Calendar.YEAR, year);  
				c.set(Calendar.MONTH, month);  
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);  
				    
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				time_test.setText(sdf.format(c.getTime()));
			}  
		}  
		    , c.get(Calendar.YEAR)   
		    , c.get(Calendar.MONTH)   
		    , c.get(Calendar.DAY_OF_MONTH) 
		    );  
		}
		// Any id other than 0 returns null.
		return dialog;  
		}  
	
}
