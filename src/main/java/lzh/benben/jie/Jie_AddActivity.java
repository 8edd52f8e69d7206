/*
 * Screen for adding or editing one loan record (j2h "J") or one repayment record (any other j2h),
 * driven by the j2h and s_id extras of the launching intent. onCreate picks the title and label
 * arrays, and when s_id is not "add", creatfrom fills the views from v_jie or v_huan. The amount
 * is typed on an on-screen keypad (set_num), account and person come back from FenLeiActivity
 * through onActivityResult, and direction and date come from managed dialogs. save_save checks the
 * fields, builds an insert or update string for s_jie or s_huan and runs it through DBHelper;
 * save_click then closes, savex_click resets for another entry.
 */
package lzh.benben.jie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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

public class Jie_AddActivity extends Activity {
	public Context context;
	public LinearLayout LLt1=null;
	public TextView N_txt = null;
	/**
	 * Keypad buffer; the placeholder "0.00" counts as empty in set_num, so the first digit
	 * replaces it.
	 */
	public String N_txtstr = "0.00";
	/**
	 * Remembers which picker was opened (1 account, 2 person) so the later result callback knows
	 * which view and id to fill.
	 */
	public Integer x_class = null;
	public TextView time_test=null;
	/**
	 * Ids from the picker or the loaded record; these, not the shown names, are written to the SQL
	 * on save.
	 */
	public String z_id=null,r_id=null;
	public EditText z_other=null;
	public TextView lb_txt = null, lb_txt1 = null, lb_txt2 = null;
	private Calendar c = null;
	/**
	 * s_id is either "add" or the id of the record being edited; it picks insert versus update in
	 * save_save.
	 */
	public String j2h, s_id;
	/**
	 * Point at the j_ or h_ arrays chosen in onCreate; the class dialog indexes them by position,
	 * so they must match imgIds in length.
	 */
	private String all_items[], all_other[];
	private int[] imgIds = { R.drawable.jie_c, R.drawable.jie_r };// 图标
	private String j_other[] = { "        借给别人钱", "        向别人借钱" };// 对应的说明

	private String j_items[] = { "借出", "借入" };
	private String h_items[] = { "还出", "还入" };
	private String h_other[] = { "        还给别人钱", "        别人归还欠款" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jie_add);
		context = this;
		// 获取传入值
		Bundle bundle = this.getIntent().getExtras();// 获取传递过来的参数集合
		// Both extras must be present, since later code calls equals on j2h and s_id.
		j2h = bundle.getString("j2h");
		s_id = bundle.getString("s_id");
		TextView title = (TextView) this.findViewById(R.id.j2h_title);
		LLt1 = (LinearLayout) this.findViewById(R.id.l_all_num);
		// The keypad panel starts hidden; money_click toggles it and the pickers hide it.
		LLt1.setVisibility(View.GONE);
		// 赋值
		N_txt = (TextView) this.findViewById(R.id.j_money_txt);
		N_txt.setText(N_txtstr);
		time_test = (TextView) this.findViewById(R.id.j_time);
		//备注内容
		z_other=(EditText)this.findViewById(R.id.j_other);
		//账户、人员、分类显示控件
		lb_txt = (TextView) this.findViewById(R.id.j_zname1);
		lb_txt1 = (TextView) this.findViewById(R.id.j_rname1);
		lb_txt2 = (TextView) this.findViewById(R.id.j_class);

