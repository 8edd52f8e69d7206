/*
 * Loads one existing income or expense row, chosen by the s_id extra, into the same layout used
 * for adding, and writes changes back with an update of s_szinfo. onCreate finds the views and
 * sets today's date, then creatfrom reads the row from v_szinfo. It overwrites the amount, labels,
 * date, note and the three ids. The keypad, pickers and date dialog work through the shared
 * x_class, id fields and Calendar c. After a successful save the caller receives RESULT_FIRST_USER
 * with "ok" extras.
 */
package lzh.benben.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import lzh.benben.R;
import lzh.benben.f_class.FenLeiActivity;
import lzh.benben.f_class.FenLei_S2ZActivity;
import lzh.benben.sql.DBHelper;

public class ZhiChuEditActivity extends Activity {

	/**
	 * Keypad panel: hidden at start, toggled by money_click, and hidden when a picker or the date
	 * dialog opens.
	 */
	public LinearLayout LLt1 = null;
	public TextView N_txt = null;
	public String N_txtstr = "0.00";
	public String s2z;
	/**
	 * Key of the edited row, used in both the select and the update where clauses.
	 */
	public String s_id;
	/**
	 * Picker last opened: 0 category, 1 account, 2 payee. onActivityResult uses it to choose the
	 * label and id to fill.
	 */
	public Integer x_class = null;
	
	public TextView time_test = null;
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
		s_id = bundle.getString("s_id");
				
		TextView title = (TextView)findViewById(R.id.s2z_title);
		// Only "Z" gives the expense title; any other value shows income.
		if (s2z.equals("Z")){
			title.setText("编辑支出记账");
		}else{
			title.setText("编辑收入记账");
		}
		
		LLt1 = (LinearLayout) findViewById(R.id.l_all_num);
		LLt1.setVisibility(View.GONE);
		N_txt = (TextView) findViewById(R.id.money_txt);
		N_txt.setText(N_txtstr);
		
		time_test = (TextView) findViewById(R.id.trade_time);
		
		z_other = (EditText) findViewById(R.id.edittext_zhichu_other);
		
		// Order matters: this sets today's date first, then creatfrom replaces it with the stored
		// date when the row is found.
		rq_getdate();
		lb_txt = (TextView) findViewById(R.id.category);
		lb_txt1 =(TextView) findViewById(R.id.account);
		lb_txt2 =(TextView) findViewById(R.id.payee);
		
