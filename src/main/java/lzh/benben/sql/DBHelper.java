/*
 * Wraps an SQLite database file named android_bb. open() builds a SQLiteOpenHelper subclass and
 * keeps its writable database in dbInstance, and close() closes it again. Most list methods follow
 * the same path: open(), a raw SQL query, a loop that copies each row into a HashMap under fixed
 * keys, then close(). query, getcursor, getcursor_z, execsqlstr_noopen and getQueryFenLei_z skip
 * open and close, so their caller must call open() first and close() afterwards. The class also
 * keeps a static device code that it checks against the array held in DBGetxx, and it maps account
 * type codes 0 to 3 to drawables.
 */
package lzh.benben.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lzh.benben.Main_load;
import lzh.benben.R;

public class DBHelper {

  private static final String DB_NAME = "android_bb";
  private static final  int DB_VERSION = 1;
  /**
   * Replaced on every open(); close() closes the database through it, and dbInstance then accepts
   * no more statements until the next open().
   */
  private DBCreator dbCreator;
  private SQLiteDatabase dbInstance;
  private Context context;
  /**
   * 手机IMEI码获取；
   * */
  private static String IE_MI = "213344";
  public void Set_IMEI(String xx){  IE_MI = xx;  }
  public String Get_IMEI(){   return  IE_MI;  }
  
  /**
   * Prefixes "1" to the current time in milliseconds and keeps the last 8 characters: 123456789012
   * becomes "1123456789012", which gives "56789012". The value repeats every 100,000,000 ms, and
   * calls made within the same millisecond return the same string.
   */
  public String GetGUID(String Fclass)
  {
    long l1 = System.currentTimeMillis(); 
    String xx= "1"+l1 ;
    int i1=  xx.length() ;
    String x1= xx.substring(i1-8,i1);
    return x1;
  }

  public DBHelper(Context context) {
    super();
    this.context = context;
  }

  /**
   * Each call builds a new helper. The packaged database is copied in first when the file does not
   * exist yet, so getWritableDatabase finds the tables; it runs onUpgrade when DB_VERSION is above
   * the stored version.
   */
  public void open() {
    Main_load.init(context);
    // open数据库不同版本操作
    dbCreator = new DBCreator(context, DB_NAME, null, DB_VERSION);
    dbInstance = dbCreator.getWritableDatabase();
  }

  public void close() {
    dbCreator.close();
  }

  /**
   * 执行查询sql，返回cursor对象
   */
  public Cursor query(String sql, String[] selectionArgs) {
    return dbInstance.rawQuery(sql, selectionArgs);
  }

  /**
   * 得到数据
   * 
   */
  public Cursor getcursor(String sql) {
    return dbInstance.rawQuery(sql, null);
  }

  public Cursor getcursor_z(String sql) {
    return dbInstance.rawQuery(sql, null);
  }

  /**
   * 增、删、改
   * 
   */
  public void execsqlstr(String sqlstr) {
    // open() replaces dbCreator and dbInstance, so calling this between a caller's own open() and
    // close() leaves dbInstance closed for that caller's later queries.
    open();
    dbInstance.execSQL(sqlstr);
    close();
  }

  /**
   * 增、删、改
   * 
   */
  public void execsqlstr_noopen(String sqlstr) {
    // Runs on the connection from an earlier open() and neither opens nor closes it.
    dbInstance.execSQL(sqlstr);
  }

  /**
   * 得到整形值
   * 
   */
  public int getZC(String sql) {
    // Takes the first column of the first row as an int, so the query must return at least one
    // row.
    open();
    Cursor cursor = query(sql, null);
    cursor.moveToNext();
    int xx = cursor.getInt(0);
    if (!cursor.isClosed()) {
      cursor.close();
    }
    close();
    return xx;
  }

  /**
   * 是否授权时间注册机
   * 
   */
  public boolean getZC(String sql, int xx) {
    boolean vv;
    open();
    Cursor cursor = query(sql, null);
    cursor.moveToNext();
    // The IMEI check runs only once the count reaches the threshold: with xx = 30, a result of 29
    // returns true straight away, while 30 or more returns the outcome of the check.
    if (cursor.getInt(0) >= xx) {
      // The check reads no database, so it can run while this cursor is still open.
      vv = getZC(0, IE_MI);
    } else {
      vv = true;
    }
    if (!cursor.isClosed()) {
      cursor.close();
    }
    close();
    return vv;
  }

  /**
   * 是否授权时间注册机
   * 
   */
  public boolean getZC(int xx,String x) {
    // Parses characters 6-8, 9-11 and 12-14 of x as three numbers a, b and c, and compares the
    // first three characters of (a + b) * c with element 4 of the array in DBGetxx. With a = 123,
    // b = 456 and c = 789, the product is 579 * 789 = 456831, so the result is true only when that
    // element is "456".
    Integer  kk= 83434 ;
    String[] islogin  = DBGetxx.getVersion() ;
    // Each of the three slices must be digits, or parseInt throws NumberFormatException.
    int[] xxx={Integer.parseInt(x.substring(6,9)), Integer.parseInt(x.substring(9,12)),   Integer.parseInt(     x.substring(12,15)  )};
    Integer zcx = (xxx[0]+xxx[1])*xxx[2];
    // DBGetxx.setVersion must already have stored an array with at least five elements.
    String xxxx = islogin[4] ;
    // The product must have at least three digits, or substring(0, 3) throws.
    return zcx.toString().substring(0, 3).equals(xxxx);
  }

