/*
 * Holds one string array in a static field, shared process-wide, set through setVersion and read
 * through getVersion.
 */
package lzh.benben.sql;

public class DBGetxx {
  private static String[] ss_nn;
  public static String[] getVersion(){ return ss_nn;}
  public static void setVersion(String[] version){      ss_nn = version; }
  
}
