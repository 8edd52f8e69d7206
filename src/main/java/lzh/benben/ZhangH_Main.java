/*
 * Helpers for the account screen. getZhangH loads each row of s_zhanghu into the static mData and
 * binds a MyAdapter that shows each account's icon, name and balance, coloured by sign.
 * getCreatDate recomputes every account's balance z_yu from its opening amount and the totals of
 * the income, expense, borrow, repayment and transfer views, so the lists and sums show current
 * figures only after it has run. get_allsum and get_sz open DBHelper on the context saved in con,
 * which only getZhangH sets, so they depend on getZhangH being called first.
 */
package lzh.benben;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import lzh.benben.sql.DBHelper;

public class ZhangH_Main extends Main {

	public TextView xtxt;

	public ZhangH_Main() {
		super();
		this.xtxt = (TextView) findViewById(R.id.zh_b_sum);
	}

	/**
	 * Static, so it is shared by every adapter and helper here; each getZhangH call replaces both
	 * mData and con.
	 */
	public static List<Map<String, Object>> mData;
	public static Context con;

	public static void getZhangH(Context context, ListView listview) {

		con = context;
		// The adapter reads the keys "id_icons", "s_name" and "s_yum" from each map, so
		// getZhangH_List must supply them for every row.
		String sqlstr1 = "select z_id,z_name,z_class,z_yu as yu_m from s_zhanghu";
		DBHelper dbHelper = new DBHelper(context);
		mData = dbHelper.getZhangH_List(sqlstr1, null);
		MyAdapter adapter = new MyAdapter(context);
		listview.setAdapter(adapter);

	}