		// Must come after the labels are found, because creatfrom writes into them.
		creatfrom();
	}
	
	// loads the record being edited into the form
	public void creatfrom(){
		 try {
		    // Formats the stored number with two decimals, for example 12.5 as "12.50", so set_num
		    // sees the usual amount text.
		    DecimalFormat df = new DecimalFormat("0.00");
		    DBHelper dbHelper1 = new DBHelper(this);
		    dbHelper1.open();
		    // The indexes 0 to 8 read below follow this select list; the zh_id column fills z_id.
		    Cursor sc = dbHelper1.getcursor_z("select s_money,f_name,z_name,r_name,s_date,s_other,f_id,zh_id,s_rid from v_szinfo where s_id='"+sqlText(s_id)+"'");
		    // When no row matches, every field keeps its default from onCreate.
		    if (sc.moveToFirst()) {
				N_txt.setText(df.format(sc.getDouble(0)));
				lb_txt.setText(sc.getString(1));
				lb_txt1.setText(sc.getString(2));
				lb_txt2.setText(sc.getString(3));
				time_test.setText(sc.getString(4));
				z_other.setText(sc.getString(5));
				
				f_id = sc.getString(6);
				z_id = sc.getString(7);
				r_id = sc.getString(8);
		    }
		    if (!sc.isClosed()){sc.close();}
		    dbHelper1.close();
		}catch (Exception ex){
			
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
				_intent.setClass(ZhiChuEditActivity.this, FenLeiActivity.class);
				break;
			case R.id.renyuan_layout:
				x_class = 2;
				_intent.setClass(ZhiChuEditActivity.this, FenLeiActivity.class);
				break;
		}
			
		_intent.putExtra("s2z", s2z);
		_intent.putExtra("x_class", x_class);
		// All pickers share request code 1; results are routed by the x_class field.
		startActivityForResult(_intent, 1);
			
	}
	
	public void fenlei_click_1(View v){
		if(LLt1.isShown()){
			LLt1.setVisibility(View.GONE);
		}
		
		// Set for routing in onActivityResult and also passed to the category picker as the
		// x_class extra.
		x_class = 0;
		Intent _intent = new Intent();
		_intent.putExtra("s2z", s2z);
		_intent.putExtra("x_class", 0);
		_intent.setClass(ZhiChuEditActivity.this, FenLei_S2ZActivity.class);
		startActivityForResult(_intent, 1);
	}
	
	/**
	 * Shared by rq_getdate and the date dialog listener; creatfrom does not set it.
	 */
	private Calendar c = null;  
	//得到日期  
	protected void rq_getdate() { 
	    c = Calendar.getInstance();  
	     
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    time_test.setText(sdf.format(c.getTime()));
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		// If the picker returns no data, the exception is caught below and the form is unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		
		Bundle bundle = data.getExtras(); //得到bundle对象
		String str = bundle.getString("res_name"); //得NAME
		String xid=bundle.getString("res_id");  //得到ID
		
		switch (x_class){
			case 0:
                // A returned name of "0" keeps the current category and f_id.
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
		// Reads the displayed text, so input rejected by the length check below is dropped.
		N_txtstr = N_txt.getText().toString().trim();
		// Clears the placeholder so the first digit replaces it.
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
		    	// "0" then "0" gives "00", which becomes "0.".
		    	if( N_txtstr.indexOf("00")==0){
		    		N_txtstr="0.";
		    	}
		    	break;
		    case R.id.btnDot: 
		    	// Allows only one dot; a leading dot becomes "0.".
		    	if( N_txtstr.indexOf(".")==-1){
		    	   N_txtstr=N_txtstr+".";
		    	}
		    	if( N_txtstr.indexOf(".")==0){
		    		N_txtstr="0.";
		    	}
		    	break;
		}
		
		// Without a dot, up to 11 characters are shown; with a dot, at most two decimals: "3.99"
		// (4 < 5) passes, "3.999" does not.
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
		// Checks run in reverse, so the amount message wins over category, account, payee and
		// date.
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
			// The amount and date text are used as displayed; only the note and the ids have their
			// quotes doubled.
			String x_set = " set s_money='"+N_txt.getText().toString()+"',s_fid='"+sqlText(f_id)+"',s_zid='"+sqlText(z_id)+"',s_rid='"+sqlText(r_id)+"',s_date='"+time_test.getText().toString()+"',s_other='"+z_other.getText().toString().replace("'", "''")+"'";
			
			DBHelper dbHelper = new DBHelper(this);
			// Changes only the row whose s_id matches the edited record.
			dbHelper.execsqlstr("update s_szinfo "+x_set+" where s_id='"+sqlText(s_id)+"'");
			
		}
		Toast.makeText(this, e_txt, Toast.LENGTH_SHORT).show();
		
		return e_rr;
	}
	
	private static String sqlText(String value){
		// A null value becomes the text "null"; doubled single quotes keep the value inside its
		// SQL literal.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Result code RESULT_FIRST_USER, with "ok" extras, tells the caller the record was saved.
	 */
	public void save_click(View v){
		// On failure the form stays open, showing the message from the toast.
		if(save_save()){
			Intent _intent = new Intent();
			_intent.putExtra("sql_str", "ok");
			_intent.putExtra("sql_ok", "ok");
			setResult(RESULT_FIRST_USER, _intent);
			finish();
		}
	}
	
	/**
	 * Saves the record, then goes on in the add form of the same kind, so the next save makes a
	 * new record.
	 */
	public void savex_click(View v){
		if(save_save()){
			setResult(RESULT_FIRST_USER, new Intent().putExtra("sql_str", "ok").putExtra("sql_ok", "ok"));
			// The new add form receives only s2z, so it opens empty with today's date.
			startActivity(new Intent(this, ZhiChuAddActivity.class).putExtra("s2z", s2z));
			// Closes this form so going back skips the edited record.
			finish();
		}
	}
	
	public void back_click(View v){
		finish();
	}
	
	public void date_click(View v){
		if(LLt1.isShown()){
			LLt1.setVisibility(View.GONE);
		}
		// The dialog is built on the first call and reused afterwards.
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
				// The month is zero-based in both the picker and Calendar, so it is stored as
				// given.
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
