/*
 * Records a transfer between two accounts in s_zhuanz, either as a new row or as an edit of the
 * row whose id arrives in the s_id extra. The amount is typed on an on-screen keypad handled by
 * set_num. Both accounts are picked in FenLeiActivity, whose result comes back to
 * onActivityResult. The date comes from a DatePickerDialog that shares the Calendar c with
 * rq_getdate. save_save validates and issues an update or an insert; save_click then finishes,
 * while savex_click clears the form for another entry.
 */
package lzh.benben.zhanghu;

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
import lzh.benben.sql.DBHelper;

public class ZhuanZ_AddActivity extends Activity {
	/**
	 * Keypad panel: hidden at start, toggled by money_click and hidden again when an account or
	 * date picker opens.
	 */
	public LinearLayout LLt1=null;
	public TextView N_txt=null;
	public String N_txtstr="0.00";
	

	/**
	 * Which side is being picked, set before FenLeiActivity starts and read back in
	 * onActivityResult: 1 for the paying account, 3 for the receiving one.
	 */
	public Integer x_class=null;	
	public TextView time_test=null;//时间	
	/**
	 * Ids of the paying (zc_id) and receiving (zr_id) accounts, filled from creatfrom or from the
	 * picker result.
	 */
	public String zc_id=null;
	public String zr_id=null;
	public EditText z_other=null;
	public TextView lb_txt=null;
	public TextView lb_txt1=null;
	public String s2z;//账户分类
	
	
	
