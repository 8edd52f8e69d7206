/*
 * Builds a fixed list of four search categories and shows it in a ListView. get_List zips parallel
 * icon, name and description arrays into maps keyed s_icon, s_name and s_info. Get_MianLoad stores
 * that list in the shared static mData before attaching the adapter, which reads mData for its row
 * count and text.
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

public class Search_Main {
	/**
	 * Shared by every MyAdapter instance; each Get_MianLoad call replaces it for all of them.
	 */
	private static List<Map<String, String>> mData;
	
	/** 加载查询主页面列表 **/
	public static void Get_MianLoad(Context context,ListView main) {
		mData = get_List();
		MyAdapter adapter = new MyAdapter(context);
		main.setAdapter(adapter);
	}
	
	public static List<Map<String, String>> get_List() {
		Integer[] image_array = {R.drawable.tab_1,R.drawable.tab_2,
				R.drawable.tab_3,R.drawable.tab_4};
		String[]  name_array = new String[]{"流水查询","转账查询","借款查询","还款查询"};
		String[]  info_array = new String[]{"查询你的收入和支出明细","查询你的转账明细",
				"查询你的借款明细","查询你的还款明细"};
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// The three arrays are parallel; image_array's length drives the loop, so the name and info
		// arrays need at least as many entries.
		for (int i = 0; i < image_array.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Map values are Strings, so the drawable resource id is stored as its decimal text.
			map.put("s_icon", image_array[i].toString());
			map.put("s_name", name_array[i]);
			map.put("s_info", info_array[i]);
			data.add(map);
		}

		return data;
	}
	
	public static class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
		/* 构造函数 */
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// mData must already be set by Get_MianLoad, otherwise this dereferences null.
			return mData.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 观察上面的移为可以发现ListView对convertView做了复用的处理,不必每次重新加载布局
			ViewHolder holder = null;
			// A new row is inflated only when ListView has no recycled view, and the holder caches
			// both TextView lookups for later reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.search_main_list_item, null);
				holder.s_name = (TextView) convertView.findViewById(R.id.s_txt1);
				holder.s_info = (TextView) convertView.findViewById(R.id.s_txt3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The position maps straight to an index in mData, so rows appear in the array order
			// from get_List.
			holder.s_name.setText(mData.get(position).get("s_name"));
			holder.s_info.setText(mData.get(position).get("s_info"));
			return convertView;
		}
	}

	public final static class ViewHolder {
		public TextView s_name;
		public TextView s_info;
	}
}
