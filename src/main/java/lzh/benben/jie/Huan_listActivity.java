/*
 * Shows repayment records for a Monday-to-Sunday week, or for a filter returned by the search
 * screen, with the "in" (class S) and "out" (class Z) totals and their difference. The current
 * WHERE fragment is kept in sqlstr and shared by getlistview, which fills the list, and get_sz,
 * which sums one class. Every path that changes the filter reassigns sqlstr first and then calls
 * getlistview. Week navigation steps week_i, a day offset, by seven and rebuilds the fragment from
 * getStarWeekday and getEndWeekday. A long press offers edit, which opens the entry screen and
 * reloads through onActivityResult, or delete, which removes the record and reloads at once.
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
import android.view.MenuInflater;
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

/**
 * 还款列表
 */
public class Huan_listActivity extends Activity {
    private ListView listView;
    private List<Map<String, Object>> mData;
    /**
     * Day offset added to this week's Monday; it moves in steps of 7, one week at a time.
     */
    private Integer week_i = 0;
    private TextView title_r;
    /**
     * Condition placed after "where" in both the list query and the totals queries.
     */
    private String sqlstr;
    /**
     * Id of the row most recently chosen from the context menu.
     */
    private String s_id = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liushu_activity);
        ((TextView) findViewById(R.id.search_title)).setText("\u8fd8\u6b3e\u660e\u7ec6");
        title_r = (TextView) findViewById(R.id.search_title_r);
        title_r.setText(getStarWeekday(week_i) + "~" + getEndWeekday(week_i));

        listView = (ListView) findViewById(R.id.liushu_listview);
        registerForContextMenu(listView); //注册上下文菜单需要用这个方法

        // Dates are zero-padded yyyy-MM-dd, so the string "between" comparison follows calendar
        // order.
        sqlstr = "h_date between '" + getStarWeekday(week_i) + "'  and '" + getEndWeekday(week_i) + "'";

        getlistview();
    }

    @Override
    protected void onActivityResult(int requestcode, int resultCode, Intent data) {
        // The search and edit screens both use request code 1. A null result Intent throws inside
        // the try and is ignored, so backing out leaves the list as it was. When sql_str is "ok",
        // the current filter is kept and the list is only reloaded.
        try{
            super.onActivityResult(requestcode, resultCode, data);
            Bundle bundle = data.getExtras();
            String str = bundle.getString("sql_ok");
            String all_sqlstr = bundle.getString("sql_str");
            if (str.equals("ok")) {
                if (!all_sqlstr.equals("ok")) {
                    sqlstr = all_sqlstr;
                    title_r.setText(bundle.getString("t_date"));
                }
                getlistview();
            }
        }catch (Exception ex){}
    }

    public void getlistview() {
        // The list and both totals are rebuilt on every call, so they always match the current
        // sqlstr.
        String sqlstr1 = "select h_id,h_money,z_name,r_name,h_date,h_other,h_class from v_huan where "+ sqlstr;
        mData = new DBHelper(this).getQueryJie_List(sqlstr1, null);
        MyAdapter adapter = new MyAdapter(this);
        listView.setAdapter(adapter);

        String sr = get_sz("S");
        String zc = get_sz("Z");
        // Example: in "150.00" and out "40.50" give the title total "110.50".
        Double yud =Double.parseDouble(sr)-Double.parseDouble(zc);

        TextView title2 = (TextView) findViewById(R.id.search_title2);
        title2.setText("还入："+sr+" - "+"还出："+zc+" = "+new DecimalFormat("0.00").format(yud));
    }

    /**
     * Returns the formatted sum for one class, or "0.00" when no row comes back or any step
     * throws.
     */
    public String get_sz(String sz) {
        String sr_sum = "0.00";
        try{
            DecimalFormat df = new DecimalFormat("0.00");
            DBHelper db1 = new DBHelper(this);
            db1.open();
            Cursor myBSQCursor = db1.getcursor_z("select sum(h_money) as sr_m from v_huan where h_class='"+sz+"' and "+sqlstr);
            if (!myBSQCursor.moveToFirst())
            {
                sr_sum= "0.00";
            }else{
                sr_sum = df.format(myBSQCursor.getDouble(0));
            }
            if (!myBSQCursor.isClosed())
            {
                myBSQCursor.close();
            }
            db1.close();
        }catch (Exception ex){}
        return sr_sum;
    }

    public void shang_click(View v) {
        // Moves back one week; the title and the filter are both rebuilt from the new offset.
        week_i-=7;
        title_r.setText(getStarWeekday(week_i)+"~"+getEndWeekday(week_i));
        sqlstr = "h_date between '" + getStarWeekday(week_i) + "'  and '" + getEndWeekday(week_i) + "'";
        getlistview();
    }

    public void xia_click(View v) {
        week_i+=7;
        title_r.setText(getStarWeekday(week_i)+"~"+getEndWeekday(week_i));
        sqlstr = "h_date between '" + getStarWeekday(week_i) + "'  and '" + getEndWeekday(week_i) + "'";
        getlistview();
    }

    /**
     * 高级搜索调出 查询窗口
     */
    public void gaoji_click(View v) {
        Intent _intent = new Intent();
        _intent.setClass(this, Jie_SearchActivity.class);
        // The result comes back to onActivityResult under the same request code as edit.
        _intent.putExtra("j2h", "H");
        startActivityForResult(_intent, 1);
    }

    public void back_click(View v) {
        finish();
    }


    /**
     * 得到偏移 i 天后所在周 星期一的日期
     */
    public String getStarWeekday(int i) {
        // Example: on a Thursday getMondayPlus gives -3, so with i = 0 this returns the date three
        // days back, and getEndWeekday adds 6 more days to reach Sunday.
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, mondayPlus + i);
        Date monday = currentDate.getTime();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(monday);
    }

    /**
     * 得到偏移 i 天后所在周 星期天的日期
     */
    public String getEndWeekday(int i) {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, mondayPlus + i + 6);
        Date sunday = currentDate.getTime();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(sunday);
    }

    /**
     * DAY_OF_WEEK counts Sunday as 1, so after subtracting one Sunday is 0 and maps to -6, Monday
     * maps to 0, and other days go back 1 - dayOfWeek days, so weeks always start on Monday.
     */
    private int getMondayPlus() {
        Calendar cd = Calendar.getInstance();
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 1) {
            return 0;
        } else if (dayOfWeek == 0) {
            return -6;
        } else {
            return 1 - dayOfWeek;
        }
    }

    /**
     * 上下文菜单
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        //获得MenuInflater对象，将一个Menu出来显示
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.liushui_menu, menu); //加载指定的菜单布局文件
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        AdapterView.AdapterContextMenuInfo adminfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = adminfo.position;

        // The id is kept in a field and used by both the edit and delete cases.
        s_id = mData.get(position).get("j_id").toString();

        switch (item.getItemId()) {
            case R.id.editTeam://编辑
            {
                Intent _intent = new Intent();
                _intent.setClass(this, Jie_AddActivity.class);
                _intent.putExtra("j2h", "H");
                _intent.putExtra("s_id", s_id);
                startActivityForResult(_intent, 1);
                result = true;
                break;
            }
            case R.id.deleteTeam://删除还款记录
            {
                DBHelper db2 = new DBHelper(this);
                db2.open();
                // Deletes by id from s_huan, then reloads the list and totals right away, with no
                // confirmation step.
                db2.execsqlstr_noopen("delete from s_huan where h_id='"+s_id+"'");
                db2.close();
                Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
                getlistview();
                result = true;
                break;
            }
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }


    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.liushui_list_item, null);
                holder.id_icons = (LinearLayout) convertView.findViewById(R.id.id_icon);
                holder.j_name = (TextView) convertView.findViewById(R.id.headertitle);
                holder.j_date = (TextView) convertView.findViewById(R.id.datetitle);
                holder.j_other = (TextView) convertView.findViewById(R.id.id_comments);
                holder.j_money = (TextView) convertView.findViewById(R.id.headervalue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.j_name.setText((String) mData.get(position).get("r_name"));
            holder.j_date.setText((String) mData.get(position).get("j_date"));

            holder.j_other.setText(mData.get(position).get("z_name") + "    " + mData.get(position).get("j_other"));

            // Class S rows show the amount in red with the jie_r icon; all others get a "-"
            // prefix, green text and the jie_c icon.
            if (mData.get(position).get("j_class").toString().trim().equals("S")) {
                holder.j_money.setText((String) mData.get(position).get("j_money"));
                holder.j_money.setTextColor(Color.RED);
                holder.id_icons.setBackgroundResource(R.drawable.jie_r);
            } else {
                holder.j_money.setText("-" + mData.get(position).get("j_money"));
                holder.j_money.setTextColor(Color.parseColor("#008000"));
                holder.id_icons.setBackgroundResource(R.drawable.jie_c);
            }
            return convertView;
        }
    }

    public final class ViewHolder {
        public LinearLayout id_icons;
        public TextView j_name;
        public TextView j_date;
        public TextView j_other;
        public TextView j_money;
    }

}
