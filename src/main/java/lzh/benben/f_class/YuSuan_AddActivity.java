/*
 * Lists the top-level expense categories with each one's budget and the amount spent on it in a
 * chosen month, and lets the user set a category's budget by tapping its row. onCreate builds the
 * month filter with shang_date before the first datelist, and every navigation handler keeps that
 * order, because getView appends the filter stored in xx to its per-row spending query. m_i is the
 * month offset from the current month, shared by all handlers. A tap opens a numeric dialog whose
 * OK button calls saved; on success the list is reloaded and the dialog closes, otherwise it stays
 * open for correction.
 */
package lzh.benben.f_class;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

public class YuSuan_AddActivity extends Activity {
	private Context context;
	private List<Map<String, Object>> mData;
	private Dialog xdialog;
	private EditText input;
	/**
	 * s_id of the last tapped row, read later by the dialog's OK listener.
	 */
	private String y_xid;
	/**
	 * SQL fragment beginning with "and", appended to each row's spending query to limit it to the
	 * chosen month.
	 */
	private String xx;
	/**
	 * Month offset from the current month; 0 is this month, -1 the previous one.
	 */
	private int m_i;
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yusuan_add);

		context = YuSuan_AddActivity.this;
		m_i = 0;

		shang_date(m_i);

		listView = (ListView) findViewById(R.id.ys_listview);
        datelist();
 
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
			    // Captured into a field before the dialog is built, so the OK listener saves to
			    // the row that was tapped.
			    y_xid = mData.get(position).get("x_id").toString();		

				// 保存成功时允许对话框关闭，失败时保持对话框打开
				DialogInterface.OnClickListener lie = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {							
						if (saved(input.getText().toString(),y_xid)) {							
							datelist();
							try {
					            // Reaches Dialog's private mShowing flag by reflection through
					            // AlertDialog's superclass; if the lookup fails the exception is
					            // only printed.
					            Field field = xdialog.getClass().getSuperclass().getDeclaredField("mShowing");
					            field.setAccessible(true);
					            field.set(xdialog, true);
					        }
					        catch(Exception e) {
					            e.printStackTrace();
					        }
						} else {
							try {
					            // The input keeps the rejected text, so the user can correct it
					            // and press OK again.
					            Field field = xdialog.getClass().getSuperclass().getDeclaredField("mShowing");
					            field.setAccessible(true);
					            field.set(xdialog, false);
					        }
					        catch(Exception e) {
					            e.printStackTrace();
					        }
						}
					}
				};

				DialogInterface.OnClickListener mylie = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Cancel resets the flag to true, because a failed OK may have left it
						// false, which would keep the dialog from closing.
						try {
				            Field field = xdialog.getClass().getSuperclass().getDeclaredField("mShowing");
				            field.setAccessible(true);
				            field.set(xdialog, true);
				        }
				        catch(Exception e) {
				            e.printStackTrace();
				        }
					}
				};

				// A new EditText is made for each tap, and the input field points saved at this
				// instance.
				input = new EditText(context);
				input.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				xdialog = new AlertDialog.Builder(context)
						.setTitle("请输入预算金额")
						.setIcon(R.drawable.tabbar_lamp).setView(input)    
						.setPositiveButton("确定", lie)
						.setNegativeButton("取消", mylie).show();
				
				
			}
		});
	}

	public void back_click(View v) {
		finish();
	}

	public void shang_click(View v) {		
		m_i--;		
		shang_date(m_i);
    	datelist();
	}

	public void xia_click(View v) {
		m_i++;
		shang_date(m_i);
    	datelist();
	}

	public void ben_click(View v){
		m_i = 0;
		shang_date(m_i);
    	datelist();
	}

	/**
	 * Example: i = -1 moves the calendar back one month; Calendar.MONTH counts from 0, so one is
	 * added before the title is shown.
	 */
	public void shang_date(Integer i) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, i);

		Integer year = calendar.get(Calendar.YEAR);
		Integer month = calendar.get(Calendar.MONTH) + 1;

		TextView title = (TextView) findViewById(R.id.m_txt);
		title.setText(year.toString() + "-" + month.toString());		
		
		Integer ia = i + 1;
		// With i = -1, ia is 0, and the range runs from the start of last month to one second
		// before the start of this month, which covers all of last month.
		xx = "and s_date between date('now','start of month','" + i + " month') and datetime('now','start of month','"+ia+" month','-1 second') ";
	}

    /**
     * 保存
     */
    public Boolean saved(String n_txt,String c_id) {
        // Checks run in order and a later failure overwrites an earlier message: "" fails as
        // empty, "007" and ".5" fail on format, and "1.234" fails the two-decimal limit because
        // its length 5 exceeds the point index 1 plus 3.
        Boolean bb=true;
        String st ="设置成功！";
        if (n_txt.length()==0){
            bb=false;
            st="错误提示：预算金额，不能为空!";
        }

        if (n_txt.indexOf("00")==0){
            bb=false;
            st="错误提示：预算金额，格式不正确！";
        }

        if (n_txt.indexOf(".")==0){
            bb=false;
            st="错误提示：预算金额，格式不正确！";
        }

        if (n_txt.indexOf(".")>-1&&n_txt.length()>(n_txt.indexOf(".")+3)){
            bb=false;
            st="错误提示：预算金额，限两位小数！";
        }

        // The pattern is tested only when the checks above passed, so it catches leftovers such as
        // "1.2.3" with a short tail.
        if (bb && !n_txt.matches("[0-9]+(\\.[0-9]{0,2})?")){
            bb=false;
            st="错误提示：预算金额，格式不正确！";
        }


        if(bb)
        {
            DBHelper dbhelper = new DBHelper(this);

            // The amount goes in as an unquoted numeric literal; the checks above have limited it
            // to digits with an optional point and at most two decimals.
            dbhelper.execsqlstr("update s_class set y_money="+n_txt+" where s_id='"+c_id+"'");
        }

        // A toast is shown either way, with the success text or the last failing check's message.
        Toast.makeText(this, st, Toast.LENGTH_SHORT).show();

        return bb;
    }

    public void datelist() {
		// Only rows with s_s2z='Z' and s_fid='0' are listed.
		String sqlstr = "select s_id as x_id,f_name as xname,y_money as x_money from s_class where s_s2z='Z' and  s_fid='0'";

		// A fresh adapter is set each time, so every visible row reruns its spending query with
		// the current xx.
		mData = new DBHelper(this).getQueryYuSuan_List(sqlstr, null);
		MyAdapter adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
	}
    
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);		
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		/**
		 * Clicks and rows read mData directly, so getItem and getItemId are not used here.
		 */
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

				convertView = mInflater.inflate(R.layout.ys_list_item, null);
				holder.y_bar = (ProgressBar) convertView.findViewById(R.id.ys_Bar1);
				holder.f_name = (TextView) convertView.findViewById(R.id.y_txt1);
				holder.x_money = (TextView) convertView.findViewById(R.id.y_txt2);
				holder.x_xf = (TextView) convertView.findViewById(R.id.y_txt3);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.f_name.setText((String) mData.get(position).get("xname"));
			holder.x_money.setText((String) mData.get(position).get("x_money"));

			//   查询当月费用
			String sqlstrxf = "select sum(s_money) as x_money from v_szinfo where "
					+ " ff_id='" 
					+ mData.get(position).get("x_id")
					+ "'"
					+ xx;

			// Each row opens the database and sums s_money for its category within the month range
			// in xx.
			DecimalFormat df = new DecimalFormat("0.00");		
			DBHelper db = new DBHelper(context);	
			db.open();
			Cursor myBSQCursor = db.query(sqlstrxf, null);	
			myBSQCursor.moveToFirst();
			// getInt truncates for the bar, so 123.75 spent gives progress 123 while the text
			// shows "123.75".
			Integer xf_txt = myBSQCursor.getInt(0);
			holder.x_xf.setText(df.format(myBSQCursor.getDouble(0)));
			myBSQCursor.close();
			db.close();
			
			// The bar's maximum is the row's int_money value; ProgressBar clamps progress to that
			// maximum, so spending over budget shows a full bar.
			holder.y_bar.setMax((Integer) mData.get(position).get("int_money"));
			holder.y_bar.setProgress(xf_txt);
			
			return convertView;
		}

	}

	public final class ViewHolder {
		public ProgressBar y_bar;
		public TextView f_name;
		public TextView x_money;
		public TextView x_xf;
	}

}
