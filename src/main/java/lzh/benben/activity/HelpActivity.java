/*
 * Shows a help screen listing entries read from the help_info.xml asset: parse() walks the XML
 * with a pull parser and builds River objects, and onCreate() turns each one into a
 * name/introduction map for a two-line list. A river start tag opens an entry, nested introduction
 * and imageurl tags fill it, and the matching end tag adds it to the result, so an entry is kept
 * only once its end tag is reached. On a parser or I/O error the entries finished so far are still
 * returned.
 */
package lzh.benben.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lzh.benben.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HelpActivity extends Activity {
	private static final String NAME = "name";						//用于保存河的名字
	private static final String LENGTH = "length";					//用于保存河的长度
	private static final String INTRODUCTION = "introduction";		//用于保存河的介绍
	private static final String IMAGEURL = "imageurl";				//用于保存图片资源
	private static final String RIVER = "river";					//河信息的开始标签名
	
	//重写Activity的onCreate()方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		//获得title textview
		TextView tv=(TextView)findViewById(R.id.help_view1);
		TextPaint tp = tv.getPaint();
		// Draws the title text in a simulated bold weight through its paint, so no bold font
		// resource is needed.
		tp.setFakeBoldText(true); 
		ListView lv = (ListView)findViewById(R.id.listView_help);    //获得Activity中的ListView组件
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>(); //创建一个List集合
		List<River> rivers = parse("help_info.xml");   //解析帮助信息的XML文件
		for(River river : rivers) {          //遍历集合
			HashMap<String, Object> hashMap = new HashMap<String, Object>();    //创建一个Map集合
			hashMap.put(NAME, river.getName());                  //将名称添加到Map中
			hashMap.put(INTRODUCTION, river.getIntroduction());  //将介绍添加到Map中
			data.add(hashMap);           //将Map添加到List集合中
		}
		// Each map's name and introduction values are bound to the text1 and text2 views of
		// help_listview_item, in the order of the two arrays.
		SimpleAdapter ad = new SimpleAdapter(this, data, R.layout.help_listview_item,	 //创建SimpleAdapter对象
				new String[] {NAME, INTRODUCTION},			//保存Map中键的数组
				new int[] {android.R.id.text1, android.R.id.text2}	
				);
		lv.setAdapter(ad);  //向ListView组件中填充数据
	}
	public void back_click(View v){
		finish();
	}
	//Pull解析XML文件的方法
	public List<River> parse(String xmlPath){  
		List<River> rivers = new ArrayList<River>();  //创建用于保存River的List集合		
		River river = null;				   //创建River，初始值为null
		XmlPullParser xmlParser = Xml.newPullParser(); //创建XmlPullParser对象
		try {
			// Only the asset folder is searched, so xmlPath is a path relative to assets.
			InputStream inputStream = this.getResources().getAssets().open(xmlPath);
			//获取InputStream对象
			xmlParser.setInput(inputStream, "utf-8"); //为解析器设置需要解析的XML信息
			int evtType = xmlParser.getEventType();   //获得事件类型
			while (evtType != XmlPullParser.END_DOCUMENT) {  //循环解析
				switch (evtType) {
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();      //获得开始标签名
					// Tag names are matched case-insensitively, so River and RIVER also open an
					// entry.
					if (tag.equalsIgnoreCase(RIVER)) {
						river = new River();
						river.setName(xmlParser.getAttributeValue(null,
								NAME));  //设置名称
						// The length attribute must hold a decimal integer; a missing or
						// non-numeric value throws NumberFormatException, which neither catch
						// block below handles.
						river.setLength(Integer.parseInt(xmlParser.
								getAttributeValue(null, LENGTH)));
						//设置长度
					} else if(river != null) {
						if(tag.equalsIgnoreCase(INTRODUCTION)) {
							// nextText() reads the element's text and moves to its end tag, so
							// that end tag is not seen by the END_TAG case.
							river.setIntroduction(
									xmlParser.nextText());  //设置介绍
						} else if(tag.equalsIgnoreCase(IMAGEURL)) {
							river.setImageurl(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if(xmlParser.getName().equalsIgnoreCase(RIVER)
							&& river != null) {
						rivers.add(river);  //将信息添加到保存信息的集合中
						// Clearing the reference closes the entry, so tags after the end tag
						// cannot change an object already in the list.
						river = null;
					}
				}
				evtType = xmlParser.next();      //获得下一个事件类型
			}
			inputStream.close();
			return rivers;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return rivers;   //返回保存信息的集合
	}
	//实体类。需要实现Serializable接口。
	public class River implements Serializable{
		private static final long serialVersionUID = 1L;
		private String name;			//名称
		private int length;     		//长度
		private String introduction;    //介绍
		private String imageurl;        //图片资源
		//set和get方法
		public String getName(){
			return name;
		}
		public void setName(String name){
			this.name = name;
		}
		public int getLength(){
			return length;
		}
		public void setLength(int length){
			this.length = length;
		}
		public String getIntroduction(){
			return introduction;
		}
		public void setIntroduction(String introduction){
			this.introduction = introduction;
		}
		public String getImageurl() {
			return imageurl;
		}
		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}
	}
}
