/*
 * Lists income and expense records from v_szinfo for one week at a time and shows total income
 * minus total expense above the list. The sqlstr field holds the current WHERE clause; week
 * buttons rebuild it from a day offset, advanced search can replace it, and getlistview() reruns
 * both the list query and the totals with it. A context menu on a row opens the edit screen or
 * deletes the record, then the list is reloaded.
 */
package lzh.benben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class LiuShuiActivity extends Activity {
	private String sqlstr;
	private String s_id = "0";//要修改的，或要删除的，单据号
	private ListView listView;
	/**
	 * Day offset from the current week, moved in steps of 7 by the previous and next week buttons.
	 */
	private Integer week_i = 0;
	private TextView title_r;
	private List<Map<String, Object>> mData;//列表参数

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.liushu_activity);
		// 本周的起止时间
		title_r = (TextView) findViewById(R.id.search_title_r);
		title_r.setText(getStarWeekday(week_i) + "~" + getEndWeekday(week_i));

		listView = (ListView) findViewById(R.id.liushu_listview);
		registerForContextMenu(listView);

		// Dates are formatted yyyy-MM-dd, and the filter compares s_date against these strings.
		sqlstr = "s_date between '" + getStarWeekday(week_i) + "'  and '"
				+ getEndWeekday(week_i) + "'";
		getlistview();

	}

	/**
	 * Both the search screen and the edit screen are started with request code 1 and share this
	 * handler. If the result intent is null or lacks the keys, the exception is swallowed and
	 * nothing is refreshed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			Bundle bundle = data.getExtras();
			String sql_ok = bundle.getString("sql_ok");
			String all_sqlstr = bundle.getString("sql_str");

			if (sql_ok.equals("ok")) {

				// A sql_str of "ok" means only refresh with the current filter; any other value
				// becomes the new WHERE clause and t_date becomes the title.
				if (!all_sqlstr.equals("ok")) {
					sqlstr = all_sqlstr;
					title_r.setText(bundle.getString("t_date"));
				}
				getlistview();
			}
		} catch (Exception e) {
		}
	}

	// 填充数据
	public void getlistview() {
		String sqlstr1 = "select s_id,s_money,f_name,z_name,r_name,s_date,s_other,s_s2z,z_class,ff_name from v_szinfo where "
				+ sqlstr;

		// mData is replaced on each call, and the new adapter reads it when rows are drawn, so the
		// list and the context menu positions follow the latest query.
		mData = new DBHelper(LiuShuiActivity.this).getQueryLiuShui_List(
				sqlstr1, null);
		MyAdapter adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		
		// 计算收支结余
		String sr = get_sz("S");
		String zc = get_sz("Z");
		// Both totals come back as two-decimal strings and are parsed again here; a failed total
		// counts as 0.00.
		Double yud = Double.parseDouble(sr) - Double.parseDouble(zc);
		
		TextView title2 = (TextView) findViewById(R.id.search_title2);
		title2.setText("收入：" + sr
				+ " - 支出：" + zc + " = " + new DecimalFormat("0.00").format(yud));
	}

	/**
	 * Sums s_money for rows whose s_s2z equals the given code, "S" for income and "Z" for expense,
	 * under the current filter. Returns "0.00" when the cursor has no row or any step throws.
	 */
	public String get_sz(String s2z) {
		String sr_sum = "0.00";
		try {
			DecimalFormat df = new DecimalFormat("0.00");

			DBHelper dbHelper1;
			dbHelper1 = new DBHelper(LiuShuiActivity.this);
			dbHelper1.open();
			Cursor sc = dbHelper1
					.getcursor_z("select sum(s_money) as sr_m from v_szinfo where s_s2z='"
							+ s2z + "' and " + sqlstr);
			if (!sc.moveToFirst()) {
				sr_sum = "0.00";
			} else {
				sr_sum = df.format(sc.getDouble(0));
			}
			if (!sc.isClosed()) {// 查下是否关闭
				sc.close();
			}
			dbHelper1.close();
		} catch (Exception e) {
		}

		return sr_sum;
	}

	public void shang_click(View v) {
		// Moves back one week; for example from offset 0 to -7, so the range becomes the previous
		// Monday to Sunday.
		week_i = week_i - 7;
		title_r.setText(getStarWeekday(week_i) + "~" + getEndWeekday(week_i));
		sqlstr = "s_date between '" + getStarWeekday(week_i) + "'  and '"
				+ getEndWeekday(week_i) + "'";
		getlistview();
	}

	public void xia_click(View v) {
		week_i = week_i + 7;
		title_r.setText(getStarWeekday(week_i) + "~" + getEndWeekday(week_i));
		sqlstr = "s_date between '" + getStarWeekday(week_i) + "'  and '"
				+ getEndWeekday(week_i) + "'";
		getlistview();
	}

	public void gaoji_click(View v) {
		Intent intent = new Intent();
		intent.setClass(LiuShuiActivity.this, LiuShui_SearchActivity.class);
		// Starts the search screen with request code 1 so onActivityResult receives its filter.
		intent.putExtra("z_id", "d");
		startActivityForResult(intent, 1);
	}

	// 退回
	public void back_click(View v) {
		this.finish();

	}

	// 本周第几天--开始
	public String getStarWeekday(int a) {
		int mondayPlus = this.getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// Shifts today by the offset plus the distance back to Monday; on a Wednesday with a = 0
		// that is -2 days, giving this week's Monday.
		currentDate.add(GregorianCalendar.DATE, a + mondayPlus);
		Date monday = currentDate.getTime();

		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(monday);
	}

	// 本周第几天--结束
	public String getEndWeekday(int a) {
		int mondayPlus = this.getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// Six days after the start date, so on a Wednesday with a = 0 the date is today + 4, the
		// Sunday.
		currentDate.add(GregorianCalendar.DATE, a + mondayPlus + 6);
		Date sunday = currentDate.getTime();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(sunday);
	}

	// 本周第一天
	private int getMondayPlus() {
		Calendar cd = Calendar.getInstance();
		// 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 因为按中国礼拜一作为第一天所以这里减1
		// Monday (1) is already the start, Sunday (0) is six days after the Monday that began its
		// week, and any other day d is d - 1 days after it, so Friday (5) gives -4.
		if (dayOfWeek == 1) {
			return 0;
		} else if (dayOfWeek == 0) {
			return -6;
		} else {
			return 1 - dayOfWeek;
		}
	}

	// 上下文菜单
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		this.getMenuInflater().inflate(R.menu.liushui_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean flag = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// The menu's row position indexes mData directly, so it must match the list the adapter is
		// currently showing.
		s_id = mData.get(info.position).get("s_id").toString();
		String s2z = mData.get(info.position).get("s_s2z").toString();
		switch (item.getItemId()) {
		case R.id.editTeam:
			Intent intent = new Intent();
			intent.setClass(LiuShuiActivity.this, ZhiChuEditActivity.class);
			intent.putExtra("s_id", s_id);
			intent.putExtra("s2z", s2z);
			// Request code 1 routes the edit screen's result to onActivityResult, which reloads
			// the list when sql_ok is "ok".
			startActivityForResult(intent, 1);

			flag = true;
			break;

		case R.id.deleteTeam:
			DBHelper dbHelper;
			dbHelper = new DBHelper(LiuShuiActivity.this);
			dbHelper.open();
			// The row is deleted from the s_szinfo table by its id, then the list and totals are
			// reloaded from the view.
			dbHelper.execsqlstr_noopen("delete from s_szinfo where s_id='"
					+ s_id + "'");
			dbHelper.close();
			getlistview();

			// 提示
			Toast.makeText(LiuShuiActivity.this, "删除成功！", Toast.LENGTH_SHORT)
					.show();
			flag = true;
			break;

		default:
			flag = super.onContextItemSelected(item);
			break;
		}
		return flag;
	}

	// adapter
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's current mData, so the count follows the latest getlistview()
			// result.
			return mData.size();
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
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is passed in; its child views are
			// cached in a ViewHolder on the tag so later reuse skips the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.liushui_list_item,
						null);

				// ICON
				holder.id_icons = (LinearLayout) convertView
						.findViewById(R.id.id_icon);
				// 类别
				holder.f_name = (TextView) convertView
						.findViewById(R.id.headertitle);
				// 日期标题
				holder.s_date = (TextView) convertView
						.findViewById(R.id.datetitle);
				// 备注
				holder.s_other = (TextView) convertView
						.findViewById(R.id.id_comments);
				// 金额
				holder.s_money = (TextView) convertView
						.findViewById(R.id.headervalue);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 赋值
			holder.id_icons.setBackgroundResource((Integer) mData.get(position)
					.get("id_icons"));
			holder.f_name.setText((String) mData.get(position).get("f_name"));
			holder.s_date.setText((String) mData.get(position).get("s_date"));
			holder.s_other.setText(mData.get(position).get("z_name")
					+ " " + mData.get(position).get("s_other"));
			// Rows whose s_s2z is "S" after trimming show the amount in red; every other row shows
			// it with a leading minus sign in green.
			if (mData.get(position).get("s_s2z").toString().trim().equals("S")) {
				holder.s_money.setText((String) mData.get(position).get(
						"s_money"));
				holder.s_money.setTextColor(Color.RED);
			} else {
				holder.s_money.setText("-"
						+ mData.get(position).get("s_money"));
				holder.s_money.setTextColor(Color.parseColor("#008000"));
			}

			// 返回
			return convertView;
		}

	}

	// 几个组件
	public final class ViewHolder {
		public LinearLayout id_icons;
		public TextView f_name;
		public TextView s_date;
		public TextView s_other;
		public TextView s_money;
	}
}