	/**
	 * "add" means save inserts; any other value is the z_id of the transfer being edited.
	 */
	public String s_id="add";
	private Calendar c=null;   
   	@Override
public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuanz_add); 
         // When the intent has no extras, getExtras returns null and the call throws, so the catch
         // falls back to "add".
         try{ 
			   Intent intent = this.getIntent();
		    	Bundle extras = intent.getExtras();
		       s_id = extras.getString("s_id");
		     	       
		        }catch(Exception ex){
		        	s_id="add";     		
		        }
    	LLt1=(LinearLayout )findViewById(R.id.l_all_num);//数字操作
        LLt1.setVisibility(View.GONE); //设置消失    	
        N_txt=(TextView)findViewById(R.id.z_money_txt);  
        N_txt.setText(N_txtstr);
        time_test=(TextView)findViewById(R.id.zz_time);
        z_other=(EditText)findViewById(R.id.zz_other);      
        rq_getdate();
        lb_txt=(TextView)findViewById(R.id.zc_zname);//转出账户
        lb_txt1=(TextView)findViewById(R.id.zr_zname);//转入账户        
        if (s_id.equals("add")){    	
        }else{
        	TextView ztopt=(TextView)findViewById(R.id.zz_title);
        	ztopt.setText("编辑转账信息");
        	creatfrom();
        }
        
        
    }
    
    /**
     * Loads the transfer from the v_zhuanz view into the form. Columns come back in query order,
     * so index 5 is zr_id and 6 is zc_id. A missing row leaves the defaults, and any exception is
     * dropped.
     */
    public void creatfrom(){
        
      	try{
		    DecimalFormat df = new DecimalFormat("0.00");
			DBHelper dbHelper1 = new DBHelper(this);	    	
		    dbHelper1.open();    	    	
			Cursor sc=dbHelper1.getcursor_z("select z_money,zc_name,zr_name,z_date,z_other,zr_id,zc_id from v_zhuanz where z_id='"+sqlStr(s_id)+"'");	        
			   if (sc.moveToFirst()){
				   N_txt.setText(df.format(sc.getDouble(0)));				   			    
				   lb_txt.setText(sc.getString(1));				   
				   lb_txt1.setText(sc.getString(2));
				   time_test.setText(sc.getString(3));
				   z_other.setText(sc.getString(4));
				   zr_id=sc.getString(5);
				   zc_id=sc.getString(6);
			    				   
			   }
			   if(!sc.isClosed()){   sc.close();  }  
			   dbHelper1.close(); 	
	    }catch(Exception ex1){
	    } 
	
}
    
    public void money_click(View v){
		if(LLt1.isShown()){	  
    		 LLt1.setVisibility(View.GONE); //隐藏
    		}	else{
    		 LLt1.setVisibility(View.VISIBLE);	 //显示
    		}						
    }
    
   /**
    * Hides the keypad, records from the clicked view which side is being chosen and opens
    * FenLeiActivity with request code 1; s2z is passed along unchanged.
    */
   public void fenlei_click(View v){		
        if(LLt1.isShown()){	  
   		 LLt1.setVisibility(View.GONE); //隐藏   		
   		} 	   
        Intent _intent = new Intent();
		switch(v.getId()){
			case R.id.zc_zname: x_class=1; 
			_intent.setClass(ZhuanZ_AddActivity.this, FenLeiActivity.class);break;
			case R.id.zr_zname: x_class=3;
			_intent.setClass(ZhuanZ_AddActivity.this, FenLeiActivity.class); break;		

		}
	
		 _intent.putExtra("s2z", s2z );//账户标识
		 _intent.putExtra("x_class", x_class );//分类标识，1为转出账户选择，3为转入账户
		 startActivityForResult(_intent, 1);      	    		   
    
    }
     /**
      * Resets c to now and shows today's date as yyyy-MM-dd; savex_click calls it again to restore
      * the default date.
      */
     protected void rq_getdate() {
			 c = Calendar.getInstance();  
        	  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			   time_test.setText(formatter.format(c.getTime()));
    }   
  //接收FenLeiActivity子Activity传回来的值
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    // When data or its extras are null the call throws, and the catch leaves both sides unchanged.
    try{     
		 super.onActivityResult(requestCode, resultCode, data);  
		 Bundle bundle = data.getExtras();  
		 String str = bundle.getString("res_name"); 
		 String xid= bundle.getString("res_id");
		
				// x_class still holds the value set in fenlei_click, which decides whether the
				// result fills the paying (1) or the receiving (3) side.
				switch(x_class){             	
				case 1: lb_txt.setText(str);zc_id=xid;	break;
				case 3: lb_txt1.setText(str);zr_id=xid;	break;				
		    }
	}catch(Exception e){}       
	} 	
	/**
	 * Applies one keypad press to the amount text. The current text is reread each time and "0.00"
	 * counts as empty, so the first digit replaces it: pressing 5 gives "5".
	 */
	public void set_num(View v){   
			N_txtstr=N_txt.getText().toString().trim();	
			if(N_txtstr.equals("0.00"))N_txtstr="";
		switch(v.getId()){
		case R.id.btn1:N_txtstr=N_txtstr+"1";break;
		case R.id.btn2:N_txtstr=N_txtstr+"2";break;
		case R.id.btn3:N_txtstr=N_txtstr+"3";break;
		case R.id.btn4:N_txtstr=N_txtstr+"4";break;
		case R.id.btn5:N_txtstr=N_txtstr+"5";break;	
		case R.id.btnDel: if(N_txtstr.length()>0)N_txtstr=N_txtstr.substring(0, N_txtstr.length()-1);break;
		case R.id.btn6:N_txtstr=N_txtstr+"6";break;
		case R.id.btn7:N_txtstr=N_txtstr+"7";break;
		case R.id.btn8:N_txtstr=N_txtstr+"8";break;
		case R.id.btn9:N_txtstr=N_txtstr+"9";break;
		// A second leading zero becomes a decimal point: "0" then 0 gives "00", which is replaced
		// by "0.".
		case R.id.btn0:N_txtstr=N_txtstr+"0";
		               if (N_txtstr.indexOf("00")==0){N_txtstr="0.";} break;
		// A dot is added only once; on empty text it gives "." and is then turned into "0.".
		case R.id.btnDot: if(N_txtstr.indexOf(".")==-1){N_txtstr=N_txtstr+".";}
		                   if (N_txtstr.indexOf(".")==0){N_txtstr="0.";}	break;
		}
		
	// The new text is shown only within the limits; otherwise nothing is set and the press is
	// dropped, because the next press rereads the old text. Without a dot up to 11 characters
	// pass. With one, "1.234" has its dot at 1, so length 5 exceeds 4 and is dropped.
	if (N_txtstr.indexOf(".")==-1){
		if (N_txtstr.length()<12){N_txt.setText(N_txtstr);}
	}else{//小数位是二位			
		if (N_txtstr.length()>(N_txtstr.indexOf(".")+3)){ 
			}else{N_txt.setText(N_txtstr);}
	}
		
		
	}
	
	/**
	 * Validates, then writes. Each failed check overwrites e_txt, so when several fail, the amount
	 * check runs last and decides the message. The note is quoted by hand and the ids through
	 * sqlStr; the amount and date text go in as shown.
	 */
	public Boolean save_save(){
		String x_idsd="";
		String x_ids="";
		Boolean e_rr=true;
		String e_txt=this.getString(R.string.save_ok);
		if (time_test.getText().length()==0){e_rr=false;e_txt=this.getString(R.string.save_5null);     	
		}
		if (lb_txt1.getText().length()==0){e_rr=false;e_txt="错误：请选择转入账户";     		}
		if (lb_txt.getText().length()==0){e_rr=false;e_txt="错误：请选择转出账户";     		}
		if (N_txt.getText().length()==0){e_rr=false;e_txt=this.getString(R.string.save_1null);     		}
		if (e_rr){
			 DBHelper dbHelper = new DBHelper(this);  				
			 // 单引号转义，避免备注破坏SQL语句
			 String otherTxt=z_other.getText().toString().replace("'", "''");
			 if(!s_id.equals("add")){	
				  x_idsd="z_money='"+N_txt.getText().toString()+"',z_zcid='"+sqlStr(zc_id)+"',z_zrid='"+sqlStr(zr_id)+"'"+
		     		",z_date='"+time_test.getText().toString()+"',z_other='"+otherTxt+"'";
				  dbHelper.execsqlstr("update  s_zhuanz set "+x_idsd+" where z_id='"+sqlStr(s_id)+"'");
				  // After an update s_id returns to "add", so a further save from the cleared form
				  // inserts a new row instead of overwriting this one.
				  s_id="add";
			 }else{	     	  
		     	// New rows get their z_id from dbHelper.GetGUID.
		     	x_ids="'"+N_txt.getText().toString()+"','"+dbHelper.GetGUID(null)+"','"+sqlStr(zc_id)+"','"+sqlStr(zr_id)+"',"+
		     	         "'"+time_test.getText().toString()+"','"+otherTxt+"'";
				dbHelper.execsqlstr("insert into s_zhuanz (z_money,z_id,z_zcid,z_zrid,z_date,z_other) values ("+x_ids+")");		     	 
			}
			 // Both sql_ok and sql_str carry "ok" in the result.
			 setResult(RESULT_FIRST_USER, new Intent().putExtra("sql_ok", "ok").putExtra("sql_str", "ok"));
		}		 
      Toast.makeText(this, e_txt, Toast.LENGTH_SHORT).show();
      return e_rr;
	}
	
	private static String sqlStr(String s){
		return String.valueOf(s).replace("'", "''");
	}
	
	public void save_click(View v){if (save_save()){finish();}        
    }  	 
    /**
     * Saves, and on success clears amount, note and both account labels and resets the date. The
     * checks in save_save then require both accounts to be picked again.
     */
    public void savex_click(View v){
    	if (save_save()){    
     	  N_txt.setText("0.00");      	
      	  z_other.setText("");
      	  lb_txt.setText("");
      	lb_txt1.setText("");
	      rq_getdate();        	
         }    		
      }
    public void back_click(View v){
    	this.finish();
    	
    }
    
    public void date_click(View v){
            if(LLt1.isShown()){	  
    		 LLt1.setVisibility(View.GONE); //隐藏
    		}	    
    		 showDialog(0);	      	                 
    }
    //显示时间时时用	
	protected Dialog onCreateDialog(int id) {
                 // The picker opens at c's date when first built; its listener writes into the
                 // field c and the date text.
                 Dialog dialog= null;
		 switch(id) {
		    case 0:
		       dialog = new DatePickerDialog(
		              this,//上下文
		              new DatePickerDialog.OnDateSetListener() {
		        		  //覆盖选择全部完毕后被调用的回调函数  
		                   public void onDateSet(DatePicker dp, int year, int month,int dayOfMonth) {   
		                    	// The picker's month is zero-based, as Calendar.MONTH expects, so
		                    	// it is set unchanged.
		                    	c.set(Calendar.YEAR, year);// 进行当前日期月份的设置	     
		                    	c.set(Calendar.MONTH, month);
		                    	c.set(Calendar.DAY_OF_MONTH, dayOfMonth);   
		                    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
							 time_test.setText(formatter.format(c.getTime()));
		                   }},
		                   c.get(Calendar.YEAR) , // 传入年份
		                   c.get(Calendar.MONTH),// 传入月份
		                   c.get(Calendar.DAY_OF_MONTH)	// 传入天
		        		   ); 
		        break;		     
		    }
		     return dialog;
	   } 	
}
