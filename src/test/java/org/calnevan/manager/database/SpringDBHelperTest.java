/*
 * Exercises SpringDBHelper's static helpers against an in-memory H2 database in SQL Server mode.
 * setUp recreates the person table with an identity id and installs a JdbcTemplate through
 * setJdbc, which the static calls then use. The CRUD test runs insert, load, update, saveOrUpdate,
 * count, delete and delInsert in sequence, so each assertion depends on the rows left by the steps
 * before it. The second test checks the page arithmetic of fetchPage and PaginationHelper.
 */
package org.calnevan.manager.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class SpringDBHelperTest {

	private static final String TABLE = "person";

	@Before
	public void setUp() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the last connection closes.
		// DriverManagerDataSource opens a new connection for every call, so without it the table
		// would vanish between calls.
		JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource("jdbc:h2:mem:helper;MODE=MSSQLServer;DB_CLOSE_DELAY=-1"));
		// Dropping the table resets the identity so the first rows get ids 1 and 2, which later
		// assertions rely on.
		jdbc.execute("drop table if exists person");
		jdbc.execute("create table person ([id] int identity primary key, [name] varchar(20), [age] int)");
		SpringDBHelper.setJdbc(jdbc);
	}

	/**
	 * A null id is left out of the map so the identity column generates it.
	 */
	private Map<String, Object> person(Object id, String name, Object age) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (id != null) {
			map.put("id", id);
		}
		map.put("name", name);
		map.put("age", age);
		return map;
	}

	@Test
	public void crudOnSqlServerDialect() {
		assertEquals(1, SpringDBHelper.insert(TABLE, person(null, "ann", 30)));
		// insertGeneratedKey returns the new key; this is the second row, so it is 2.
		assertEquals(2, SpringDBHelper.insertGeneratedKey(TABLE, person(null, "bob", 40), "id"));
		assertEquals("bob", SpringDBHelper.findForMap(TABLE, "age", 40).get("name"));
		assertEquals(30, SpringDBHelper.load(TABLE, "name", "ann").get("age"));
		// A lookup with no matching row returns null, not an empty map.
		assertNull(SpringDBHelper.load(TABLE, "name", "nobody"));

		assertEquals(1, SpringDBHelper.update(TABLE, person(1, "ann", 31), "id"));
		// id 2 exists, so this saveOrUpdate updates it. Name cid is absent, so the next call
		// inserts it. Both report one row, and the count becomes 3.
		assertEquals(1, SpringDBHelper.saveOrUpdate(TABLE, person(2, "bob", 41), "id"));
		assertEquals(1, SpringDBHelper.saveOrUpdate(TABLE, person(null, "cid", 50), "name"));
		assertEquals(3, SpringDBHelper.count(TABLE, new HashMap<String, Object>()));
		// The id is passed as the string "2" and still matches the int column.
		assertEquals(41, SpringDBHelper.load(TABLE, "id", "2").get("age"));
		// The trailing column names choose which map entries form the filter: name=ann and age=31
		// match one row.
		assertEquals(1, SpringDBHelper.count(TABLE, person(null, "ann", 31), "name", "age"));

		assertEquals(1, SpringDBHelper.delete(TABLE, "name", "cid"));
		assertEquals(1, SpringDBHelper.update("update person set [age]=? where [name]=?", 32, "ann"));
		// The test expects -1 when the statement fails on a missing table, rather than an
		// exception.
		assertEquals(-1, SpringDBHelper.update("update nowhere set x=1"));

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(person(null, "dan", 20));
		list.add(person(null, "eve", 20));
		// ann now has age 32. Afterwards the two new rows with age 20 exist, and the call is
		// expected to return 1.
		assertEquals(1, SpringDBHelper.delInsert(TABLE, list, "age", 32));
		assertEquals(2, SpringDBHelper.queryForList("select * from person where [age]=20").size());
		assertEquals(1, SpringDBHelper.delete("delete from person where [name]='dan'"));
	}

	@Test
	public void fetchPageReturnsTheRowsOfThatPage() {
		for (int i = 1; i <= 5; i++) {
			SpringDBHelper.insert(TABLE, person(null, "p" + i, i));
		}
		// Five rows, page 2, two rows per page: ceil(5/2) = 3 pages, beginning offset (2-1)*2 = 2,
		// and the items are p3 and p4.
		CurrentPage<Map<String, Object>> page = SpringDBHelper.fetchPage("select count(*) from person",
				"select * from person order by [id]", new Object[] {}, 2, 2);
		assertEquals(3, page.getPageNum());
		assertEquals(2, page.getBeginRecordNum());
		assertEquals(2, page.getPageItems().size());
		assertEquals("p3", page.getPageItems().get(0).get("name"));
		assertEquals("p4", page.getPageItems().get(1).get("name"));

		// 超出范围的页码落到最后一页
		CurrentPage<String> last = new PaginationHelper<String>().fetchPage(SpringDBHelper.getJdbc(),
				"select count(*) from person where [age]>?", "select [name] from person where [age]>? order by [id]",
				new Object[] { 0 }, 9, 2, new ParameterizedRowMapper<String>() {
					public String mapRow(ResultSet rs, int rowNum) throws SQLException {
						return rs.getString(1);
					}
				});
		assertEquals(3, last.getPageNo());
		assertEquals(5, last.getEndRecordNum());
		assertEquals("[p5]", last.getPageItems().toString());
	}
}
