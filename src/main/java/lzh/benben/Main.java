package lzh.benben;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lzh.benben.activity.HelpActivity;
import lzh.benben.activity.LiuShuiActivity;
import lzh.benben.activity.ZhiChuAddActivity;
import lzh.benben.chart.Chart_FenLei;
import lzh.benben.chart.Chart_LiuShui;
import lzh.benben.chart.Pie_Chart;
import lzh.benben.f_class.FenLei_Dactivity;
import lzh.benben.f_class.YuSuan_AddActivity;
import lzh.benben.jie.Huan_listActivity;
import lzh.benben.jie.Jie_AddActivity;
import lzh.benben.jie.Jie_listActivity;
import lzh.benben.renyuan.RenYuan_ListActivtity;
import lzh.benben.sql.DBGetxx;
import lzh.benben.sql.DBHelper;
import lzh.benben.tabbar.ButtonStateDrawable;
import lzh.benben.tabbar.TabBarButton;
import lzh.benben.zhanghu.ZhangHu_AddActivity;
import lzh.benben.zhanghu.ZhangHu_EditActivity;
import lzh.benben.zhanghu.ZhuanZ_AddActivity;
import lzh.benben.zhanghu.ZhuanZ_listActivity;

public class Main extends Activity {
	public Context context;
	private RadioGroup tabBar;
	private ViewPager myPager;
	public ImageView xo;
	private ListView list_s;
	private List<TabBarButton> buttonList;
	private LayoutParams buttonLayoutParams;
	/**
	 * Used as both width and height of each tab. It stays 64 unless commit finds room to widen the
	 * buttons.
	 */
	private int btnWidth = 64;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView adds the content, so this
		// call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		context = this;
		LinearLayout xss = (LinearLayout) this.findViewById(R.id.main_top_xx);
		DBHelper dff = new DBHelper(this);
		dff.open();
		// Only the first row is read. Its s_other3 text is split on '-' and handed to
		// DBGetxx.setVersion.
		Cursor xc = dff.query("select s_other3 from sys_sys", null);
		xc.moveToFirst();
		DBGetxx.setVersion(xc.getString(0).split("-"));
		// Only an exact match with this literal selects the syb header. Every other value gets
		// title_top.
		if (xc.getString(0).equals("666-666-666-666")) {
			xss.setBackgroundResource(R.drawable.syb);
		} else {
			xss.setBackgroundResource(R.drawable.title_top);
		}
		dff.close();
		tabBar = (RadioGroup) findViewById(R.id.tabBar);
		xo = (ImageView) findViewById(R.id.x0);
		buttonList = new ArrayList<TabBarButton>();
		// The order of these calls fixes the tab ids 0 to 4 that commit assigns. Those ids match
		// the pager positions and the switch cases in onPageSelected, so a new tab needs a page
		// and a case at the same index.
		addTabButton("主页", R.drawable.home);
		addTabButton("查询", R.drawable.tab_1);
		addTabButton("报表", R.drawable.tab_2);
		addTabButton("账户", R.drawable.tab_3);
		addTabButton("设置", R.drawable.tab_4);
		// Must run after every addTabButton. It rebuilds the RadioGroup and gives each button its
		// list index as its id.
		commit();
		MyPagerAdapter adapter = new MyPagerAdapter();
		myPager = (ViewPager) findViewById(R.id.contentViewLayout);
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);
		myPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int state) {

					}

					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					// Checks the tab whose id equals the page index. On a swipe this fires
					// onCheckedChanged, which calls setCurrentItem with the page already shown. If
					// the tab is already checked, RadioGroup does not fire the listener again.
					public void onPageSelected(int position) {
						tabBar.check(position);
						int c_pic = 0;
						switch (position) {
						case 0:
							c_pic = R.drawable.h_1;
							break;
						case 1:
							c_pic = R.drawable.h_2;
							// The page's data is loaded, and its click listener replaced, every
							// time the page is selected. Each visit therefore shows fresh content.
							list_s = (ListView) myPager
									.findViewById(R.id.s_main_list);
							Search_Main.Get_MianLoad(context, list_s);
							list_s.setOnItemClickListener(new OnItemClickListener() {
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											// The target is chosen by the s_name of the row at
											// that position in Search_Main.get_List(), not by the
											// position. A name that matches none of the four does
											// nothing.
											String sname = Search_Main.get_List().get(position).get("s_name");
											if(sname.equals("流水查询")){
												Intent intent = new Intent(context,LiuShuiActivity.class); 
												startActivity(intent); 
											}
											if(sname.equals("转账查询")){
												Intent intent = new Intent(context,ZhuanZ_listActivity.class); 
												startActivity(intent);
											}
											if(sname.equals("借款查询")){
												Intent intent = new Intent(context,Jie_listActivity.class); 
												startActivity(intent);
											}
											if(sname.equals("还款查询")){
												Intent intent = new Intent(context,Huan_listActivity.class); 
												startActivity(intent);
											}
										}
									});
							break;
						case 2:
							c_pic = R.drawable.h_3;
							GridView grid_c = (GridView) myPager
									.findViewById(R.id.chart_grid_m);
							Chart_Main.get_chart(context, grid_c);
							grid_c.setOnItemClickListener(new OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Grid positions 0 to 4 map to the chart screens. For
									// positions 1 to 4 the "s2z" extra, "S" or "Z", picks one of
									// two variants of the same chart class.
									switch(position){
									case 0:
										Intent intent = new Intent(context,Pie_Chart.class); 
										startActivity(intent);
										break;
									case 1:
										Intent in_s=new Intent(context, Chart_LiuShui.class);
										in_s.putExtra("s2z", "S");
										startActivity(in_s);
										break;
									case 2:
										Intent in_z=new Intent(context, Chart_LiuShui.class);
										in_z.putExtra("s2z", "Z");
										startActivity(in_z);
										break;
									case 3:
										Intent in_fs=new Intent(context, Chart_FenLei.class);
										in_fs.putExtra("s2z", "S");
										startActivity(in_fs);
										break;
									case 4:
										Intent in_fz=new Intent(context, Chart_FenLei.class);
										in_fz.putExtra("s2z", "Z");
										startActivity(in_fz);
										break;
									}
								}
							});
							break;
						case 3:
							c_pic = R.drawable.h_4;
							ListView list_c = (ListView) myPager
									.findViewById(R.id.zhangh_list_m);
							// Registered on every visit to this page. onContextItemSelected reads
							// the account id from ZhangH_Main.mData at the long-pressed position,
							// so this list's rows must line up with mData.
							registerForContextMenu(list_c);
							ZhangH_Main.getCreatDate(context);
							ZhangH_Main.getZhangH(context, list_c);
							TextView vv = (TextView) myPager
									.findViewById(R.id.zh_b_sum);
							ZhangH_Main.get_allsum(vv);
							break;
						case 4:
							c_pic = R.drawable.h_5;
							ListView list_set = (ListView) myPager
									.findViewById(R.id.set_main_list);
							SetSys_Main.Get_SysLoad(context, list_set);
							list_set.setOnItemClickListener(new OnItemClickListener() {
												public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
													switch (position) {
													case 0:

														Intent in_zc = new Intent(context,Sys_ZC.class);
														startActivity(in_zc);
														break;
													case 1:
														Intent in_l = new Intent(context,Login_Set.class);
														startActivity(in_l);
														break;
													case 2:
														Intent in_s = new Intent(context,FenLei_Dactivity.class);
														// Unlike the other screens, this one gets "s2z" as
														// an int, 1 or 0, not as a string.
														in_s.putExtra("s2z", 1);
														startActivity(in_s);
														break;
													case 3:
														Intent in_z = new Intent(context,FenLei_Dactivity.class);
														in_z.putExtra("s2z", 0);
														startActivity(in_z);
														break;
													case 4:
														Intent in_r = new Intent(context,RenYuan_ListActivtity.class);
														startActivity(in_r);
														break;
													case 5:
														Intent in_db = new Intent(
																context,
																Sys_DB.class);
														startActivity(in_db);
														break;
													case 6:
														// Position 6 runs the update check in place instead
														// of starting an activity.
														Sys_Update aa = new Sys_Update();
														aa.upstar(context);
														break;
													case 7:
														Intent in_ab = new Intent(
																context,
																About.class);
														startActivity(in_ab);
														break;
													}
												}
											});
							break;
						}
						// The header image follows the selected page.
						xo.setImageResource(c_pic);
					}
				});
		tabBar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab ids equal their indices (set in commit), so the checked id is used directly
				// as the pager item.
				myPager.setCurrentItem(checkedId);
			}
		});
	}
	
	public void zhuanz_click(View v){
		Intent intent = new Intent(Main.this, ZhuanZ_AddActivity.class); 
		intent.putExtra("s_id", "add");
		startActivity(intent); 
	}
	
	public void help_click(View v){
		Intent intent = new Intent(Main.this, HelpActivity.class); 
		startActivity(intent); 
	}
	
	public void ys_click(View v){
		Intent intent = new Intent(Main.this, YuSuan_AddActivity.class); 
		startActivity(intent); 
	}
	
	/**
	 * jie_click and huan_click open the same activity. Only the "j2h" extra, "J" or "H", differs.
	 */
	public void jie_click(View v){
		Intent intent = new Intent(Main.this, Jie_AddActivity.class);
		intent.putExtra("j2h", "J");
		intent.putExtra("s_id", "add");
		startActivity(intent); 
	}
	
	public void huan_click(View v){
		Intent intent = new Intent(Main.this, Jie_AddActivity.class);
		intent.putExtra("j2h", "H");
		intent.putExtra("s_id", "add");
		startActivity(intent); 
	}
	
	public void zhichu_click(View v){
		Intent in=new Intent(Main.this, ZhiChuAddActivity.class);
		in.putExtra("s2z", "Z");
		startActivity(in);
	}
	
	public void shouru_click(View v){
		Intent in=new Intent(Main.this, ZhiChuAddActivity.class);
		in.putExtra("s2z", "S");
		startActivity(in);
	}

	/**
	 * Acts only when the result carries an extra "res_ok" equal to "ok". Null data or a missing
	 * extra throws, and the catch discards it. Moving to page 0 and then to 3 makes onPageSelected
	 * run for page 3 again, which reloads the account list and total.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			super.onActivityResult(requestCode, resultCode, data);
			if(data.getExtras().getString("res_ok").equals("ok")){
				myPager.setCurrentItem(0);
				myPager.setCurrentItem(3);
			}
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * Serves five fixed pages and inflates one layout per position. instantiateItem returns the
	 * inflated view itself, so isViewFromObject only needs an identity check. saveState returns
	 * null, so no page state is kept.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		public int getCount() {
			return 5;
		}

		public Object instantiateItem(View collection, int position) {

			LayoutInflater inflater = (LayoutInflater) collection.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int resId = 0;
			switch (position) {
			case 0:
				resId = R.layout.main_top;
				break;
			case 1:
				resId = R.layout.search_main;
				break;
			case 2:
				resId = R.layout.chart_main;
				break;
			case 3:
				resId = R.layout.zhangh_main;
				// Position 3 also runs ZhangH_Main.getCreatDate when its page is built, not only
				// when it is selected.
				ZhangH_Main.getCreatDate(context);
				break;
			case 4:
				resId = R.layout.setsys_main;
				break;
			}
			// Inflated with no parent and then added to the pager at child index 0. getCount keeps
			// position within 0 to 4, so resId is always set.
			View view = inflater.inflate(resId, null);
			((ViewPager) collection).addView(view, 0);
			return view;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public void finishUpdate(View container) {
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
	}

	public void addTabButton(String label, int imageId) {
		TabBarButton tabButton = new TabBarButton(this);
		tabButton.setState(imageId, label);
		buttonList.add(tabButton);
	}

	/**
	 * Tabs are widened only when they all fit at 64 px. For example, a width of 480 gives btnNum
	 * 7; with 5 buttons, 5 < 7, so btnWidth = 96. A width of 300 gives btnNum 4, so btnWidth stays
	 * 64 and the five tabs need 320 px.
	 */
	public void commit() {
		tabBar.removeAllViews();
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int btnNum = width / 64;
		if (buttonList.size() < btnNum) {
			btnWidth = width / buttonList.size();
		}
		// The shared static width is set before the buttons are added.
		ButtonStateDrawable.WIDTH = btnWidth;
		buttonLayoutParams = new LayoutParams(btnWidth, btnWidth);
		for (int i = 0; i < buttonList.size(); i++) {
			TabBarButton tabButton = buttonList.get(i);
			tabButton.setId(i);
			tabBar.addView(tabButton, i, buttonLayoutParams);
		}
		// Runs before the tab listener is attached in onCreate, so it only marks the first tab and
		// does not move the pager.
		tabBar.check(0);
	}

	/**
	 * Set each time a context item is chosen. The delete dialog reads it when its confirm button
	 * is pressed.
	 */
	private String z_id;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.all_del_menu, menu);
	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean b = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The id is looked up for every item, including addTeam, which does not use it.
		z_id = ZhangH_Main.mData.get(info.position).get("s_id").toString();
		switch (item.getItemId()) {
		case R.id.addTeam:
			Intent a1_intent = new Intent();
			a1_intent.setClass(this, ZhangHu_AddActivity.class);
			// Add and edit both use request code 1. On return, onActivityResult decides on a
			// reload by the "res_ok" extra alone.
			startActivityForResult(a1_intent, 1);
			b = true;
			break;
		case R.id.editTeam:
			Intent _intent = new Intent();
			_intent.setClass(context, ZhangHu_EditActivity.class);
			_intent.putExtra("z_id", z_id);
			startActivityForResult(_intent, 1);
			b = true;
			break;
		case R.id.deleteTeam:
			// The Activity builds dialog 1 once and reuses it. The confirm handler reads the z_id
			// field when it is clicked, so it acts on the latest selection.
			showDialog(1);
			b = true;
			break;
		default:
			b = super.onContextItemSelected(item);
			break;
		}
		return b;
	}
	
	/**
	 * Only a first, non-repeated BACK press opens the exit dialog. Holding the key does not stack
	 * dialogs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			showDialog(0);
		}
		return false;
	}

	protected Dialog onCreateDialog(int id) {
		// This plain dialog is what gets returned for any id other than 0 or 1.
		Dialog dialog = new Dialog(this, R.style.Theme_No_TitleDialog);
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要退出吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					System.exit(1);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;
		case 1:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage("会删除该账户下所相关信息！");
			builder1.setTitle("删除账户");
			builder1.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DBHelper dbHelper = new DBHelper(context);
					// The helper is opened once so that all six deletes can use the _noopen
					// variant. The account row goes first. Then its rows in s_szinfo, s_jie and
					// s_huan are removed, and finally transfers where the account is on either
					// side, z_zrid or z_zcid.
					dbHelper.open();
					dbHelper.execsqlstr_noopen("delete from s_zhanghu where z_id='" + z_id + "'");
					dbHelper.execsqlstr_noopen("delete from s_szinfo where s_zid='"+z_id+"'");
					dbHelper.execsqlstr_noopen("delete from s_jie where j_zid='"+z_id+"'");
					dbHelper.execsqlstr_noopen("delete from s_huan where h_zid='"+z_id+"'");
					dbHelper.execsqlstr_noopen("delete from s_zhuanz where z_zrid='"+z_id+"'");
					dbHelper.execsqlstr_noopen("delete from s_zhuanz where z_zcid='"+z_id+"'");
					dbHelper.close();
					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
					// Switching to page 0 and back to 3 reloads the account list after the
					// deletes.
					myPager.setCurrentItem(0);
					myPager.setCurrentItem(3);
				}
			});
			builder1.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = builder1.create();
		}
		return dialog;
	}
}
