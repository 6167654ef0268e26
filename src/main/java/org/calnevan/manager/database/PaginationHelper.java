/*
 * Runs page-at-a-time queries through Spring's JdbcTemplate. Each method first runs the count
 * query with the same argument array as the fetch query, builds a CurrentPage from page number,
 * page size and that count, then fills the page's item list. The two fetchPage variants read the
 * fetch result from its first row and keep only the window starting at the page's begin record
 * number. One maps those rows with the caller's row mapper and the other into maps keyed by column
 * label. fetchPageBySql keeps every row the fetch query returns.
 */
package org.calnevan.manager.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * E is the row type produced by the row mapper; only the instance fetchPage uses it.
 */
public class PaginationHelper<E> {
	
	private static final Logger log = Logger.getLogger(PaginationHelper.class);

	/**
	 * 执行分页查询，并返回查询结果 （行映射）
	 * 
	 * @param jt
	 * @param sqlCountRows
	 * @param sqlFetchRows
	 * @param args
	 * @param pageNo
	 * @param pageSize
	 * @param rowMapper
	 * @return
	 */
	public CurrentPage<E> fetchPage(final JdbcTemplate jt,
			final String sqlCountRows, final String sqlFetchRows,
			final Object[] args, final int pageNo, final int pageSize,
			final ParameterizedRowMapper<E> rowMapper) {
		log.info("sqlCount:"+sqlCountRows);
		log.info("sqlPage:"+sqlFetchRows);
		log.info("pageNo:"+pageNo);
		final int rowCount =  jt.queryForInt(sqlCountRows, args);

		final CurrentPage<E> page = new CurrentPage<E>(pageNo, pageSize, rowCount);

		// The extractor's return value is discarded; results reach the caller through the shared
		// page object, whose item list is filled in place.
		jt.query(sqlFetchRows, args, new ResultSetExtractor<CurrentPage<E>>() {
			@Override
			public CurrentPage<E> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				List<E> pageItems = page.getPageItems();
				int currentRow = 0;
				// Rows are counted from zero and read until the window end. With begin 20 and
				// pageSize 10, rows 0 to 19 are skipped, rows 20 to 29 are mapped, and reading
				// stops before row 30, so cost grows with the page number.
				while (rs.next() && currentRow < page.getBeginRecordNum()
						+ pageSize) {
					if (currentRow >= page.getBeginRecordNum()) {
						// mapRow receives the row's index in the whole result, not its position
						// within the page.
						pageItems.add(rowMapper.mapRow(rs, currentRow));
					}
					currentRow++;
				}
				return page;
			}
		});
		return page;
	}
	
	/**
	 * 执行分页查询，并返回查询结果（Map类型）
	 * @param jt
	 * @param sqlCountRows
	 * @param sqlFetchRows
	 * @param args
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static CurrentPage<Map<String, Object>> fetchPage(final JdbcTemplate jt,
			final String sqlCountRows, final String sqlFetchRows,
			final Object[] args, final int pageNo, final int pageSize) {
		
		log.info("sqlCount:"+sqlCountRows);
		log.info("sqlPage:"+sqlFetchRows);
		log.info("pageNo:"+pageNo);
		final int rowCount =  jt.queryForInt(sqlCountRows, args);
		final CurrentPage<Map<String, Object>> page = new CurrentPage<Map<String, Object>>(pageNo, pageSize, rowCount);
		jt.query(sqlFetchRows, args, new ResultSetExtractor<CurrentPage<Map<String, Object>>>() {
			@Override
			public CurrentPage<Map<String, Object>> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				List<Map<String, Object>> pageItems = page.getPageItems();
				int currentRow = 0;
				ResultSetMetaData rsmd = rs.getMetaData();
				while (rs.next() && currentRow < page.getBeginRecordNum() + pageSize) {
					if (currentRow >= page.getBeginRecordNum()) {
						// Columns are visited from last to first, so when two columns share a
						// label the leftmost column's value is the one kept.
						int i = rsmd.getColumnCount();
						Map<String, Object> map = new HashMap<String, Object>();
						while (i > 0) {
							map.put(rsmd.getColumnLabel(i), rs.getObject(i));
							i--;
						}
						pageItems.add(map);
					}
					currentRow++;
				}
				return page;
			}
		});
		return page;
	}
	
	/**
	 * 执行分页查询，并返回查询结果（Map类型）
	 * @param jt
	 * @param sqlCountRows
	 * @param sqlFetchRows
	 * @param args
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static CurrentPage<Map<String, Object>> fetchPageBySql(final JdbcTemplate jt,
			final String sqlCountRows, final String sqlFetchRows,
			final Object[] args, final int pageNo, final int pageSize) {
		
		log.info("sqlCount:"+sqlCountRows);
		log.info("sqlPage:"+sqlFetchRows);
		log.info("pageNo:"+pageNo);
		final int rowCount =  jt.queryForInt(sqlCountRows, args);
		final CurrentPage<Map<String, Object>> page = new CurrentPage<Map<String, Object>>(pageNo, pageSize, rowCount);
		// No rows are skipped here, so the fetch query itself must limit its result to the wanted
		// page; otherwise every matching row becomes a page item.
		page.setPageItems(jt.queryForList(sqlFetchRows, args));
		return page;
	}

}