		// 判断标题
		if (j2h.equals("J")) {
			if (s_id.equals("add"))
				title.setText("增加借款");
			else
				title.setText("编辑借款");
			all_items = j_items;
			all_other = j_other;
		} else {
			if (s_id.equals("add"))
				title.setText("增加还款");
			else
				title.setText("编辑还款");
			all_items = h_items;
			all_other = h_other;
		}
		// Runs before creatfrom so a stored date overwrites today's, and it sets c, which the date
		// dialog reads.
		rq_getdate();
		if (!s_id.equals("add"))
			creatfrom();
	}

	// 加载已有记录到界面
	public void creatfrom() {
		// Columns are read by index 0 to 7 below, so their order in both queries must stay fixed;
		// any exception leaves the form as onCreate set it.
		try {
			DecimalFormat df2 = new DecimalFormat("0.00");
			DBHelper dbHelper = new DBHelper(this);
			dbHelper.open();
			String sqlddd;
			if (j2h.equals("J"))
				sqlddd = "select j_money,z_name,r_name,j_date,j_other,j_class,zh_id,r_id from v_jie where j_id='"
						+ escapeSql(s_id) + "'";
			else
				sqlddd = "select h_money,z_name,r_name,h_date,h_other,h_class,zh_id,r_id from v_huan where h_id='"
					+ escapeSql(s_id) + "'";
			Cursor sc = dbHelper.getcursor_z(sqlddd);
			if (sc.moveToFirst()) {
				N_txt.setText(df2.format(sc.getDouble(0)));
				lb_txt.setText(sc.getString(1));
				lb_txt1.setText(sc.getString(2));
				time_test.setText(sc.getString(3));
				z_other.setText(sc.getString(4));
				// Class code "S" shows the inbound label (借入 or 还入), any other code the outbound
				// one; getclass maps the label back.
				if (sc.getString(5).equals("S"))
					if (j2h.equals("J"))
						lb_txt2.setText("借入");
					else
						lb_txt2.setText("还入");
				else if (j2h.equals("J"))
					lb_txt2.setText("借出");
				else
					lb_txt2.setText("还出");
				z_id=sc.getString(6);
				r_id=sc.getString(7);
			}
			if (!sc.isClosed()) {
				sc.close();
			}
			dbHelper.close();
		} catch (Exception e) {
		}
	}
	//金额弹出
	public void money_click(View v){
		if (LLt1.isShown()) {
			LLt1.setVisibility(View.GONE);
		}else{
			LLt1.setVisibility(View.VISIBLE);
		}
	}

	// 单击账户或人员
	public void fenlei_click(View v) {
		// 选择界面隐藏
		if (LLt1.isShown()) {
			LLt1.setVisibility(View.GONE);
		}
		Intent _intent = new Intent();
		// Only the account and person views set a target class; s2z "X" and x_class tell
		// FenLeiActivity what to list.
		switch (v.getId()) {
		case R.id.j_zname1:
			x_class = 1;
			_intent.setClass(this, FenLeiActivity.class);
			break;
		case R.id.j_rname1:
			x_class = 2;
			_intent.setClass(this, FenLeiActivity.class);
			break;
		}
		_intent.putExtra("s2z", "X");
		_intent.putExtra("x_class", x_class);
		startActivityForResult(_intent, 1);
	}

	// 初始化系统时间
	protected void rq_getdate() {
		// Starts at the current time; the date dialog reads and updates this same Calendar.
		c = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		time_test.setText(format.format(c.getTime()));
	}

	// 回转赋值
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String resName = null,xid=null;
		try {
			// requestCode and resultCode are not checked; a result without data throws, is caught,
			// and leaves the views unchanged.
			super.onActivityResult(requestCode, resultCode, data);
			Bundle bundle = data.getExtras();
			resName = bundle.getString("res_name");
			xid=bundle.getString("res_id");
			switch (x_class) {
			case 1:
				lb_txt.setText(resName);
				z_id=xid;
				break;
			case 2:
				lb_txt1.setText(resName);
				r_id=xid;
				break;
			}
		} catch (Exception e) {
		}
	}

	// 赋值金额
	public void set_num(View v) {
		// The buffer is reread from the display on every press, so input rejected by the length
		// check below is simply dropped.
		N_txtstr = N_txt.getText().toString().trim();
		if ("0.00".equals(N_txtstr))
			N_txtstr = "";
		switch (v.getId()) {
		case R.id.btnDel:
			if (N_txtstr.length() > 0) {
				N_txtstr = N_txtstr.substring(0, N_txtstr.length() - 1);
			}
			break;
		case R.id.btn1:
			N_txtstr = N_txtstr + "1";
			break;
		case R.id.btn2:
			N_txtstr = N_txtstr + "2";
			break;
		case R.id.btn3:
			N_txtstr = N_txtstr + "3";
			break;
		case R.id.btn4:
			N_txtstr = N_txtstr + "4";
			break;
		case R.id.btn5:
			N_txtstr = N_txtstr + "5";
			break;
		case R.id.btn6:
			N_txtstr = N_txtstr + "6";
			break;
		case R.id.btn7:
			N_txtstr = N_txtstr + "7";
			break;
		case R.id.btn8:
			N_txtstr = N_txtstr + "8";
			break;
		case R.id.btn9:
			N_txtstr = N_txtstr + "9";
			break;
		case R.id.btn0:
			N_txtstr = N_txtstr + "0";
			// A buffer starting "00" becomes "0.", so pressing 0 twice on an empty amount yields
			// "0." rather than a leading zero.
			if (N_txtstr.indexOf("00") == 0) {
				N_txtstr = "0.";
			}
			break;
		case R.id.btnDot:
			// Only one dot is allowed; a dot on an empty buffer gives "." and is turned into "0.".
			if (N_txtstr.indexOf(".") == -1) {
				N_txtstr = N_txtstr + ".";
			}
			if (N_txtstr.indexOf(".") == 0) {
				N_txtstr = "0.";
			}
			break;
		}
		// 整数部分最多11位，小数最多2位
		if (N_txtstr.indexOf(".") == -1) {
			if (N_txtstr.length() < 12) {
				N_txt.setText(N_txtstr);
			}
		} else {
			if (N_txtstr.length() < N_txtstr.indexOf(".") + 4) {
				N_txt.setText(N_txtstr);
			}
		}
	}
	//保存验证
	public Boolean save_save() {
		// Every check runs and a later failure overwrites the message, so the toast names the
		// amount first, then account, person, class, date.
		String e_txt = getString(R.string.save_ok);
		Boolean e_rr=true;
		if(time_test.getText().length()==0){
			e_rr=false;
			e_txt=getString(R.string.save_5null);
		}
		if(lb_txt2.getText().length()==0){
			e_rr=false;
			e_txt="错误：请选择分类";
		}
		if(lb_txt1.getText().length()==0){
			e_rr=false;
			e_txt="错误：请选择人员";
		}
		if(lb_txt.getText().length()==0){
			e_rr=false;
			e_txt="错误：请选择账户";
		}
		if(N_txt.getText().length()==0){
			e_rr=false;
			e_txt=getString(R.string.save_1null);
		}
		if(e_rr){
		DBHelper dbHelper=new DBHelper(this);
		// 备注中的单引号转义，避免破坏SQL语句
		String otherTxt = z_other.getText().toString().replace("'", "''");
		String zid = escapeSql(z_id), rid = escapeSql(r_id), sid = escapeSql(s_id);
		String moneyTxt = escapeSql(N_txt.getText().toString());
		String dateTxt = escapeSql(time_test.getText().toString());
		// Value order matches both insert column lists: money, a fresh GUID as id, account,
		// person, date, class code, note.
		String x_ids = "'"+moneyTxt+"','"+dbHelper.GetGUID(null)+"','"+zid+"','"+rid+"','"+dateTxt+"','"+getclass()+"','"+otherTxt+"'";
		String all_sqlstr=null;
		if(j2h.equals("J"))
			if(s_id.equals("add")){
			all_sqlstr="insert into s_jie (j_money,j_id,j_zid,j_rid,j_date,j_class,j_other) values ("+x_ids+")";
			}else{
				all_sqlstr="update s_jie set j_money='"+moneyTxt+"',j_zid='"+zid+"',j_rid='"+
				rid+"',j_date='"+dateTxt+"',j_class='"+getclass()+"',j_other='"+otherTxt+"' where j_id='"+sid+"'";
			}
		else
			if(s_id.equals("add")){
				all_sqlstr="insert into s_huan (h_money,h_id,h_zid,h_rid,h_date,h_class,h_other) values ("+x_ids+")";
			}else{
				all_sqlstr="update s_huan set h_money='"+moneyTxt+"',h_zid='"+zid+"',h_rid='"+
				rid+"',h_date='"+dateTxt+"',h_class='"+getclass()+"',h_other='"+otherTxt+"' where h_id='"+sid+"'";
			}
		dbHelper.execsqlstr(all_sqlstr);
		// The caller gets RESULT_FIRST_USER with sql_ok; savex_click sets this too while staying
		// open.
		setResult(RESULT_FIRST_USER, new Intent().putExtra("sql_ok", "ok").putExtra("sql_str", "ok"));
		}
		Toast.makeText(this, e_txt, Toast.LENGTH_SHORT).show();
		return e_rr;
	}
	// 单引号转义，用于SQL字符串常量
	private static String escapeSql(String v) {
		// Doubling each single quote keeps a value inside its quoted SQL literal; null passes
		// through unchanged.
		return v == null ? null : v.replace("'", "''");
	}
	public String getclass(){
		// 借出 and 还出 give "Z"; every other label, including an empty one, gives "S".
		String xx="S";
		if(lb_txt2.getText().equals("借出"))
			xx="Z";
		else if(lb_txt2.getText().equals("还出"))
			xx="Z";
		else
			xx="S";
		return xx;
	}
	//保存
	public void save_click(View v) {
		//保存
		if(save_save())
		this.finish();
	}
	//保存再新建
	public void savex_click(View v){
		// The class label and z_id and r_id are kept, so a follow-up entry reuses the last class
		// while account and person labels are cleared.
		if(save_save()){
			N_txt.setText("0.00");
			z_other.setText("");
			lb_txt.setText("");
			lb_txt1.setText("");
			rq_getdate();
			// The next save makes a new record rather than updating the one just edited.
			s_id = "add";
			}
	}
	//退出
	public void back_click(View v){
		this.finish();
	}
	//单击分类
	public void jclass_click(View v){
		// Managed dialogs are created once by onCreateDialog and reused on later showDialog calls.
		showDialog(1);
	}
   
	//日期
	public void date_click(View v) {
		// 选择界面隐藏
		if (LLt1.isShown()) {
			LLt1.setVisibility(View.GONE);
		}
		showDialog(0);
	}
	@Override
	protected Dialog onCreateDialog(int id) {// 创建对话框,id是创建对话框的id
		// Returned as is for any id other than 0 or 1.
		Dialog dialog = new Dialog(this, R.style.Theme_No_TitleDialog);
		switch (id) {
		case 0:
			// The initial date is read from c when the dialog is first created; later picks update
			// c and the date text.
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							c.set(Calendar.YEAR, year);
							// DatePicker months are zero-based like Calendar.MONTH, so no
							// adjustment is needed.
							c.set(Calendar.MONTH, month);
							c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd");
							time_test.setText(format.format(c.getTime()));
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			break;
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.tabbar_lamp);
			builder.setTitle("请选择借款类型");
			// 创建一个ListAdapter
			BaseAdapter adapter = new ListItemAdapter();

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TextView classText = (TextView) findViewById(R.id.j_class);
					// which is the row position: 0 outbound, 1 inbound, matching the order
					// getclass maps back.
					classText.setText(all_items[which]);
				}
			};
			builder.setAdapter(adapter, listener);
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Builds the two rows of the class dialog; the click listener uses only the position, which is
	 * why getItem and getItemId return placeholders.
	 */
	class ListItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imgIds.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built for every call; convertView is not reused.
			TextView textView = new TextView(context);
			String first = all_items[position];
			String second = all_other[position];
			// 创建一个SpannableString对象
			SpannableStringBuilder sp = new SpannableStringBuilder(first + second);
			// 设置第一部分大号字体
			sp.setSpan(new AbsoluteSizeSpan(24), 0, first.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置第二部分小号字体
			sp.setSpan(new AbsoluteSizeSpan(14), first.length(), first.length()
					+ second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 第一部分黑色前景色
            sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 第二部分红色前景色
            sp.setSpan(new ForegroundColorSpan(Color.RED), first.length(), first.length()+second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 加载到控件当中
			textView.setText(sp);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMinHeight(65);
			textView.setTextColor(Color.BLACK);
			// The row's icon is drawn left of the text, taken from imgIds at the same position.
			textView.setCompoundDrawablesWithIntrinsicBounds(imgIds[position],
					0, 0, 0);

			textView.setPadding(15, 0, 15, 0);
			textView.setCompoundDrawablePadding(15);
			return textView;
		}
	}

}
