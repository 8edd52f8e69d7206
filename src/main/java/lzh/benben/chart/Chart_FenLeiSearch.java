/*
 * Search form that collects a date range, a set of names from s_renyuan and a grouping level, then
 * builds a summary query and hands it back to the caller. The TextViews both show the choices and
 * hold them, and enter_click reads their text back to assemble the query. getcreatform resets the
 * form to its defaults on start, after a grouping is picked and from one_click. The Calendar c is
 * shared by the reset and both date pickers. enter_click returns the query, an "ok" flag and the
 * date text, then finishes.
 */
package lzh.benben.chart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class Chart_FenLeiSearch extends Activity {

	public TextView sc_stardate, sc_enddate, sc_renyuan, sc_zq;

	public String s2z;

	/**
	 * After getcreatform this holds today; each picked date is written into it and becomes the
	 * start point of date dialogs created afterwards, since showDialog creates each id's dialog
	 * only once and reuses it.
	 */
	public Calendar c = null;

	/**
	 * The items_zq texts are matched literally in enter_click to choose the grouping column.
	 */
	public String[] items, items_zq;

	public Cursor sc;

	/**
	 * Checked flags for the name dialog; get_ritems rebuilds this array all false on each call,
	 * and the dialog updates it as boxes are ticked.
	 */
	public boolean[] r_boo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_class_liuchart);

		sc_stardate = (TextView) findViewById(R.id.sc_stardate);
		sc_enddate = (TextView) findViewById(R.id.sc_enddate);
		sc_renyuan = (TextView) findViewById(R.id.sc_renyuan);
		sc_zq = (TextView) findViewById(R.id.sc_zq);

		TextView title = (TextView) findViewById(R.id.title_liu_chart);
		s2z = getIntent().getExtras().getString("s2z");
		if (s2z.equals("S")) {
			title.setText("收入类别查询");
		} else {
			title.setText("支出类别查询");
		}

		items_zq = new String[] { "大类", "小类" };

		getcreatform();

	}

	/**
	 * Resets the grouping to "大类", the names to "全部" and the dates to today minus 30 days through
	 * today.
	 */
	public void getcreatform() {
		sc_zq.setText("大类");
		sc_renyuan.setText("全部");

		c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		c.add(Calendar.DAY_OF_YEAR, -30);
		sc_stardate.setText(formatter.format(c.getTime()));
		c.add(Calendar.DAY_OF_YEAR, 30);
		sc_enddate.setText(formatter.format(c.getTime()));

	}

	public void leibie_click(View v) {
		showDialog(0);
	}

	/**
	 * Reads every name with r_class=0 into an array sized by the cursor count, and makes r_boo the
	 * same length, then closes the cursor and the helper.
	 */
	public String[] get_ritems() {
		DBHelper dbHelper1 = new DBHelper(Chart_FenLeiSearch.this);
		dbHelper1.open();
		sc = dbHelper1.getcursor_z("select r_name from s_renyuan where r_class=0");
		String[] bb = new String[sc.getCount()];
		r_boo = new boolean[sc.getCount()];
		int i = 0;
		while (sc.moveToNext()) {
			bb[i] = sc.getString(0);
			r_boo[i] = false;
			i++;
		}
		if (!sc.isClosed()) {
			sc.close();
		}
		dbHelper1.close();

		return bb;
	}

	public void renyuan_click(View v) {
		final String[] mitems = get_ritems();
		// Holds the checked indices into mitems in the order they were ticked.
		final ArrayList<Integer> rMultiChoiceID = new ArrayList<Integer>();
		rMultiChoiceID.clear();

		AlertDialog.Builder builder1 = new AlertDialog.Builder(Chart_FenLeiSearch.this);
		builder1.setTitle(null);
		builder1.setMultiChoiceItems(mitems, r_boo, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {

				if (isChecked) {

					rMultiChoiceID.add(whichButton);
				} else {
					try {
						// Integer.valueOf makes remove drop the matching value; an int argument
						// would remove by position instead.
						rMultiChoiceID.remove(Integer.valueOf(whichButton));
					} catch (Exception e) {
					}
				}

			}
		});
		builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Joins the names in tick order with a trailing comma: ticking item 2 then item 0
				// of A,B,C gives "C,A,"; ticking nothing gives "全部".
				String str = "";
				for (int i = 0, size = rMultiChoiceID.size(); i < size; i++) {

					str = str + mitems[rMultiChoiceID.get(i)] + ",";
				}
				if (str.length() == 0) {
					str = "全部";
				}
				sc_renyuan.setText(str);
				dialog.dismiss();
			}
		});
		builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder1.show();
	}

	public void stardate_click(View v) {
		showDialog(1);
	}

	public void enddate_click(View v) {
		showDialog(2);
	}

	public void zq_click(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Chart_FenLeiSearch.this);
		builder.setTitle(null);
		builder.setItems(items_zq, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Picking a grouping also resets the dates and names through getcreatform before
				// showing the chosen level.
				getcreatform();
				sc_zq.setText(items_zq[which]);
			}
		});
		builder.show();
	}

	public void back_click(View v) {
		this.finish();
	}

	public void one_click(View v) {

		getcreatform();
	}

	public void enter_click(View v) {
		String all_sqlstr = "s_s2z='" + s2z + "'";

		all_sqlstr += " and s_date between '" + sc_stardate.getText().toString() + "'  and '" + sc_enddate.getText().toString() + "'";
		String sqlstr = "";
		if (!sc_renyuan.getText().equals("全部")) {
			// Doubles single quotes and turns each comma into ',' so "A,B," becomes A','B',' and
			// the clause reads in ('A','B','').
			String aa = sc_renyuan.getText().toString().replace("'", "''").replace(",", "','");
			all_sqlstr += " and r_name in ('" + aa + "')";
		}

		// "大类" groups by ff_name and anything else by f_name; the sum column is named sm either
		// way.
		if (sc_zq.getText().equals("大类")) {

			sqlstr = "select ff_name,sum(s_money) as sm from v_szinfo where " + all_sqlstr + " group by ff_name";
		} else {
			sqlstr = "select f_name,sum(s_money) as sm from v_szinfo where " + all_sqlstr + " group by f_name";
		}

		Intent _intent = new Intent();
		_intent.putExtra("sql_str", sqlstr);
		_intent.putExtra("sql_ok", "ok");
		_intent.putExtra("t_date", sc_stardate.getText().toString() + "~" + sc_enddate.getText().toString());

		// The caller ignores the result code and acts on the "sql_ok" extra.
		setResult(RESULT_FIRST_USER, _intent);
		this.finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Id 0 from leibie_click and any other id outside 1 and 2 get this plain themed dialog
		// with no content.
		Dialog dialog = new Dialog(this, R.style.Theme_No_bg_Dialog);
		switch (id) {
		case 1: {
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

					// Writing into the shared c keeps the picked date for the reset-free path
					// until getcreatform runs again.
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					sc_stardate.setText(formatter.format(c.getTime()));

				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

			break;
		}
		case 2: {
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					sc_enddate.setText(formatter.format(c.getTime()));

				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			break;
		}
		default:
			break;
		}
		return dialog;
	}

}