	public static void get_allsum(TextView vv) {
		// The pattern "0.00" always gives two decimals, e.g. 1234.5 becomes "1234.50"; no row or
		// any exception leaves the text at "0.00".
		DecimalFormat df = new DecimalFormat("0.00");
		String sr_sum = "0.00";
		try {
			DBHelper dbHelper1 = new DBHelper(con);

			dbHelper1.open();
			Cursor sc = dbHelper1
					.getcursor_z("select sum(z_yu) as sr_m from s_zhanghu");
			if (!sc.moveToFirst()) {
				sr_sum = "0.00";
			} else {
				sr_sum = df.format(sc.getDouble(0));
			}

			if (!sc.isClosed()) {
				sc.close();
			}
			dbHelper1.close();
		} catch (Exception e) {
		}

		vv.setText("你的账户总余额为："+sr_sum);

	}
	public static String get_sz(String zid,String s2z){
		DecimalFormat df = new DecimalFormat("0.00");
		String sr_sum = "0.00";
		try {
			DBHelper dbHelper1 = new DBHelper(con);

			dbHelper1.open();
			Cursor sc = dbHelper1
					.getcursor_z("select sum(s_money) as sr_m from v_szinfo where s_s2z='"+s2z+"' and zh_id='"+zid+"' and s_date between datetime('now','start of month','+1 second') and datetime('now','start of month','+1 month','-1 second')");
			if (!sc.moveToFirst()) {
				sr_sum = "0.00";
			} else {
				sr_sum = df.format(sc.getDouble(0));
			}

			if (!sc.isClosed()) {
				sc.close();
			}
			dbHelper1.close();
		} catch (Exception e) {
		}
		
		return sr_sum;
	}
	public static void getCreatDate(Context con) {

		DBHelper dbHelper = new DBHelper(con);
		// The connection is opened once here, before the statements, and closed after the last of
		// them.
		dbHelper.open();
		
		// The order of these statements matters: an account with no matching rows gets NULL from
		// the eight subquery updates, the next eight turn those NULLs into 0, and only then does
		// the final sum run, since any NULL term would make z_yu NULL.
		dbHelper.execsqlstr_noopen("update s_zhanghu set z_zm =(select sum(s_money) from v_szinfo  where  v_szinfo.s_s2z='Z' and s_zhanghu.z_id=v_szinfo.zh_id)");
		dbHelper.execsqlstr_noopen("update s_zhanghu set s_sm =(select sum(s_money) from v_szinfo  where  v_szinfo.s_s2z='S' and s_zhanghu.z_id=v_szinfo.zh_id)");
		dbHelper.execsqlstr_noopen("update s_zhanghu set s_hm =(select sum(h_money) from v_huan  where  v_huan.h_class='S' and s_zhanghu.z_id=v_huan.zh_id)");
		dbHelper.execsqlstr_noopen("update s_zhanghu set z_hm =(select sum(h_money) from v_huan  where  v_huan.h_class='Z' and s_zhanghu.z_id=v_huan.zh_id)");
		dbHelper.execsqlstr_noopen("update s_zhanghu set z_jm =(select sum(j_money) from v_jie  where  v_jie.j_class='Z' and s_zhanghu.z_id=v_jie.zh_id)");
		dbHelper.execsqlstr_noopen("update s_zhanghu set s_jm =(select sum(j_money) from v_jie  where  v_jie.j_class='S' and s_zhanghu.z_id=v_jie.zh_id)");
		dbHelper.execsqlstr_noopen("update s_zhanghu set zr_m =(select sum(z_money) from v_zhuanz  where s_zhanghu.z_id=v_zhuanz.zr_id)");
		dbHelper.execsqlstr_noopen("update s_zhanghu set zc_m =(select sum(z_money) from v_zhuanz  where   s_zhanghu.z_id=v_zhuanz.zc_id)");		
		 dbHelper.execsqlstr_noopen("update s_zhanghu set z_zm=0 where z_zm is null"); //支出金额
		 dbHelper.execsqlstr_noopen("update s_zhanghu set s_sm=0 where s_sm is null"); //收入金额
		 dbHelper.execsqlstr_noopen("update s_zhanghu set s_jm=0 where s_jm is null"); //收借金额
		 dbHelper.execsqlstr_noopen("update s_zhanghu set z_jm=0 where z_jm is null"); //支借金额
		 dbHelper.execsqlstr_noopen("update s_zhanghu set s_hm=0 where s_hm is null"); //收还金额
		 dbHelper.execsqlstr_noopen("update s_zhanghu set z_hm=0 where z_hm is null"); //支还金额
		 dbHelper.execsqlstr_noopen("update s_zhanghu set zr_m=0 where zr_m is null"); //转入金额
		 dbHelper.execsqlstr_noopen("update s_zhanghu set zc_m=0 where zc_m is null"); //转出金额
		
		// Example: z_chumoney 100, s_sm 50, s_jm 20, s_hm 10, zr_m 30, zc_m 5, z_zm 40, z_hm 15,
		// z_jm 25 give 100+50+20+10+30-5-40-15-25 = 125.
		dbHelper.execsqlstr_noopen("update s_zhanghu set z_yu=(z_chumoney+s_sm+s_jm+s_hm+zr_m-zc_m-z_zm-z_hm-z_jm)");
		dbHelper.close();

	}

	public static class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.zhangh_main_item, null);
				holder.id_icons = (LinearLayout) convertView.findViewById(R.id.zh_icon);
				holder.s_name = (TextView) convertView.findViewById(R.id.zh_name);
				holder.s_yum = (TextView) convertView.findViewById(R.id.zh_yum);
				holder.s_byu = (TextView) convertView.findViewById(R.id.zh_byu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The stored value is a drawable resource id, set as the row icon's background.
			holder.id_icons.setBackgroundResource((Integer) mData.get(position).get("id_icons"));
			holder.s_name.setText((String) mData.get(position).get("s_name"));
			// The balance is parsed only to pick its colour: red for zero or more, green (#008000)
			// when negative; text that is not a number throws here.
			double zhyu=Double.parseDouble(mData.get(position).get("s_yum").toString());
			
		
			holder.s_yum.setText(mData.get(position).get("s_yum").toString());
            if(zhyu>=0)
            	holder.s_yum.setTextColor(Color.RED);
            else
            	holder.s_yum.setTextColor(Color.parseColor("#008000"));

			return convertView;
		}

	}

	public final static class ViewHolder {
		public LinearLayout id_icons;
		public TextView s_name;
		public TextView s_yum;
		public TextView s_byu;
	}
}