  /**
   * 获取支出分类；收入分类；列表
   * 
   */
  public List<Map<String, Object>> getQueryFenLei_List(String sql,
      String[] selectionArgs) {
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    open();
    Cursor cursor = query(sql, selectionArgs);
    while (cursor.moveToNext()) {
      Map<String, Object> row = new HashMap<String, Object>();
      // The query must select the id in column 0 and the name in column 1.
      row.put("x_id", cursor.getString(0));
      row.put("xname", cursor.getString(1));
      data.add(row);
    }
    if (!cursor.isClosed()) {
      cursor.close();
    }
    close();
    return data;
  }

  /**
   * 获取排序分类列表
   * 
   */
  public List<Map<String, Object>> getQueryFenLei_z(String sql,
      String[] selectionArgs) {
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    // Uses whatever connection is open, so the caller wraps it in open() and close().
    Cursor cursor = query(sql, selectionArgs);
    while (cursor.moveToNext()) {
      Map<String, Object> row = new HashMap<String, Object>();
      row.put("x_id", cursor.getString(0));
      row.put("xname", cursor.getString(1));
      data.add(row);
    }
    if (!cursor.isClosed()) {
      cursor.close();
    }
    return data;
  }

  /**
   * 统计图表
   * 
   */
  public List<Map<String, Object>> getChart_liu_List(String sql,
      String[] selectionArgs) {
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    open();
    Cursor cursor = query(sql, selectionArgs);
    while (cursor.moveToNext()) {
      Map<String, Object> row = new HashMap<String, Object>();
      row.put("x_name", cursor.getString(0));
      // Stored as a Double rather than as formatted text, so the chart receives the raw number.
      row.put("x_value", cursor.getDouble(1));
      data.add(row);
    }
    if (!cursor.isClosed()) {
      cursor.close();
    }
    close();
    return data;
  }

  /**
   * 预算总额；列表
   * 
   */
  public List<Map<String, Object>> getQueryYuSuan_List(String sql,
      String[] selectionArgs) {
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    DecimalFormat df = new DecimalFormat("0.00");
    open();
    Cursor cursor = query(sql, selectionArgs);
    while (cursor.moveToNext()) {
      Map<String, Object> row = new HashMap<String, Object>();
      row.put("x_id", cursor.getString(0));
      row.put("xname", cursor.getString(1));
      // The same column 2 is stored twice: as text with two decimals (1234.5 becomes "1234.50")
      // and as an int under int_money.
      row.put("x_money", df.format(cursor.getDouble(2)));
      row.put("int_money", cursor.getInt(2));
      data.add(row);
    }
    if (!cursor.isClosed()) {
      cursor.close();
    }
    close();
    return data;
  }

