/*
 * Fills the report grid with one cell per report name, each pairing the same tab_2 icon with its
 * text through a SimpleAdapter.
 */
package lzh.benben;

import android.content.Context;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 报表 page: the five reports, in the order Main's grid click handler opens them. */
public class Chart_Main {

	public static void get_chart(Context context, GridView grid) {
		String[] name_array = { "账户报表", "收入图表", "支出图表", "收入分类", "支出分类" };
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String name : name_array) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("item_image", R.drawable.tab_2);
			map.put("item_text", name);
			data.add(map);
		}
		// The key array and the view id array pair by position: item_image binds to item_iamge and
		// item_text to item_text, so both arrays must keep the same order.
		grid.setAdapter(new SimpleAdapter(context, data, R.layout.main_button_item,
				new String[] { "item_image", "item_text" },
				new int[] { R.id.item_iamge, R.id.item_text }));
	}
}
