/*
 * Builds the settings menu shown in a ListView. get_List turns two parallel string arrays into a
 * list of maps keyed "s_name" and "s_info". Get_SysLoad stores that list in the static mData_set
 * and attaches a MyAdapter_set, whose rows read straight from that static list. Get_SysLoad has to
 * run before the adapter is asked for rows, since getCount and getView read mData_set, which stays
 * null until then.
 */
package lzh.benben;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetSys_Main {

	/**
	 * Shared by every MyAdapter_set instance; each call to Get_SysLoad replaces it with a freshly
	 * built list.
	 */
	private static List<Map<String, String>> mData_set;

	public SetSys_Main() {
		super();
	}

	public static void Get_SysLoad(Context context, ListView listView) {

		mData_set = get_List();
		MyAdapter_set adapter = new MyAdapter_set(context);
		listView.setAdapter(adapter);

	}

	public static List<Map<String, String>> get_List() {
		// The entries pair by index with this_name_info, so both arrays must keep the same length
		// and order; the loop takes its bound from this_name alone.
		String[] this_name = { "软件注册", "登陆设置", "收入分类", "支出分类","人员管理","数据备份与还原","检查更新","关于我们" };
		String[] this_name_info = {"购买序列号，永久使用,本软件无须联网。","设定是否启用登陆密码", "管理收入分类，方便统计查询", "管理支出分类，方便统计查询",
				"管理人员信息", "为了数据安全，建议定期备份数据", "更新软件到最新版本", "了解一下笨笨记账本Android版" };

		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < this_name.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("s_name", this_name[i]);
			map.put("s_info", this_name_info[i]);
			data.add(map);
		}
		return data;

	}

	public final static class ViewHolder {
		public TextView s_name;
		public TextView s_info;
	}

	public static class MyAdapter_set extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter_set(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mData_set.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * A recycled row arrives as convertView with its ViewHolder in the tag, so only new rows
		 * are inflated and searched for their two text views; either way both texts are then
		 * overwritten for the current position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.setsys_main_list_item,
						null);
				holder.s_name = (TextView) convertView.findViewById(R.id.set_txt1);
				holder.s_info = (TextView) convertView.findViewById(R.id.set_txt3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.s_name.setText(mData_set.get(position).get("s_name"));
			holder.s_info.setText(mData_set.get(position).get("s_info"));

			return convertView;
		}

	}


}