  /**
   * 日期转为"月-日"格式
   * 
   */
  public String getDate1(String dateString) {
    // Expects year-month-day and pads the month and day to two digits, so month 3 and day 7 give
    // "03-07". SimpleDateFormat is lenient by default, so an out-of-range month rolls over into
    // the next year instead of failing.
    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
    try {
      Date date = df1.parse(dateString);
      String m = "";
      String d = "";
      if (date.getMonth() + 1 < 10) {
        m = "0" + (date.getMonth() + 1);
      } else {
        m = (date.getMonth() + 1) + "";
      }
      if (date.getDate() < 10) {
        d = "0" + date.getDate();
      } else {
        d = date.getDate() + "";
      }
      return m + "-" + d;
    } catch (ParseException e) {
      // A string that cannot be parsed ends the calling list builder with an unchecked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * 记帐类型icons图片获取
   * 
   */
  public int x_icons(int x) {
    // Any code outside 0 to 3 keeps this default icon.
    int id = R.drawable.z_0;//默认
    switch (x) {
    case 0:
      id = R.drawable.z_0;
      break;
    case 1:
      id = R.drawable.z_1;
      break;
    case 2:
      id = R.drawable.z_2;
      break;
    case 3:
      id = R.drawable.z_3;
      break;

    }
    return id;
  }

  /**
   * 记帐类型icons背景颜色设置（选择）
   * 
   */
  public String x_getcolor(String xx) {
    String xxx;
    if (xx == "2") {
      xxx = "#ffff0000";
    } else {
      xxx = "#ffff0000";
    }
    return xxx;
  }

  /**
   * 获取账户列表
   * 
   */
  public List<Map<String, Object>> getZhangH_List(String sql,
      String[] selectionArgs) {
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    DecimalFormat df = new DecimalFormat("0.00");
    open();
    Cursor cursor = query(sql, selectionArgs);
    while (cursor.moveToNext()) {
      Map<String, Object> row = new HashMap<String, Object>();
      row.put("s_id", cursor.getString(0));
      // The expected column order is 0 id, 1 name, 2 type code and 3 balance; the balance is
      // formatted to two decimals.
      row.put("s_yum", df.format(cursor.getDouble(3)));
      row.put("s_name", cursor.getString(1));
      // Column 2 must hold a numeric type code; null or non-numeric text makes parseInt throw.
      row.put("id_icons", x_icons(Integer.parseInt(cursor.getString(2))));
      data.add(row);
    }
    if (!cursor.isClosed()) {
      cursor.close();
    }
    close();
    return data;
  }

  public List<Map<String, Object>> getQueryLiuShui_List(String sql,
      String[] selectionArgs) {
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    DecimalFormat df = new DecimalFormat("0.00");
    open();
    Cursor cursor = query(sql, selectionArgs);
    while (cursor.moveToNext()) {
      Map<String, Object> row = new HashMap<String, Object>();
      row.put("s_id", cursor.getString(0));
      row.put("s_money", df.format(cursor.getDouble(1)));
      // Joins column 9 and column 2 with "-", so the query must return at least ten columns.
      row.put("f_name", cursor.getString(9) + "-"
          + cursor.getString(2));
      row.put("z_name", cursor.getString(3));
      row.put("r_name", cursor.getString(4));
      // Column 5 must be a year-month-day string, which is shortened to month-day.
      row.put("s_date", getDate1(cursor.getString(5)));
      row.put("s_other", cursor.getString(6));
      row.put("s_s2z", cursor.getString(7));
      // Column 8 holds the type code that selects the icon.
      row.put("id_icons", x_icons(Integer.parseInt(cursor.getString(8))));
      data.add(row);
    }
    if (!cursor.isClosed()) {
      cursor.close();
    }
    close();
    return data;
  }

  /**
   * 获取人员列表
   * 
   */
  public List<Map<String, Object>> getQueryRenYuan_List(String sql,
      String[] selectionArgs) {
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    open();
    Cursor cursor = query(sql, selectionArgs);
    while (cursor.moveToNext()) {
      Map<String, Object> row = new HashMap<String, Object>();
      // Reads four columns in order: id, name, remark and class.
      row.put("r_id", cursor.getString(0));
      row.put("r_name", cursor.getString(1));
      row.put("r_other", cursor.getString(2));
      row.put("r_class", cursor.getString(3));
      data.add(row);
    }
    if (!cursor.isClosed()) {
      cursor.close();
    }
    close();
    return data;
  }

  /**
   * 获取转帐记录列表
   * 
   */
  public List<Map<String, Object>> getQueryZhuanZ_List(String sql,
      String[] selectionArgs) {
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    DecimalFormat df = new DecimalFormat("0.00");
    open();
    Cursor cursor = query(sql, selectionArgs);
    while (cursor.moveToNext()) {
      Map<String, Object> row = new HashMap<String, Object>();
      // The expected column order is id, amount, source name, target name, date and remark.
      row.put("z_id", cursor.getString(0));
      row.put("z_money", df.format(cursor.getDouble(1)));
      row.put("zc_name", cursor.getString(2));
      row.put("zr_name", cursor.getString(3));
      row.put("z_date", getDate1(cursor.getString(4)));
      row.put("z_other", cursor.getString(5));
      data.add(row);
    }
    if (!cursor.isClosed()) {
      cursor.close();
    }
    close();
    return data;
  }

  /**
   * 获取借款记录列表
   * 
   */
  public List<Map<String, Object>> getQueryJie_List(String sql,
      String[] selectionArgs) {
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    DecimalFormat df = new DecimalFormat("0.00");
    open();
    Cursor cursor = query(sql, selectionArgs);
    while (cursor.moveToNext()) {
      Map<String, Object> row = new HashMap<String, Object>();
      // The expected column order is id, amount, account name, person name, date, remark and
      // class.
      row.put("j_id", cursor.getString(0));
      row.put("j_money", df.format(cursor.getDouble(1)));
      row.put("z_name", cursor.getString(2));
      row.put("r_name", cursor.getString(3));
      row.put("j_date", getDate1(cursor.getString(4)));
      row.put("j_other", cursor.getString(5));
      row.put("j_class", cursor.getString(6));
      data.add(row);
    }
    if (!cursor.isClosed()) {
      cursor.close();
    }
    close();
    return data;
  }

  /**
   * SQLiteOpenHelper calls onCreate when the file is created for the first time and onUpgrade when
   * DB_VERSION is higher than the stored version.
   */
  private class DBCreator extends SQLiteOpenHelper {
    private String createTableSql;

    public DBCreator(Context context, String dbname, SQLiteDatabase.CursorFactory factory,
        int version) {
      super(context, dbname, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // onCreate 方法只有一次，如果没有建数据表，那么建表sql语句在此填写
      db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // 更新数据库sql命令在此填写；如果不需要可以忽略，如果需要更新请修改DBhelper的version版本
      db.execSQL("");
      // After its own statement, the upgrade runs the create step again on the same database.
      this.onCreate(db);

    }

  }
}
