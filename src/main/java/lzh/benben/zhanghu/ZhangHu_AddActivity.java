/*
 * Lets the user add one account: a name, an opening amount with a sign toggle, and an account type
 * picked from an icon list dialog. saved() checks the inputs, inserts one row into s_zhanghu
 * through DBHelper.execsqlstr, sets an activity result carrying res_ok = ok, and shows a toast
 * whether it succeeds or fails. save_click then closes the screen, savex_click clears the fields
 * for another entry, and back_click sets the same result before closing. The dialog position links
 * x_items, imgIds and the type code from getzclass.
 */
package lzh.benben.zhanghu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class ZhangHu_AddActivity extends Activity {

	/**
	 * Set in onCreate and used by the adapter to build its views.
	 */
	public Context context;
	/**
	 * Amount text that goes into the insert, built up step by step in saved().
	 */
	public String x_money;
	/**
	 * True means a positive amount; when false, saved() puts "-" in front of the stored amount.
	 */
	private boolean zfboo = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super在setContentView前调用
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanghu_add);
		context = this;
	}

	public void save_click(View v) {
		if (saved()) {
			finish();
		}
	}

	public void money_zfclick(View v) {
		zfboo = !zfboo;
		TextView zf = (TextView) findViewById(R.id.zf_money);
		if (zfboo) {
			zf.setBackgroundResource(R.drawable.zeng);
		} else {
			zf.setBackgroundResource(R.drawable.fu);
		}
	}

	public Boolean saved() {
		// Each failing check overwrites e_txt, so the last failure wins: with both the amount and
		// the name empty, the toast reports the missing name.
		Boolean e_rr = true;
		String e_txt = "添加成功！";
		EditText z_txt = (EditText) findViewById(R.id.z_txt);
		EditText z_money = (EditText) findViewById(R.id.z_money);
		TextView z_class = (TextView) findViewById(R.id.z_class);
		// Stays "0" when the amount is empty, so the checks below always have at least one
		// character to read and pass for an empty field.
		String xm = "0";
		// *********添加公式;开始***********
		if (z_money.getText().length() == 0) {
			e_rr = false;
			e_txt = "错误提示：金额不能为空！";
		} else {
			xm = z_money.getText().toString();
			x_money = xm;
		}
		if (z_class.getText().length() == 0) {
			e_rr = false;
			e_txt = "错误提示：账户类弄不能为空！";
		}
		if (z_money.getText().length() == 0) {
			x_money = "0.00";
		}
		// --验证初始金额格式是否正确;
		if (xm.indexOf("00") == 0) {
			e_rr = false;
			e_txt = "错误提示：初始金额，格式不正确！";
		}
		// --限制两位小数点; (only when there is a dot: "500" has none and is fine)
		if (xm.indexOf(".") >= 0 && xm.length() > xm.indexOf(".") + 3) {
			e_rr = false;
			e_txt = "错误提示：初始金额，限两位小数！";
		}
		// --验证初始金额格式是否正确;
		if (xm.substring(0, 1).equals(".")) {
			// Adds a leading zero to x_money, not to xm: ".5" is stored as "0.5".
			x_money = "0" + x_money;
		}
		// --验证文本文本框(名称)是否为空;
		if (z_txt.getText().length() == 0) {
			e_rr = false;
			e_txt = "错误提示：名称不能为空！";
		}
		// *********添加公式;结束***********
		if (e_rr) {
			// The sign is applied after all checks, so "-" comes before any leading zero, giving
			// "-0.5".
			if (!zfboo)
				x_money = "-" + x_money;
			// A fresh helper; execsqlstr opens and closes its own connection.
			DBHelper dbHelper = new DBHelper(this);
			// 单引号转义，防止拼接SQL出错
			dbHelper.execsqlstr("insert into s_zhanghu (z_id,z_name,z_chumoney,z_class) "
					+ "values ('"
					+ dbHelper.GetGUID(null)
					+ "','"
					+ z_txt.getText().toString().replace("'", "''")
					+ "','"
					+ x_money.replace("'", "''")
					+ "','"
					+ getzclass(z_class.getText().toString()) + "')");
			
			//--调用后台刷新并放回值
			Intent _intent = new Intent();
			_intent.putExtra("res_ok", "ok");
			// back_click sends the same code and extra, so the caller cannot tell a save from a
			// plain return by this result alone.
			setResult(RESULT_FIRST_USER, _intent);
		}
		Toast.makeText(this, e_txt, Toast.LENGTH_SHORT).show();
		return e_rr;
	}

	/**
	 * Maps the dialog label to the codes "0" to "3" that DBHelper.x_icons turns into icons; any
	 * other text, including an empty field, gives "0".
	 */
	public String getzclass(String xx) {
		String dd = "0";
		if (xx.equals("现金")) {
			dd = "0";
		}
		if (xx.equals("储蓄卡")) {
			dd = "1";
		}
		if (xx.equals("信用卡")) {
			dd = "2";
		}
		if (xx.equals("其它卡")) {
			dd = "3";
		}
		return dd;
	}

	public void back_click(View v) {
		//--调用后台刷新并放回值
		Intent _intent = new Intent();
		_intent.putExtra("res_ok", "ok");
		setResult(RESULT_FIRST_USER, _intent);
		finish();
	}

	/**
	 * Fields are cleared when saved() succeeded, and the screen stays open for the next entry.
	 */
	public void savex_click(View v) {
		// saved() has already shown its toast when it returns false, so nothing more is done here.
		if (!saved())
			return;
		EditText z_txt = (EditText) findViewById(R.id.z_txt);
		EditText z_money = (EditText) findViewById(R.id.z_money);
		TextView z_class = (TextView) findViewById(R.id.z_class);
		// zfboo is not reset, so the sign toggle keeps its state for the next entry.
		z_txt.setText("");
		z_money.setText("");
		z_class.setText("");
	}

	// ///////////////////***************图片选择;开始******************
	private int[] imgIds = { R.drawable.z_0, R.drawable.z_1, R.drawable.z_2,
			R.drawable.z_3 };

	// 定义列表项要显示的文本
	private String[] t_other = { "   ", "   ", "    ", "   " };
	private String[] x_items = { "现金", "储蓄卡", "信用卡", "其它卡" };
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private final int ICON_LIST_DIALOG = 1;

	/** 定义列表项的数据适配器 */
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
		public View getView(int position, View contentView, ViewGroup parent) {
			// Builds a new view on every call and ignores contentView.
			TextView tv = new TextView(context);
			String strTemp1 = x_items[position];
			String strTemp2 = t_other[position];
			SpannableStringBuilder sp = new SpannableStringBuilder(strTemp1
					+ strTemp2);
			// The label is drawn at 24 px in black and the padding text after it at 14 px in red.
			sp.setSpan(new AbsoluteSizeSpan(24), 0, strTemp1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new AbsoluteSizeSpan(14), strTemp1.length(), strTemp1
					.length()
					+ strTemp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					strTemp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.RED), strTemp1.length(),
					strTemp1.length() + strTemp2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(sp);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setMinHeight(65);
			tv.setTextColor(Color.BLACK);
			tv.setCompoundDrawablesWithIntrinsicBounds(imgIds[position], 0, 0,
					0);
			tv.setPadding(15, 0, 15, 0);
			tv.setCompoundDrawablePadding(15);
			return tv;
		}
	}

	// 对话框事件
	@Override
	protected Dialog onCreateDialog(int id) {
		// Returned unchanged for any id other than ICON_LIST_DIALOG.
		Dialog dialog = new Dialog(this, R.style.Theme_No_TitleDialog);
		switch (id) {
		case ICON_LIST_DIALOG:
			// 创建对话框建造器
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.tabbar_lamp);
			builder.setTitle("请选择账户类型");

			// 在对话框建造器中使用定制适配器设置要显示的数据
			ListAdapter adapter = new ListItemAdapter();
			// 定义列表对话框单击事件的监听器
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// 选中项的文字填入账户类型
					TextView tp;
					tp = (TextView) findViewById(R.id.z_class);
					// which is the clicked position, so the label written here is what getzclass
					// later maps to a type code.
					tp.setText(x_items[which]);
				}
			};
			// /设置对话框的数据项
			builder.setAdapter(adapter, listener);
			dialog = builder.create();

			break;
		default:
			break;
		}
		return dialog;
	}

	// 账户类型选择;
	public void zhicon_click(View v) {
		// Activity creates the dialog through onCreateDialog on the first call and reuses it
		// afterwards.
		showDialog(ICON_LIST_DIALOG);
	}

	// ///////////////////***************图片选择;结束******************
}
