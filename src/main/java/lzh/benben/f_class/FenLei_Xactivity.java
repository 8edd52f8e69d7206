/*
 * Manages the subclasses of one parent class: it lists them, adds new ones, renames and deletes
 * them. onCreate reads "s2z" (0 expense, 1 income) and the parent "s_id", builds sqlstr once, and
 * datelist reruns that query after every change. s_xid is shared between the handlers: "add" makes
 * saved insert a row, while a row id taken from the context menu makes it rename that row. The add
 * and rename dialogs both depend on saved's boolean result to decide whether they may close.
 */
package lzh.benben.f_class;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class FenLei_Xactivity extends Activity {

	public ListView listView;
	public List<Map<String, Object>> mData;
	/**
	 * The parent class id from the intent; the list query filters on it, and new rows store it as
	 * s_fid.
	 */
	public String s_id;
	/**
	 * Holds either "add" or the x_id of the row chosen in the context menu, and saved branches on
	 * it.
	 */
	public String s_xid;
	private EditText input;
	private EditText input1;

	private Dialog xdialog;
	private Dialog edialog;
	public String sqlstr = "";
	/**
	 * Set to 0 or 1 from the "s2z" extra; any other value leaves sqlstr empty and s2zstr null.
	 */
	public Integer s2z;
	public String s2zstr;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fenlei_d_activity);
		context = this;

		listView = (ListView) findViewById(R.id.f_dsys_listview);

		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		TextView title = (TextView) this.findViewById(R.id.title_f_sys);

		Bundle bundle = getIntent().getExtras();

		
		s2z = bundle.getInt("s2z");
		s_id = bundle.getString("s_id");

		// Both cases build the same query and differ only in the title and in the kind code
		// s2zstr, which saved writes into new rows.
		switch (s2z) {
		case 0:
			sqlstr = "select s_id as x_id,f_name as xname from s_class where s_fid='"
					+ quoteSql(s_id) + "'";
			title.setText("支出小分类管理");
			s2zstr = "Z";
			break;
		case 1:
			sqlstr = "select s_id as x_id,f_name as xname from s_class where s_fid='"
					+ quoteSql(s_id) + "'";
			title.setText("收入小分类管理");
			s2zstr = "S";
			break;
		}
		datelist(sqlstr);
	}

	/**
	 * String.valueOf turns null into the text "null" before single quotes are doubled; for
	 * example, it's becomes it''s.
	 */
	private static String quoteSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	public void back_click(View v) {
		finish();
	}

	public void add_click(View v) {

		// Marks the dialog as an insert; this reset is needed because an earlier rename leaves a
		// row id in s_xid.
		s_xid = "add";

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				// mShowing=false keeps the dialog open after an invalid entry, true lets it close
				Boolean result = saved(input.getText().toString(), s_xid);
				if (result) {
					datelist(sqlstr);
					try {
						Field field = xdialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(xdialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						Field field = xdialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(xdialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		// Cancel sets the flag back to true so the dialog closes even when an earlier empty entry
		// left it false.
		DialogInterface.OnClickListener closedialog = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				try {

					Field field = xdialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");

					field.setAccessible(true);

					field.set(xdialog, true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		input = new EditText(this);
		xdialog = new AlertDialog.Builder(this).setTitle("请输入小类名称")
				.setIcon(R.drawable.tabbar_lamp).setView(input)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", closedialog).show();
	}

	/**
	 * Returns true only for a non-empty name, after it has been written; the toast shows either
	 * the success text or the empty-name error. The insert/update choice comes from the field
	 * s_xid, while xid is used only as the row id in the update.
	 */
	public Boolean saved(String xm, String xid) {

		Boolean e_rr = true;
		String e_txt = "保存成功！";
		
		if (xm.length() == 0) {
			e_rr = false;
			e_txt = "错误提示：分类名称，不能为空!";
		}
		if (e_rr) {

			// escape quotes so the name cannot break out of the SQL literal
			String xmSql = xm.replace("'", "''");

			if (s_xid.equals("add")) {

				 DBHelper dbHelper = new DBHelper(this);

				// A new row gets a GUID from the helper as s_id, the parent id as s_fid, and
				// s2zstr as its kind.
				String gid =  dbHelper.GetGUID(null);

				String sqlstr = "insert into s_class (s_id,s_fid,f_name,s_s2z) values ('"
						+ gid + "','" + quoteSql(s_id) + "','" + xmSql + "','" + s2zstr + "')";
				dbHelper.execsqlstr(sqlstr);

			} else {

				DBHelper dbHelper = new DBHelper(this);

				String sqlstr = "update s_class set f_name='" + xmSql
						+ "' where s_id='" + xid + "'";

				dbHelper.execsqlstr(sqlstr);

			}
		}
		Toast.makeText(this, e_txt, Toast.LENGTH_SHORT).show();
		return e_rr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// A missing data intent or flag throws, and the catch reloads anyway; only a result
			// whose "res_ok" is something other than "ok" skips the reload.
			Bundle bundle = data.getExtras();
			String ok_flag = bundle.getString("res_ok");
			if (ok_flag.equals("ok")) {
				datelist(sqlstr);
			}
		} catch (Exception e) {
			datelist(sqlstr);
		}

	}

	public void datelist(String sqlstr) {
		DBHelper dbHelper = new DBHelper(this);
		mData = dbHelper.getQueryFenLei_List(sqlstr, null);

		SimpleAdapter adapter = new SimpleAdapter(this, mData,
				R.layout.fenlei_list_item, new String[] { "xname", "x_id" },
				new int[] { R.id.fenlei_item_txt1 });
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.liushui_menu, menu);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean flag = true;
		AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// The pressed row's id is stored before the switch so the dialog callbacks, which run
		// later, can read it from s_xid.
		s_xid = mData.get(itemInfo.position).get("x_id").toString();

		switch (item.getItemId()) {
		case R.id.editTeam:

			DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

					Boolean result = saved(input1.getText().toString(), s_xid);
					if (result) {
						datelist(sqlstr);

						try {
							Field field = edialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(edialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							Field field = edialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(edialog, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};

			DialogInterface.OnClickListener closedialog1 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					try {
						Field field = edialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(edialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			input1 = new EditText(this);
			// The rename field starts out with the current name.
			input1.setText(mData.get(itemInfo.position).get("xname").toString());
			edialog = new AlertDialog.Builder(this).setTitle("请输入大类名称")
					.setIcon(R.drawable.tabbar_lamp).setView(input1)
					.setPositiveButton("确定", listener1)
					.setNegativeButton("取消", closedialog1).show();

			flag = true;
			break;
		case R.id.deleteTeam:

			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage("会删除该分类下所相关信息！");
			builder1.setTitle("删除大类");

			builder1.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();

							// Both deletes share one opened helper through execsqlstr_noopen:
							// first the s_szinfo rows whose s_fid is this class, then the class
							// row itself.
							DBHelper dbHelper = new DBHelper(context);
							dbHelper.open();

							String sqlstr = "delete from s_szinfo where s_fid='"
									+ s_xid + "'";
							dbHelper.execsqlstr_noopen(sqlstr);

							sqlstr = "delete from s_class where s_id='" + s_xid
									+ "'";

							dbHelper.execsqlstr_noopen(sqlstr);
							dbHelper.close();

							Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT)
									.show();

							// Qualified with the activity because the local sqlstr here holds the
							// delete statement, not the list query.
							datelist(FenLei_Xactivity.this.sqlstr);
						}
					});
			builder1.setNegativeButton("取消",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

			flag = true;
			break;

		default:
			// Menu items other than edit and delete go to the default handling.
			flag = super.onContextItemSelected(item);
			break;
		}
		return flag;

	}
}
