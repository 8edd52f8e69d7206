-- The database that Main_load copies from res/raw/android_bb on first start.
-- The build runs this script through sqlite3. user_version must be 1: DBHelper opens it at version 1.
PRAGMA user_version=1;

CREATE TABLE sys_sys (s_id INTEGER PRIMARY KEY, s_pwd TEXT, s_islogin INTEGER, s_other TEXT,
  s_other2 TEXT, s_other3 TEXT, s_other4 TEXT);
CREATE TABLE s_class (s_id TEXT PRIMARY KEY, s_fid TEXT, f_name TEXT, s_s2z TEXT, y_money REAL);
CREATE TABLE s_zhanghu (z_id TEXT PRIMARY KEY, z_name TEXT, z_class INTEGER, z_chumoney REAL DEFAULT 0,
  z_yu REAL DEFAULT 0, z_zm REAL DEFAULT 0, s_sm REAL DEFAULT 0, s_jm REAL DEFAULT 0, z_jm REAL DEFAULT 0,
  s_hm REAL DEFAULT 0, z_hm REAL DEFAULT 0, zr_m REAL DEFAULT 0, zc_m REAL DEFAULT 0);
CREATE TABLE s_renyuan (r_id TEXT PRIMARY KEY, r_name TEXT, r_other TEXT, r_class INTEGER);
CREATE TABLE s_szinfo (s_id INTEGER PRIMARY KEY AUTOINCREMENT, s_money REAL, s_fid TEXT, s_zid TEXT,
  s_rid TEXT, s_date TEXT, s_other TEXT);
CREATE TABLE s_jie (j_id TEXT PRIMARY KEY, j_money REAL, j_zid TEXT, j_rid TEXT, j_date TEXT,
  j_class TEXT, j_other TEXT);
CREATE TABLE s_huan (h_id TEXT PRIMARY KEY, h_money REAL, h_zid TEXT, h_rid TEXT, h_date TEXT,
  h_class TEXT, h_other TEXT);
CREATE TABLE s_zhuanz (z_id TEXT PRIMARY KEY, z_money REAL, z_zcid TEXT, z_zrid TEXT, z_date TEXT,
  z_other TEXT);

CREATE VIEW v_class AS SELECT c.s_id f_id, c.f_name, p.s_id ff_id, p.f_name ff_name, c.s_s2z
  FROM s_class c JOIN s_class p ON c.s_fid = p.s_id;
CREATE VIEW v_szinfo AS SELECT s.s_id, s.s_money, s.s_date, s.s_other, s.s_fid, s.s_zid, s.s_rid,
  c.s_id f_id, c.f_name, p.s_id ff_id, p.f_name ff_name, c.s_s2z, z.z_id zh_id, z.z_name, z.z_class, r.r_name
  FROM s_szinfo s JOIN s_class c ON s.s_fid = c.s_id JOIN s_class p ON c.s_fid = p.s_id
  JOIN s_zhanghu z ON s.s_zid = z.z_id LEFT JOIN s_renyuan r ON s.s_rid = r.r_id;
CREATE VIEW v_jie AS SELECT j.j_id, j.j_money, j.j_date, j.j_other, j.j_class, z.z_id zh_id, j.j_rid r_id,
  z.z_name, r.r_name
  FROM s_jie j JOIN s_zhanghu z ON j.j_zid = z.z_id LEFT JOIN s_renyuan r ON j.j_rid = r.r_id;
CREATE VIEW v_huan AS SELECT h.h_id, h.h_money, h.h_date, h.h_other, h.h_class, z.z_id zh_id, h.h_rid r_id,
  z.z_name, r.r_name
  FROM s_huan h JOIN s_zhanghu z ON h.h_zid = z.z_id LEFT JOIN s_renyuan r ON h.h_rid = r.r_id;
CREATE VIEW v_zhuanz AS SELECT t.z_id, t.z_money, t.z_date, t.z_other, t.z_zcid zc_id, t.z_zrid zr_id,
  a.z_name zc_name, b.z_name zr_name
  FROM s_zhuanz t JOIN s_zhanghu a ON t.z_zcid = a.z_id JOIN s_zhanghu b ON t.z_zrid = b.z_id;

-- No login, unregistered serial.
INSERT INTO sys_sys VALUES (1, '', 0, '', '', '666-666-666-666', '0');

INSERT INTO s_zhanghu (z_id, z_name, z_class, z_chumoney) VALUES ('10000001', '现金', 0, 0);
INSERT INTO s_renyuan VALUES ('10000001', '本人', '', 0);

INSERT INTO s_class (s_id, s_fid, f_name, s_s2z) VALUES
  ('10000101', '0', '餐饮', 'Z'), ('10000102', '10000101', '早餐', 'Z'),
  ('10000103', '10000101', '午餐', 'Z'), ('10000104', '10000101', '晚餐', 'Z'),
  ('10000201', '0', '交通', 'Z'), ('10000202', '10000201', '公交', 'Z'), ('10000203', '10000201', '打车', 'Z'),
  ('10000301', '0', '购物', 'Z'), ('10000302', '10000301', '日用品', 'Z'), ('10000303', '10000301', '服饰', 'Z'),
  ('10000401', '0', '居家', 'Z'), ('10000402', '10000401', '房租', 'Z'), ('10000403', '10000401', '水电', 'Z'),
  ('10000501', '0', '其他支出', 'Z'), ('10000502', '10000501', '其他', 'Z'),
  ('10000601', '0', '职业收入', 'S'), ('10000602', '10000601', '工资', 'S'), ('10000603', '10000601', '奖金', 'S'),
  ('10000701', '0', '其他收入', 'S'), ('10000702', '10000701', '利息', 'S'),
  ('10000703', '10000701', '礼金', 'S'), ('10000704', '10000701', '其他', 'S');
