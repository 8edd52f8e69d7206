/*
 * Lists, creates, restores and deletes copies of the app database "android_bb", kept as ".xbak"
 * files in the bb_bak folder of external storage. getdri rebuilds the list through getFileDir at
 * start-up and after each backup or delete. The field data it fills is the same list the context
 * menu indexes by row position, which keeps rows and files matched. mmclick copies the live
 * database into a time-stamped file, and the menu's restore and delete actions work on the
 * long-pressed row's path saved in db_file; copyfilenew does the byte copy for both backup and
 * restore.
 */
package lzh.benben;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sys_DB extends Activity{
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_db);
        context=this;
       listview=(ListView)findViewById(R.id.huanyuan_list);      
        // Registering the list makes a long press on a row open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(listview);
        getdri();
    }
    private ListView listview;
    private  Context context;
    private String db_file;
    public void getdri()
    {
    	// When external storage is not mounted, nothing is scanned and the list keeps whatever
    	// adapter it already had.
    	String sdStatus = Environment.getExternalStorageState();
		 if(sdStatus.equals(Environment.MEDIA_MOUNTED)){  
              File sd=Environment.getExternalStorageDirectory();
              String path=sd.getPath()+"/bb_bak";
              getFileDir(path);         
		        }
    }
    private List<Map<String,String>> data;
    public void getFileDir(String filePath)
    {

        // data is replaced before the scan, so when the folder is missing (listFiles gives null)
        // the method returns with data empty and no new adapter set.
        data= new ArrayList<Map<String,String>>();   
    	try
    	{
    	
        File f=new File(filePath);
        File[] files=f.listFiles();
        if(files==null)return;
        int count=files.length;
        for(int i=0;i<count;i++)
        {
              // Only names ending in "xbak" are kept; the full path stored next to the name is
              // what restore and delete read later.
              if(files[i].getName().endsWith("xbak")){
            	  Map<String,String> item=new HashMap<String,String>();
            	  item.put("db_name", files[i].getName());
            	  item.put("db_file", files[i].getPath());
            	  data.add(item);}
           
        }
        // Adapter row i is element i of data, which lets onContextItemSelected find the file
        // through info.position.
        SimpleAdapter ad=new SimpleAdapter(Sys_DB.this, data, R.layout.sys_db_item,
        		new String[]{"db_name","db_file"},new int[]{android.R.id.text1,android.R.id.text2});
        listview.setAdapter(ad);
    	}
  	
    	catch(Exception e){}
    	
    }
    public void mmclick(View v)
    {
    	// The stamp has 14 digits from year down to second, so names sort as strings in time
    	// order, and a second backup within the same second writes to the same name.
    	SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyyMMddHHmmss");     
        Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间     
        String   str   =   formatter.format(curDate);   
        File sd=Environment.getExternalStorageDirectory();
        String path=sd.getPath()+"/bb_bak/";
        File d=new File(path);
        // mkdirs creates bb_bak, and any missing parent, before the copy opens its output there.
        if(!d.exists())d.mkdirs();
        try{
        copyfilenew(getDatabasePath("android_bb").getPath(),path+str+".xbak"); }
        catch(IOException e){
        	// A failed copy's partial file is removed so it does not show up in the list as a
        	// backup.
        	new File(path+str+".xbak").delete();
        	Toast.makeText(context, "备份失败！", Toast.LENGTH_SHORT).show();
        }
        // Rescans the folder so the new backup appears in the list.
        getdri();
    }
    
    /**
     * Reads the whole source in a single read into an array sized from the file length, writes it
     * to filename2, and prints any exception instead of passing it on.
     */
    public void CopyFile(String filename1,String filename2)
	   {
		   try {
			
			   FileOutputStream os; 
		    	os = new FileOutputStream(filename2);
		    	   File file = new File(filename1);
			       FileInputStream is =new  FileInputStream(file);
			       byte[] datas=new byte[(int) file.length()];  
			       is.read(datas);  
			      os.write(datas, 0, datas.length); 
			    	is.close();
			    	os.flush();
			       os.close(); 
			       
			       //更新
			       FileOutputStream os2; 
			       os2 = new FileOutputStream(filename2);
			      
				       os2.write(datas, 0, datas.length); 
				       is.close();
				       os2.flush();
				       os2.close();    
		   } catch (Exception e) {
			e.printStackTrace();
		} 
	   }   
    /**
     * Streams source to dest through a 2048-byte buffer until read returns 0 or less (-1 at end of
     * file). The finally block closes both streams even when a read or write throws, and swallows
     * close errors so the copy's own IOException is what reaches the caller.
     */
    public void copyfilenew(String source, String dest)   
            throws IOException {   
        InputStream in = new FileInputStream(source);   
        OutputStream out = null;   
        try {   
           out = new FileOutputStream(dest);   
             
          byte[] b = new byte[2048]; 
          int n ;   
          while ((n = in.read(b)) > 0) { 
            out.write(b, 0, n);   
          }   
        } finally {   
          if (out != null) {   
            try {   
              out.flush();   
              out.close();   
            } catch (IOException e) {   
            }   
          }   
          try {   
            in.close();   
          } catch (IOException e) {   
          }   
        }   
      } 
	@Override 
    public void onCreateContextMenu( 
            ContextMenu menu, 
            View v, 
            ContextMenu.ContextMenuInfo menuInfo) { 
        super.onCreateContextMenu(menu, v, menuInfo); 

        MenuInflater menuInflater = getMenuInflater(); 
        menuInflater.inflate(R.menu.db_menu, menu); 

    } 

	@Override 
    public boolean onContextItemSelected(MenuItem item) { 
			      
		// info.position is the long-pressed row, which matches an index in data because the
		// adapter was built from that same list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		  // Kept in a field so the dialog listeners, which run only after the user answers, act on
		  // the row chosen here.
		  db_file = 
		data.get(info.position) 
		.get("db_file") 
		.toString(); 
		boolean isCheck = true; 

		       switch (item.getItemId()) { 
		case R.id.hyTeam: 
		       new AlertDialog.Builder(this) 
				.setMessage("确定要还原数据库吗？") 
				.setPositiveButton("是", 
						new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, 
							int which) {
							try{
							// Restoring overwrites the live database file with the chosen backup's
							// bytes.
							copyfilenew(db_file,getDatabasePath("android_bb").getPath());
					    	Toast.makeText(context, "还原成功！", Toast.LENGTH_SHORT).show();
							}
					        catch(IOException e){Toast.makeText(context, "还原失败！", Toast.LENGTH_SHORT).show();}
					    	

					    } 
						}).setNegativeButton("否", null).show(); 
				break; 
		case R.id.delTeam: 
						new AlertDialog.Builder(this) 
						.setMessage("确定要删除这个备份吗") 
						.setPositiveButton("是", 
						new DialogInterface.OnClickListener() { 
						      		public void onClick(DialogInterface dialog, 
											int which) { 
		 				        	
							        // After the delete, getdri rebuilds data and the adapter so
							        // row positions keep matching files.
							        File delFile=new File(db_file); 
		        					delFile.delete();
		        					getdri();
		        					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
		        					
		    				        
								 
				} 
					      		}).setNegativeButton("否", null).show(); 
				                 break; 
		        default: 
		        // Menu ids other than restore and delete go to the default handling, whose result
		        // is returned.
		        isCheck = super.onContextItemSelected(item); 
		        break; 
		} 

			return isCheck; 
	} 
}
