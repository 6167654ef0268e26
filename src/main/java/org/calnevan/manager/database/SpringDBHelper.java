/*
 * Static helper over a Spring JdbcTemplate that builds and runs single-table SQL from
 * column-to-value maps, plus pass-through methods for SQL the caller writes. Map-based methods
 * quote column names through quoteName with the shared wrap pair and build where clauses with
 * toWhereSql, which appends bound values to a params list in the same order as their placeholders.
 * setJdbc must be called before any query method, since they all use the one static template;
 * showSql and wrap are likewise shared by every caller. Most methods catch errors, log the SQL and
 * parameters, and return null or -1 instead of throwing, while execute rethrows.
 */
package org.calnevan.manager.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calnevan.util.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.transaction.annotation.Transactional;

public class SpringDBHelper {

	private static final Logger log = Logger.getLogger(SpringDBHelper.class);
	/**
	 * Shared by every query method; it stays null until setJdbc is called, so any query made
	 * before that fails.
	 */
	private static JdbcTemplate jdbc;
	/**
	 * When true, each method logs its SQL and bound parameters at info level before running it.
	 */
	private static boolean showSql = false;
	/**
	 * Opening and closing quote strings for column names; quoteName uses the last element as the
	 * closing mark to escape.
	 */
	private static String[] wrap = new String[] { "[", "]" };

	public static String[] getWrap() {
		return wrap;
	}

	/**
	 * oracle=[""]<br>
	 * mysql=["`","`"]
	 * 
	 * @param wrap
	 */
	public void setWrap(String[] wrap) {
		// This is an instance method, but it writes the static field, so a call on any instance
		// changes quoting for all callers.
		SpringDBHelper.wrap = wrap;
	}

