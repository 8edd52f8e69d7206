/*
 * Lists the top-level categories whose type matches the "s2z" extra and hands the tapped row back
 * to the caller. onCreate fills mdata through DBHelper, and both the adapter and the click
 * listener read mdata by list position. fclass_reset packs the result and closes the screen.
 * no_click sends back an empty name with id "0".
 */
package lzh.benben.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import lzh.benben.R;
import lzh.benben.sql.DBHelper;

/**
 * Picks a top-level category (s_fid=0) of the type given in "s2z" and returns its name and id as
 * "res_name"/"res_id" with result code RESULT_FIRST_USER.
 */
public class FenLei_Dialog extends Activity {
	/**
	 * Query rows keyed by the SQL aliases "x_id" and "xname". A list position indexes straight
	 * into this list.
	 */
	public List<Map<String, Object>> mdata;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei_dialog);
 
		Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle	
		String s2z=bundle.getString("s2z");
		
		// Single quotes in s2z are doubled so the value stays one SQL literal: Z gives 'Z' and a'b
		// gives 'a''b'. An "s2z" extra must be present.
		String sqlstr="select s_id as x_id,f_name as xname from s_class where s_fid=0 and s_s2z='"+s2z.replace("'", "''")+"'";
		DBHelper dp=new DBHelper(this);
		mdata=dp.getQueryFenLei_List(sqlstr, null);
	
		// Only the first from/to pair is bound, because there is one view id, so only "xname" is
		// shown. x_id stays in the map for the click handler.
		SimpleAdapter adapter=new SimpleAdapter(this,
				mdata,
				R.layout.fenlei_list_item,
				new String[]{"xname","x_id"},
				new int[]{R.id.fenlei_item_txt1});
			ListView listView=(ListView)findViewById(R.id.f_dia_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
                String sname=mdata.get(position).get("xname").toString();
				String xid=mdata.get(position).get("x_id").toString();
				fclass_reset(sname,xid);
			}
		});	
	}
	/**
	 * Shared by row taps and no_click. The caller receives the result once finish runs.
	 */
	public void fclass_reset(String sname,String xid){
		Intent _intent=new Intent();
		_intent.putExtra("res_name", sname);
		_intent.putExtra("res_id", xid);
    	this.setResult(RESULT_FIRST_USER, _intent);
    	FenLei_Dialog.this.finish();
	}
	public void no_click(View view){
		// Id "0" matches the s_fid that top-level rows carry, so a caller that stores it as a
		// parent id produces a top-level row.
		fclass_reset("","0");
		finish();
	}
}
