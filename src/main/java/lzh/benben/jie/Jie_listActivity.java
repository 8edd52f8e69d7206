/*
 * Shows loan records from the v_jie view one week at a time, with totals of borrowed and lent
 * amounts. The field sqlstr holds the current WHERE fragment. It starts as the current
 * Monday-to-Sunday range, shang_click and xia_click shift that range by seven days, and a result
 * from the search screen can replace it with its own fragment. getlistview runs the list query and
 * calls get_sz twice for the sums, all using sqlstr. A long press on a row either opens it for
 * editing in another screen or deletes it from s_jie and reloads.
 */
package lzh.benben.jie;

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

public class Jie_listActivity extends Activity {
	private List<Map<String, Object>> mData;
	private ListView listView;
	/**
	 * Day offset of the shown week from the current week; it only changes in steps of 7.
	 */
	private Integer week_i = 0;
	/**
	 * j_id of the row most recently chosen from the context menu.
	 */
	private String s_id = "0";
	private TextView title_r;
	/**
	 * WHERE fragment without the keyword, shared by the list query and both sums.
	 */
	private String sqlstr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liushu_activity);
		TextView title_l = (TextView) this.findViewById(R.id.search_title);
		title_l.setText("借款明细");
		title_r = (TextView) this.findViewById(R.id.search_title_r);
		title_r.setText(getStarWeekday(week_i)+"~"+getEndWeekday(week_i));
		listView = (ListView) findViewById(R.id.liushu_listview);
		registerForContextMenu(listView);
		sqlstr = "j_date between '"+ getStarWeekday(week_i) + "'  and '" + getEndWeekday(week_i) + "'";
		getlistview();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// If the launched screen returns no Intent, data is null. The exception is caught and
			// the list stays as it was.
			Bundle bundle = data.getExtras();
			String str = bundle.getString("sql_ok");
			String all_sqlstr = bundle.getString("sql_str");
			if (str.equals("ok")) {
				// An sql_str of "ok" keeps the current filter and only reloads.
				if (!all_sqlstr.equals("ok")) {
					sqlstr = all_sqlstr;
					title_r.setText(bundle.getString("t_date"));
				}
				getlistview();
			}
		} catch (Exception e) {
		}
	}

	public void getlistview() {
		String sqlstr1 = "select j_id,j_money,z_name,r_name,j_date,j_other,j_class from v_jie where "+ sqlstr;
		DBHelper myDBHelper = new DBHelper(Jie_listActivity.this);
		// mData is rebuilt on each call, and a new adapter is set so the list reads the fresh
		// rows.
		mData = myDBHelper.getQueryJie_List(sqlstr1, null);
		MyAdapter adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		String sr = get_sz("S");
		String zc = get_sz("Z");
		// Balance = borrowed ("S") minus lent ("Z"), shown with two decimals like the sums.
		Double yud = Double.parseDouble(sr) - Double.parseDouble(zc);
		TextView title2 = (TextView) this.findViewById(R.id.search_title2);
		title2.setText("借入：" + sr + " - 借出：" + zc + " = "+ new DecimalFormat("0.00").format(yud));
	}

	public String get_sz(String s2z) {
		String sr_sum = "0.00";
		try {
			DecimalFormat df = new DecimalFormat("0.00");
			DBHelper myDBHelper1 = new DBHelper(Jie_listActivity.this);
			myDBHelper1.open();
			// s2z is "S" for borrowed or "Z" for lent. Appending sqlstr limits the sum to the same
			// rows the list shows.
			Cursor sc = myDBHelper1.getcursor_z("select sum(j_money) as sr_m from v_jie where j_class='" + s2z+ "' and " + sqlstr);
			// If there is no row the result is 0.00, and any exception also leaves 0.00 in place.
			if (!sc.moveToFirst())
				sr_sum = "0.00";
			else
				sr_sum = df.format(sc.getDouble(0));
			if (!sc.isClosed())
				sc.close();
			myDBHelper1.close();
		} catch (Exception e) {
		}
		return sr_sum;
	}

	public void shang_click(View v) {
		// Moves back one week. For example, week_i going from 0 to -7 moves both bounds seven days
		// earlier.
		week_i -= 7;
		title_r.setText(getStarWeekday(week_i)+"~"+getEndWeekday(week_i));
		sqlstr = "j_date between '"+ getStarWeekday(week_i) + "'  and '" + getEndWeekday(week_i) + "'";
		getlistview();
	}

	public void xia_click(View v) {
		week_i += 7;
		title_r.setText(getStarWeekday(week_i)+"~"+getEndWeekday(week_i));
		sqlstr = "j_date between '"+ getStarWeekday(week_i) + "'  and '" + getEndWeekday(week_i) + "'";
		getlistview();
	}
	
	public void gaoji_click(View v){
		Intent _intent = new Intent();
		_intent.setClass(this, Jie_SearchActivity.class);
		_intent.putExtra("j2h", "J");
		startActivityForResult(_intent, 1);
	}

	public void back_click(View v) {
		this.finish();
	}

	public String getStarWeekday(int xxi) {
		// Start of the week is today, plus the offset to this week's Monday, plus xxi. For
		// example, on a Wednesday with xxi of -7 that is today minus 9 days, which is last week's
		// Monday.
		int mondayPlus = this.getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(GregorianCalendar.DATE, xxi + mondayPlus);
		Date monday = currentDate.getTime();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(monday);
	}

	public String getEndWeekday(int xxi) {
		int mondayPlus = this.getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// Six days after the start date gives that week's Sunday.
		currentDate.add(GregorianCalendar.DATE, xxi + mondayPlus + 6);
		Date sunday = currentDate.getTime();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(sunday);
	}

	private int getMondayPlus() {
		Calendar cd = Calendar.getInstance();
		// 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 因为按中国礼拜一作为第一天所以这里减1
		// Offset from today back to this week's Monday: Monday gives 0, Sunday gives -6, and any
		// other day gives 1 - dayOfWeek. For example, Thursday (4) gives -3.
		if (dayOfWeek == 1) {
			return 0;
		} else if (dayOfWeek == 0) {
			return -6;
		} else {
			return 1 - dayOfWeek;
		}
	}

	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.liushui_menu, menu);
	}

	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.position indexes mData, which matches the adapter's row order.
		s_id = mData.get(info.position).get("j_id").toString();
		switch (item.getItemId()) {
		case R.id.editTeam:
			Intent _intent = new Intent();
			_intent.setClass(this, Jie_AddActivity.class);
			_intent.putExtra("j2h", "J");
			_intent.putExtra("s_id", s_id);
			// Request code 1 routes the return through onActivityResult, the same as the search
			// screen.
			startActivityForResult(_intent, 1);
			break;
		case R.id.deleteTeam:
			DBHelper myDBHelper = new DBHelper(this);
			myDBHelper.open();
			// Deletes the row from the table s_jie by j_id, then reloads so both the list and the
			// sums drop it.
			myDBHelper.execsqlstr_noopen("delete from s_jie where j_id='"
					+ s_id + "'");
			myDBHelper.close();
			Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
			getlistview();
			break;
		default:
			ret = super.onContextItemSelected(item);
			break;
		}
		return ret;
	}

	public final class ViewHolder {
		public LinearLayout id_icons;
		public TextView j_name, j_other, j_date, j_money;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		/**
		 * Not used for lookups; getView reads rows straight from mData by position.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only once per
			// inflated view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.liushui_list_item,
						null);
				holder.id_icons = (LinearLayout) convertView
						.findViewById(R.id.id_icon);
				holder.j_name = (TextView) convertView
						.findViewById(R.id.headertitle);
				holder.j_date = (TextView) convertView
						.findViewById(R.id.datetitle);
				holder.j_other = (TextView) convertView
						.findViewById(R.id.id_comments);
				holder.j_money = (TextView) convertView
						.findViewById(R.id.headervalue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.j_name.setText((String) mData.get(position).get("r_name"));
			holder.j_date.setText((String) mData.get(position).get("j_date"));
			holder.j_other.setText(mData.get(position).get("z_name")+ "    "+ mData.get(position).get("j_other"));
			// Class S (borrowed) shows the amount in red with the jie_r icon. Any other class
			// shows it negated in green with jie_c.
			if (mData.get(position).get("j_class").toString().trim()
					.equals("S")) {
				holder.j_money.setText((String) mData.get(position)
						.get("j_money"));
				holder.j_money.setTextColor(Color.RED);
				holder.id_icons.setBackgroundResource(R.drawable.jie_r);
			} else {
				holder.j_money.setText("-"
						+ mData.get(position).get("j_money"));
				holder.j_money.setTextColor(Color.parseColor("#008000"));
				holder.id_icons.setBackgroundResource(R.drawable.jie_c);
			}
			return convertView;
		}
	}
}
