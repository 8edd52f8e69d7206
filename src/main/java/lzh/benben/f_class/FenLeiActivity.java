/*
 * Lists categories, accounts or people, picked by x_class, and returns the tapped row. For
 * accounts and people it can also start an add screen. onCreate builds sqlstr once from x_class
 * and s2z. datelist reruns that query into mdata and a fresh adapter, so the positions the click
 * listener reads always match what is shown. add_click starts an add screen with request code 1,
 * and onActivityResult re-queries when it returns, so a new entry appears without reopening the
 * picker.
 */
package lzh.benben.f_class;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.renyuan.RenYuan_AddActivity;
import lzh.benben.sql.DBHelper;
import lzh.benben.zhanghu.ZhangHu_AddActivity;

/**
 * Generic picker. x_class chooses the source: 0 all categories, 1 and 3 accounts, 2 people. The
 * choice is returned as "res_name"/"res_id" with result code RESULT_FIRST_USER.
 */
public class FenLeiActivity extends Activity {
	 /**
	  * Selects both the query and the add target. Values outside 0 to 3 leave sqlstr empty.
	  */
	 public Integer x_class=0;
	 public String sqlstr="";
	 public ListView listView;
	 /**
	  * Only read in case 2: "X" selects people with r_class=1, and any other value selects
	  * r_class=0.
	  */
	 public String s2z="0";
	 public List<Map<String, Object>> mdata;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei_activity);
		
		listView=(ListView) findViewById(R.id.f_zhichu_listview);
		TextView title=(TextView) findViewById(R.id.textView_f_class);	//标题 
	
		Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle	
		// Bundle.getInt returns 0 for an absent key, so a missing x_class falls through to all
		// categories.
		x_class=bundle.getInt("x_class");//读出数据
		s2z=bundle.getString("s2z");
		
		switch(x_class){	//分类逻辑
			case 0:	//支出分类表
				title.setText("请选择支出分类");
				// No s_fid or s_s2z filter here, so top-level and child categories of every type
				// are listed together.
				sqlstr="select s_id as x_id,f_name as xname " +
				   "from s_class";
			break;
			case 1: //账户
				title.setText("请选择账户");
				sqlstr="select z_id as x_id,z_name as xname " +
				   "from s_zhanghu";
			break;
			case 2: //人员							
				title.setText("请选择人员");	
				if(s2z.equals("X")){
					sqlstr="select r_id as x_id,r_name as xname  " +
				   		"from s_renyuan where r_class=1";
				}else{
					sqlstr="select r_id as x_id,r_name as xname  " +
				   		"from s_renyuan where r_class=0";
				}	
			break;
			case 3: //账户
				title.setText("请选择账户");
				sqlstr="select z_id as x_id,z_name as xname " +
				   		"from s_zhanghu";
			break;
		}	
		datelist(sqlstr);
	
//点击列表项，返回所选的名称和编号
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String sname=mdata.get(position).get("xname").toString();
				String xid=mdata.get(position).get("x_id").toString();
				Intent _intent=new Intent();
				_intent.putExtra("res_name", sname);
				_intent.putExtra("res_id", xid);
		    	FenLeiActivity.this.setResult(RESULT_FIRST_USER, _intent);
		    	FenLeiActivity.this.finish();
			}
			
		});
	}
//按键返回
	public void back_click(View view){
		this.finish();
	}
//按键新增
	public void add_click(View view){
		// There is no branch for x_class 0, so the add button does nothing for categories.
		switch(x_class){
			//新增账户 单击事件
			case 1:
				Intent a1_intent = new Intent();
				a1_intent.setClass(FenLeiActivity.this,ZhangHu_AddActivity.class);
				startActivityForResult(a1_intent,1);
				break;
			//人员的操作					
			case 2:
				Intent _intent=new Intent();
				_intent.setClass(FenLeiActivity.this,RenYuan_AddActivity.class);
				_intent.putExtra("s_id", "add");
				startActivityForResult(_intent,1);
				break;
			case 3:	//跳转到 账户管理 添加操作 
				Intent a2_intent = new Intent();
				a2_intent.setClass(FenLeiActivity.this,ZhangHu_AddActivity.class);
				startActivityForResult(a2_intent,1);
				break;
		}	
	}
	 /**
	  * Refreshes when res_ok is "ok", and also when data is null or lacks res_ok, because the
	  * resulting exception lands in the catch. Only a res_ok with some other value skips the
	  * refresh.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			  
		    try {
				super.onActivityResult(requestCode, resultCode, data);
				Bundle bundle=data.getExtras();//没有返回数据时进入catch，同样刷新
				String res_ok=bundle.getString("res_ok");
				if(res_ok.equals("ok")){
					datelist(sqlstr);
				}
			} catch (Exception e) {
			datelist(sqlstr);	
			}
		  }
//刷新数据
	public void datelist(String sqlstr){
		DBHelper dp=new DBHelper(this);
		mdata=dp.getQueryFenLei_List(sqlstr, null);
	
		SimpleAdapter adapter=new SimpleAdapter(this,
			mdata,
			R.layout.fenlei_list_item,
			new String[]{"xname","x_id"},
			new int[]{R.id.fenlei_item_txt1});
		listView.setAdapter(adapter);
	}
}