	/**
	 * 设置JdbcTemplate<br>
	 * 在该方法里可以测试数据库驱动，连接状态
	 * 
	 * @param jdbc
	 */
	public static void setJdbc(JdbcTemplate jdbc) {
		// The template is stored before the connection test, so it stays set even when opening a
		// connection fails.
		SpringDBHelper.jdbc = jdbc;
		if (jdbc != null) {
			log.info("SpringDBHelper OK!");
			// Opens and closes one connection right away so that a bad driver or data source shows
			// up at startup. A SQLException is only printed and is never rethrown to the caller.
			try (Connection conn = jdbc.getDataSource().getConnection()) {
				log.info(conn.getMetaData().getCatalogTerm());
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 获取jdbcTemplate
	 * 
	 * @return
	 */
	public static JdbcTemplate getJdbc() {
		return jdbc;
	}

	/**
	 * 调试模式，是否打印sql
	 * 
	 * @param showSql
	 */
	public static void setShowSql(boolean showSql) {
		SpringDBHelper.showSql = showSql;
	}

	/**
	 * 用wrap包裹列名，列名中的结束符按SQL规则重复一次
	 * 
	 * @param name
	 * @return
	 */
	private static String quoteName(String name) {
		// With the default wrap the closing mark is "]", so a name such as a]b becomes a]]b before
		// it is wrapped. This keeps the quoted name from ending early.
		String close = null;
		if (wrap != null && wrap.length > 0) {
			close = wrap[wrap.length - 1];
		}
		// A null name or a missing or empty closing mark skips the escaping, and the name is
		// passed on as it stands.
		if (name != null && close != null && close.length() > 0) {
			name = name.replace(close, close + close);
		}
		return StringUtils.warp(name, wrap);
	}
 

	/**
	 * Builds a where clause from every entry in the map. A null value becomes "is null" and adds
	 * no parameter, while any other value becomes "=?" and is appended to params. Example: {a=1,
	 * b=null} gives " where [a]=? and [b] is null" with params [1], the column order following the
	 * map's iteration order.
	 */
	private static String toWhereSql(Map<String, Object> map, List<Object> params) {
		String sql = "";
		if (map != null) {
			sql = sql + " where ";
			Set<String> keys = map.keySet();
			for (String key : keys) {
				Object value = map.get(key);
				if (value == null) {
					sql = sql + quoteName(key) + " is null and ";
				} else {
					sql = sql + quoteName(key) + "=? and ";
					params.add(map.get(key));
				}

			}

			// Removes the last " and ". If the map was empty, only " where " is left, and the next
			// check strips it as well, so a null or empty map yields no where clause at all.
			if (sql.endsWith(" and ")) {
				sql = sql.substring(0, sql.length() - 5);
			}
			if (sql.endsWith(" where ")) {
				sql = sql.substring(0, sql.length() - 7);
			}

		}

		return sql;

	}

	/**
	 * Same as the overload above, but it uses only the columns named in pkeys, in pkeys order. A
	 * pkey that is absent from the map reads as null and so becomes an "is null" condition. Params
	 * are appended after whatever the list already holds, which lets update put its set values
	 * first.
	 */
	private static String toWhereSql(Map<String, Object> map, List<Object> params, String... pkeys) {
		String sql = "";
		if (map != null) {
			sql = sql + " where ";

			for (int i = 0; i < pkeys.length; i++) {
				String key = pkeys[i];

				Object value = map.get(key);
				if (value == null) {
					sql = sql + quoteName(key) + " is null and ";
				} else {
					sql = sql + quoteName(key) + "=? and ";
					params.add(map.get(key));
				}

			}

			if (sql.endsWith(" and ")) {
				sql = sql.substring(0, sql.length() - 5);
			}
			if (sql.endsWith(" where ")) {
				sql = sql.substring(0, sql.length() - 7);
			}

		}

		return sql;

	}

	/**
	 * 按给定Map中的所有键值对查找表中的第一条数据<br>
	 * 值为null的键使用 is null 条件，其余使用 =? 条件
	 * 
	 * @param tablename
	 * @param map
	 * @return Map<String,Object> if null then not found
	 */
	@Transactional
	public static Map<String, Object> findForMap(String tablename, Map<String, Object> map) {
		List<Object> params = new ArrayList<Object>();
		// The table name is concatenated as given, without quoteName, and "top 1" keeps only the
		// first matching row.
		String sql = "select top 1 * from " + tablename + toWhereSql(map, params);
		try {
			if (showSql) {
				log.info("SQL:" + sql);
				log.info("Params:" + params);
			}
			return jdbc.queryForMap(sql, params.toArray());
		} catch (EmptyResultDataAccessException e) {
			if (showSql) {
				log.info("SQL:" + sql);
				log.info("Params:" + params);
			}
			return null;
		} catch (Exception e) {
			log.error("SQL:" + sql);
			log.error("Params:" + params, e);
			return null;
		}

	}

	@Transactional
	public static Map<String, Object> findForMap(String tablename, String key, Object value) {
		// Wraps the single pair in a map, so a null value searches with "is null" rather than
		// "=?".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return findForMap(tablename, map);

	}

	/**
	 * 执行指定的sql查询单条数据
	 * 
	 * @param sql
	 * @param args
	 * @return Map<String,Object> if null then not found
	 */
	public static Map<String, Object> queryForMap(String sql, Object[] args) {

		try {
			if (showSql) {
				log.info("SQL:" + sql);
				log.info("Params:" + StringUtils.arryToString(args));
			}
			// Spring's queryForMap needs exactly one row. No row is caught below and returns null,
			// and any other error is logged and also returns null.
			return jdbc.queryForMap(sql, args);
		} catch (EmptyResultDataAccessException e) {
			if (showSql) {
				log.info("SQL:" + sql);
				log.info("Params:" + StringUtils.arryToString(args));
			}
			return null;
		} catch (Exception e) {
			log.error(sql);
			log.error(StringUtils.arryToString(args), e);
			return null;
		}

	}

	/**
	 * 数据定位 按指定键值对查找数据库。
	 * 
	 * @param tablename
	 * @param key
	 * @param value
	 * @return
	 */
	public static Map<String, Object> load(String tablename, String key, String value) {
		// Unlike findForMap, the key is always compared with "=?", so a null value never uses "is
		// null".
		String sql = "select top 1 * from " + tablename + " where " + quoteName(key) + "=?";
		try {
			if (showSql) {
				log.info("SQL:" + sql);
				log.info("Params:" + value);
			}
			return jdbc.queryForMap(sql, new Object[] { value });
		} catch (EmptyResultDataAccessException e) {
			if (showSql) {
				log.info("SQL:" + sql);
				log.info("Params:" + value);
			}
			return null;
		} catch (Exception e) {
			log.error(sql);
			log.error("[" + key + "=" + value + "]", e);
			return null;
		}

	}

	/**
	 * 查找给定表中与指定键值对匹配的数据
	 * 
	 * @param tablename
	 * @param map
	 * @return List<Map<String,Object>> if null then not found
	 */
	public static List<Map<String, Object>> findForList(String tablename, Map<String, Object> map) {
		List<Object> params = new ArrayList<Object>();
		// A null or empty map produces no where clause, so every row of the table is returned.
		String sql = "select * from " + tablename + toWhereSql(map, params);
		try {
			if (showSql) {
				log.info("SQL:" + sql);
				log.info("Params:" + params);
			}
			return jdbc.queryForList(sql, params.toArray());
		} catch (EmptyResultDataAccessException e) {
			if (showSql) {
				log.info("SQL:" + sql);
				log.info("Params:" + params);
			}
			return null;
		} catch (Exception e) {
			log.error(sql);
			// Errors are logged and swallowed, so null here means a failed query.
			log.error(params, e);
			return null;
		}

	}

	public static List<Map<String, Object>> findForList(String tablename, String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return findForList(tablename, map);

	}

	/**
	 * 执行指定的sql查询多条数据
	 * 
	 * @param sql
	 * @param args
	 * @return List<Map<String,Object>> if null then not found
	 */
	public static List<Map<String, Object>> queryForList(String sql, Object... args) {

		try {
			if (showSql) {

				log.info("SQL:" + sql);
				log.info("Params:" + StringUtils.arryToString(args));
			}
			return jdbc.queryForList(sql, args);
		} catch (EmptyResultDataAccessException e) {
			if (showSql) {

				log.info("SQL:" + sql);
				log.info("Params:" + StringUtils.arryToString(args));
			}
			return null;
		} catch (Exception e) {
			log.error(sql);
			log.error(StringUtils.arryToString(args), e);
			return null;
		}

	}

	/**
	 * 执行指定的任何sql语句
	 */
	public static void execute(String sql) throws Exception {

		try {

			if (showSql) {

				log.info("SQL:" + sql);
			}
			// Runs the SQL with no bound parameters. It is the only method here that rethrows
			// after logging.
			jdbc.execute(sql);

		} catch (Exception e) {
			log.error("SQL:" + sql);

			throw e;
		}

	}

	/**
	 * 更新执行指定的sql语句 当脚本语句出错时出自动捕获。
	 * 
	 * @param sql
	 * @return -1代表脚本出错，非-1代表影响行数
	 */
	public static int update(String sql, Object... args) {
		try {
			if (showSql) {
				log.info("SQL:" + sql);
				log.info("Params:" + StringUtils.arryToString(args));
			}
			// The result is the affected row count, or -1 on any error, so callers must check for
			// -1 rather than 0.
			return jdbc.update(sql, args);
		} catch (Exception e) {
			log.error("SQL:" + sql);
			log.error("Params:" + StringUtils.arryToString(args), e);
			return -1;
		}
	}

	/**
	 * 插入一行值 当出错时返回-1，否则返回影响行数
	 * 
	 * @param tablename
	 * @param map
	 * @return
	 */
	public static int insert(String tablename, Map<String, Object> map) {
		String sql = "insert into " + tablename + " (";
		String sqlv = " values (";
		Set<String> keys = map.keySet();
		List<Object> params = new ArrayList<Object>();
		// Column names and values come from the same keySet pass, so each "?" lines up with its
		// column.
		for (String key : keys) {
			sql = sql + quoteName(key) + ",";
			sqlv = sqlv + "?,";
			params.add(map.get(key));

		}

		if (sql.endsWith(",")) {
			sql = sql.substring(0, sql.length() - 1) + ")";
		}
		// The closing parenthesis is added only when at least one value placeholder was written.
		if (sqlv.endsWith("?,")) {
			sqlv = sqlv.substring(0, sqlv.length() - 1) + ")";
		}

		sql = sql + sqlv;
		if (showSql) {
			log.info("SQL:" + sql);
			log.info("Params:" + params);
		}
		try {
			return jdbc.update(sql, params.toArray());

		} catch (Exception e) {
			log.error("SQL:" + sql);
			log.error("Params:" + params, e);
			return -1;
		}
	}

	/**
	 * Inserts every map entry except the pk column, so the database can generate that value, and
	 * returns the generated key as an int. An insert that affects anything other than exactly one
	 * row returns -1.
	 */
	public static int insertGeneratedKey(String tablename, Map<String, Object> map, final String pk) {
		String sql = "insert into " + tablename + " (";
		String sqlv = " values (";
		Set<String> keys = map.keySet();
		// Declared final so the anonymous PreparedStatementCreator below can read it when Spring
		// calls it.
		final List<Object> params = new ArrayList<Object>();
		for (String key : keys) {
			if (key.equals(pk)) {
				continue;
			}
			sql = sql + quoteName(key) + ",";
			sqlv = sqlv + "?,";
			params.add(map.get(key));

		}

		if (sql.endsWith(",")) {
			sql = sql.substring(0, sql.length() - 1) + ")";
		}
		if (sqlv.endsWith("?,")) {
			sqlv = sqlv.substring(0, sqlv.length() - 1) + ")";
		}

		sql = sql + sqlv;
		if (showSql) {
			log.info("SQL:" + sql);
			log.info("Params:" + params);
		}
		try {
			final String statementSql = sql;
			KeyHolder keyHolder = new GeneratedKeyHolder();
			int i = jdbc.update(new PreparedStatementCreator() {
				public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
					// RETURN_GENERATED_KEYS asks the driver to report the new key, which Spring
					// then places in keyHolder.
					PreparedStatement ps = conn.prepareStatement(statementSql, Statement.RETURN_GENERATED_KEYS);
					for (int i = 0; i < params.size(); i++) {
						ps.setObject(i + 1, params.get(i));
					}
					return ps;
				}
			}, keyHolder);
			if (i != 1) {
				return -1;
			} else {
				// Any exception from getKey, for example when no key or several key columns are
				// returned, falls into the catch and yields -1.
				return keyHolder.getKey().intValue();
			}

		} catch (Exception e) {
			log.error("SQL:" + sql);
			log.error("Params:" + params, e);
			return -1;
		}
	}

	/**
	 * 删除
	 */
	public static int delete(String tablename, Map<String, Object> map) {
		List<Object> params = new ArrayList<Object>();
		// With a null or empty map the where clause is empty, so every row in the table is
		// deleted.
		String sql = "delete from " + tablename + toWhereSql(map, params);
		if (showSql) {
			log.info("SQL:" + sql);
			log.info("Params:" + params);
		}
		try {
			return jdbc.update(sql, params.toArray());

		} catch (Exception e) {
			log.error("SQL:" + sql);
			log.error("Params:" + params, e);
			return -1;
		}
	}

	/**
	 * 删除
	 */
	public static int delete(String tablename, Map<String, Object> map, String... keys) {

		List<Object> params = new ArrayList<Object>();
		// Only the columns named in keys form the condition; other map entries are ignored.
		String sql = "delete from " + tablename + toWhereSql(map, params, keys);
		if (showSql) {
			log.info("SQL:" + sql);
			log.info("Params:" + params);

		}
		try {
			return jdbc.update(sql, params.toArray());

		} catch (Exception e) {
			log.error("SQL:" + sql);
			log.error("Params:" + params, e);
			return -1;
		}

	}

	/**
	 * 删除 执行指定的sql语句
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public static int delete(String sql, Object... params) {
		return update(sql, params);
	}

	/**
	 * 插入
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public static int insert(String sql, Object... params) {
		return update(sql, params);
	}

	/**
	 * 删除表tablename中key值对应的value。<br>
	 * 也可以用作除id字段外其他字段的数据删除。
	 * 
	 * @param tablename
	 * @param key
	 * @param value
	 * @return
	 */
	public static int delete(String tablename, String key, Object value) {
		String sql = "delete from " + tablename + " where ";
		if (value == null) {
			// A null value is matched with "is null", so the rows where the column is null are
			// deleted.
			return update(sql + quoteName(key) + " is null", new Object[] {});
		}
		return update(sql + quoteName(key) + "=?", new Object[] { value });
	}

	/**
	 * 更新
	 */
	public static int update(String tablename, Map<String, Object> map, String... pkeys) {
		// update table set a=? where id=? and name=?
		String sql = "update " + tablename + " set ";
		// Every column not named in pkeys goes into the set list. The pkeys columns then go into
		// the where clause, and params grows in the same order: set values first, then key values.
		Set<String> keys = map.keySet();
		List<Object> params = new ArrayList<Object>();
		for (String key : keys) {
			boolean ispk = false;
			// Linear scan over pkeys; matching uses equals and is case-sensitive.
			for (int i = 0; i < pkeys.length; i++) {
				String pkey = pkeys[i];
				if (pkey.equals(key)) {
					ispk = true;
					break;
				}
			}
			if (!ispk) {
				sql = sql + quoteName(key) + "=?,";
				params.add(map.get(key));
			}
		}
		// 去掉末尾的逗号
		if (sql.endsWith("=?,") || sql.endsWith(StringUtils.warp("", wrap) + "=?,")) {
			// Drops only the trailing comma. If every map key is a pkey, nothing is written after
			// "set" and nothing is stripped.
			sql = sql.substring(0, sql.length() - 1);
		}

		// Example: map {id=5, name=x} with pkeys id gives "update t set [name]=? where [id]=?" and
		// params [x, 5].
		sql = sql + toWhereSql(map, params, pkeys);
		if (showSql) {
			log.info("SQL:" + sql);
			log.info("Params:" + params);
		}
		try {
			return jdbc.update(sql, params.toArray());

		} catch (Exception e) {
			log.error("SQL:" + sql);
			log.error("Params:" + params, e);
			return -1;
		}

	}

	/**
	 * 存在则更新，不存在则插入
	 * 
	 * @param tablename
	 * @param map
	 * @param pkeys
	 *            作为where条件的key
	 * @return int 影响行数，-1出错
	 */
	public static int saveOrUpdate(String tablename, Map<String, Object> map, String... pkeys) {
		// count uses the same pkeys where clause as update, so the row found here is the one that
		// update will change.
		int count = count(tablename, map, pkeys);
		// 0 rows means insert, a negative count means the count query failed, and one or more rows
		// means update.
		if (count == 0) {
			return insert(tablename, map);
		} else if (count < 0) {
			return -1;
		} else {
			return update(tablename, map, pkeys);
		}
	}
	
	
	/**
	 * 返回主键，0或-1为失败
	 * 
	 * @param tablename 表
	 * @param map 数据
	 * @param id 主键
	 * @return
	 */
	public static int saveOrUpdateGeneratedKey(String tablename,Map<String, Object> map,String id){
		// A null or blank id means insert and return the generated key. Any other id means update
		// by that column.
		if (map.get(id)==null||map.get(id).toString().trim().equals("")) {
			return insertGeneratedKey(tablename, map, id);
		}else{
			// Only an update that changes exactly one row returns the id. Zero rows, several rows
			// or an error (-1) all return 0. A non-numeric id makes parseInt throw out of this
			// method.
			if(update(tablename, map, id)==1){
				return Integer.parseInt(map.get(id).toString());
			}else{
				return 0;
			}
		}
		
		
	}

	/**
	 * 统计表中的数据记录
	 * 
	 * @param tablename
	 * @param map
	 * @param pkeys
	 * @return
	 */
	public static int count(String tablename, Map<String, Object> map, String... pkeys) {
		List<Object> params = new ArrayList<Object>();
		// Counts the rows that match the pkeys columns of the map, which is the check saveOrUpdate
		// relies on.
		String sql = "select count(*) from " + tablename + toWhereSql(map, params, pkeys);
		if (showSql) {
			log.info("SQL:" + sql);
			log.info("Params:" + params);
		}
		try {
			// Returns -1 on any error, which callers such as saveOrUpdate treat as failure.
			return jdbc.queryForInt(sql, params.toArray());

		} catch (Exception e) {
			log.error("SQL:" + sql);
			log.error("Params:" + params, e);
			return -1;
		}

	}

	public static int count(String sql, Object[] params) {

		if (showSql) {
			log.info("SQL:" + sql);
			log.info("Params:" + StringUtils.arryToString(params));
		}
		try {
			return jdbc.queryForInt(sql, params);

		} catch (Exception e) {
			log.error("SQL:" + sql);
			log.error("Params:" + StringUtils.arryToString(params), e);
			return -1;
		}

	}

	/**
	 * 先删除，再添加 所有id等字段都相同，或都设置为null
	 * 
	 * @param tablename
	 * @param list
	 * @param key
	 * @param value
	 * @return 1成功 -1失败，list为null时返回0
	 */
	public static int delInsert(String tablename, List<Map<String, Object>> list, String key, Object value) {
		// A delete that matches no rows returns 0, which is not an error, so the inserts still
		// run.
		int i = delete(tablename, key, value);
		if (i == -1)
			return -1;// 脚本出错
		i = 0;
		if (list != null) {
			for (Map<String, Object> map : list) {
				// Each successful insert adds its row count, normally 1, while a failed one adds
				// -1. Example: three maps giving 1, 1 and -1 sum to 1, which is not 3, so the
				// result is -1.
				i += insert(tablename, map);// 插入成功返回影响行数，非-1，只要执行影响行数不是list的size，都当做失败
			}

			// An empty list sums to 0, which equals its size, so the result is 1.
			if (i == list.size()) {
				i = 1;
			} else {
				i = -1;
			}
		}

		return i;
	}

	/* 分页 */
	/**
	 * 分页方法
	 * 
	 * @param sqlCount
	 * @param sql
	 * @param args
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static CurrentPage<Map<String, Object>> fetchPage(String sqlCount, final String sql, final Object[] args, int pageNo, final int pageSize) {
		// This count query runs outside the try block, so an error here propagates to the caller.
		final int rowCount = getJdbc().queryForInt(sqlCount, args);

		final CurrentPage<Map<String, Object>> page = new CurrentPage<Map<String, Object>>(pageNo, pageSize, rowCount);
		if (showSql) {
			log.info("countSQL:" + sqlCount);
			log.info("SQL:" + sql);
			log.info("Params:" + StringUtils.arryToString(args));
			log.info("pageNo:pageNum:" + pageNo + ":" + page.getPageNum() + "[" + page.getBeginRecordNum() + "-" + page.getEndRecordNum() + "]");
		}
		try {
			return (CurrentPage<Map<String, Object>>) (getJdbc().query(sql, args, new ResultSetExtractor() {
				@SuppressWarnings("rawtypes")
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

					List<Map<String, Object>> pageItems = page.getPageItems();

					int currentRow = 0;
					ResultSetMetaData rsmd = rs.getMetaData();
					// Reads rows in order from the start and skips them until beginRecordNum, then
					// collects until beginRecordNum + pageSize. Example: begin 20 and size 10 keep
					// zero-based rows 20 to 29.
					while (rs.next() && currentRow < page.getBeginRecordNum() + pageSize) {
						if (currentRow >= page.getBeginRecordNum()) {
							int i = rsmd.getColumnCount();
							Map<String, Object> map = new HashMap<String, Object>();
							// Columns are read from last to first into a HashMap, so when two
							// columns share a label, the value of the lower-indexed column is
							// kept.
							while (i > 0) {
								try {
									map.put(rsmd.getColumnLabel(i), rs.getObject(i));
								} catch (Exception e) {
									map.put(rsmd.getColumnLabel(i), null);
								}

								i--;
							}
							pageItems.add(map);
						}
						currentRow++;

					}
					// The extractor fills the page's own item list and returns the same page
					// object, which query hands back as its result.
					return page;

				}
			}));

		} catch (Exception e) {
			log.error("countSQL:" + sqlCount);
			log.error("SQL:" + sql);
			log.error("Params:" + StringUtils.arryToString(args));
			log.error("pageNo:pageNum:" + pageNo + ":" + page.getPageNum() + "[" + page.getBeginRecordNum() + "-" + page.getEndRecordNum() + "]", e);
			return null;
		}

	}

}
