/*
 * Lets the user pick one category of the kind given by the "s2z" extra and hands it back to the
 * caller. initData loads top-level classes (s_fid=0) into parentList and then, for each of them,
 * its subclasses into allchildList at the same index. MyAdapter reads both lists to draw the
 * two-level tree. A child click, a row in the frequent-use list, or the back button each end in
 * setResult with RESULT_FIRST_USER and finish. New categories are added through
 * FenLei_Addactivity, and when it reports "ok" both lists and the adapter are rebuilt.
 */
package lzh.benben.f_class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

/**
 * Category picker. Top-level classes of one kind are shown as groups, with their subclasses as
 * children. The chosen name and id go back to the caller with result code RESULT_FIRST_USER.
 */
public class FenLei_S2ZActivity extends Activity {


	/**
	 * Subclasses per group, kept in step with parentList: allchildList.get(i) holds the children
	 * of parentList.get(i).
	 */
	private List<List<Map<String, Object>>> allchildList;

	private List<Map<String, Object>> parentList;

	private ExpandableListView elistview;
	/**
	 * Rows behind the frequent-use list, kept so its item click can map a position back to a name
	 * and id.
	 */
	private List<Map<String, Object>> mdata;

	/**
	 * Replaced in onCreate by the "s2z" extra, which must be present for the equals check there;
	 * "Z" gives the expense title and any other value gives the income one.
	 */
	private String s2z = "Z";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fenlei_s2zactivity);

		// 获得参数值
		Bundle bundle = getIntent().getExtras();

		s2z = bundle.getString("s2z");
		TextView title = (TextView) this.findViewById(R.id.f_class_title);
		if (s2z.equals("Z")) {
			title.setText("请选择支出分类");
		} else {
			title.setText("请选择收入分类");
		}

		// initData replaces parentList but appends to allchildList, so allchildList has to start
		// empty for index i to match in both lists.
		parentList = new ArrayList<Map<String, Object>>();
		allchildList = new ArrayList<List<Map<String, Object>>>();
		// 初始化父级和二级数据
		initData();

		elistview = (ExpandableListView) findViewById(R.id.f_s2z_listview);
		// Null removes the default expand arrow; getGroupView draws its own f_1/f_2 icon instead.
		elistview.setGroupIndicator(null);
		MyAdapter adapter = new MyAdapter(FenLei_S2ZActivity.this);

		elistview.setAdapter(adapter);

		// 设置事件监听
		elistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The group and child positions index allchildList directly; returning true marks
				// the click as handled.
				Map<String, Object> child = allchildList.get(groupPosition).get(childPosition);
				fclass_reset(child.get("xname").toString(), child.get("x_id").toString());
				return true;
			}
		});
		elistview
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// getCount counts flat rows, including visible children, and is never less
						// than the group count, so every group other than the expanded one is
						// reached and collapsed.
						for (int i = 0; i < elistview.getCount(); i++) {
							if (groupPosition != i) {// 关闭其他分组
								elistview.collapseGroup(i);
							}
						}

					}
				});

	}

	/**
	 * Going back also uses result code RESULT_FIRST_USER, with "0" as both name and id. The caller has to tell a
	 * cancel from a pick by these values.
	 */
	public void back_click(View v) {
		Intent _intent = new Intent();
		_intent.putExtra("res_name", "0");
		_intent.putExtra("res_id", "0");
		FenLei_S2ZActivity.this.setResult(RESULT_FIRST_USER, _intent);
		finish();
	}

	public void add_click(View v) {
		Intent _intent = new Intent();
		_intent.setClass(FenLei_S2ZActivity.this, FenLei_Addactivity.class);
		_intent.putExtra("s2z", s2z);
		startActivityForResult(_intent, 1);
	}

	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// If data is null or has no "res_ok", this throws and the empty catch swallows it,
			// leaving the current tree unchanged.
			Bundle bundle = data.getExtras();
			String ok_flag= bundle.getString("res_ok");
			if(ok_flag.equals("ok")){

				// The tree is rebuilt from scratch with a new adapter, because initData appends to
				// allchildList and MyAdapter reads the fields directly.
				parentList = new ArrayList<Map<String, Object>>();
				allchildList = new ArrayList<List<Map<String, Object>>>();
				// 初始化父级和二级数据
				initData();

				elistview.setGroupIndicator(null);
				MyAdapter adapter = new MyAdapter(FenLei_S2ZActivity.this);

				elistview.setAdapter(adapter);

			}
		} catch (Exception e) {
		}

	}

	public void cy_click(View v) {

		Button b_txt = (Button) findViewById(R.id.cy_button);
		ListView listView = (ListView) findViewById(R.id.f_cy_list);
		// The button's own label holds the mode: "常用分类" means the tree is showing, so this
		// switches to the frequent-use list and reloads it each time.
		if (b_txt.getText().equals("常用分类")) {
			listView.setVisibility(View.VISIBLE);
			elistview.setVisibility(View.GONE);

			b_txt.setText("全部分类");
			cy_list(null);
		} else {
			listView.setVisibility(View.GONE);
			elistview.setVisibility(View.VISIBLE);
			b_txt.setText("常用分类");

		}

	}

	public void cy_list(View v) {
		ListView listView = (ListView) findViewById(R.id.f_cy_list);

		// Returns up to 15 categories of the current kind, ranked by how many v_szinfo rows use
		// each; for example, ids used 9, 4 and 1 times are listed in that order.
		String sqlstr = " select  f_id as x_id, f_name as xname,count(f_id) as d"
				+ " from v_szinfo where s_s2z='" + s2z.replace("'", "''") + "'"
				+ " group by f_name,f_id order by d desc  limit 0,"
				+ 15;
		DBHelper dbHelper = new DBHelper(FenLei_S2ZActivity.this);
		mdata = dbHelper.getQueryFenLei_List(sqlstr, null);

		// Only one view id is given, so only "xname" is shown; "x_id" stays in mdata for the click
		// handler.
		SimpleAdapter adapter = new SimpleAdapter(this, mdata,
				R.layout.fenlei_list_item, new String[] { "xname", "x_id" },
				new int[] { R.id.fenlei_item_txt1 });
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 添加监听事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						
						String sname = mdata.get(position).get("xname")
								.toString();
						String xid = mdata.get(position).get("x_id").toString();

						fclass_reset(sname, xid);
					}

				});

	}

	/**
	 * All picks end here: the name and id go back as the "res_name" and "res_id" extras.
	 */
	public void fclass_reset(String sname, String xid) {
		Intent _intent = new Intent();
		_intent.putExtra("res_name", sname);
		_intent.putExtra("res_id", xid);
		FenLei_S2ZActivity.this.setResult(RESULT_FIRST_USER, _intent);
		finish();
	}

	public void initData() {

		

		// Top-level classes are the rows with s_fid=0, sorted by name; their s_id becomes x_id,
		// the parent key for the child queries below.
		String sqlstr = " select  s_id as x_id,f_name as xname from s_class where s_s2z='"
				+ s2z.replace("'", "''") + "' and s_fid=0 order by f_name";

		DBHelper dbHelper = new DBHelper(FenLei_S2ZActivity.this);
		parentList = dbHelper.getQueryFenLei_List(sqlstr, null);

		// A single opened helper serves every child query in the loop and is closed after it.
		dbHelper = new DBHelper(FenLei_S2ZActivity.this);
		dbHelper.open();
		
		// There is one query per parent, added in the same order, so allchildList keeps
		// parentList's indices and even a parent without subclasses gets its own entry.
		for (int i = 0; i < parentList.size(); i++) {
			sqlstr = " select  s_id as x_id,f_name as xname  from s_class where s_fid='"
					+ parentList.get(i).get("x_id").toString().replace("'", "''")
					+ "'  order by f_name";
			allchildList.add(dbHelper.getQueryFenLei_z(sqlstr, null));
		}
		dbHelper.close();
	}

	/**
	 * Serves the tree from the activity's parentList and allchildList; every row view is inflated
	 * anew on each call instead of reusing convertView.
	 */
	public class MyAdapter extends BaseExpandableListAdapter {
		LayoutInflater mlayoutInflater;

		MyAdapter(Context context) {
			mlayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return allchildList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			// Ids are plain positions; because hasStableIds returns false, the list does not rely
			// on them across reloads.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View view = mlayoutInflater.inflate(R.layout.fenlei_s2z_item_z,
					null);

			TextView textView = (TextView) view.findViewById(R.id.child);// 绑定Xml中的视图组件

			textView.setText(allchildList.get(groupPosition).get(childPosition)
					.get("xname").toString());// 为视图对象赋值
			

			// The id is also written into a second text view, child_id, next to the name.
			TextView xx = (TextView) view.findViewById(R.id.child_id);// 绑定Xml中的视图组件

			xx.setText(allchildList.get(groupPosition).get(childPosition)
					.get("x_id").toString());// 为视图对象赋值

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return allchildList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return allchildList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			// The group count comes from allchildList, which initData fills with one entry per
			// parent, so it equals parentList's size.
			return allchildList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View view = mlayoutInflater.inflate(R.layout.fenlei_s2z_item_f,
					null);
			TextView textParent = (TextView) view.findViewById(R.id.parend);
			textParent.setText(parentList.get(groupPosition).get("xname")
					.toString());
			
			TextView yy = (TextView) view.findViewById(R.id.parend_id);
			yy.setText(parentList.get(groupPosition).get("x_id")
					.toString());

			ImageView parentImageViw = (ImageView) view// 绑定Xml中的视图组件
					.findViewById(R.id.f_f1_or_f2);

			// f_2 marks an open group and f_1 a closed one.
			if (isExpanded)// ture is Expanded or false is not isExpanded
			{
				parentImageViw.setImageResource(R.drawable.f_2);
			} else {
				parentImageViw.setImageResource(R.drawable.f_1);
			}

			return view;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		/**
		 * Every child can be picked. The pick itself is made by the list's OnChildClickListener
		 * when a child row is clicked.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
