/*
 * Runs DBackUpTask against an in-memory H2 database in MSSQLServer mode, wrapped so SQL Server
 * backup and restore statements become H2 script commands. It backs up two rows and checks the
 * backup file's name and folder, then deletes the rows and restores them. Finally it restores from
 * a file that does not exist and checks that the error names that file and that the table is left
 * as it was.
 */
package org.calnevan.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import sqlserver.BackupDataSource;

public class DBackUpTaskTest {

	@Test
	public void backupThenRestoreBringsRowsBack() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after each connection closes, so
		// the table outlives the individual JdbcTemplate calls.
		BackupDataSource ds = new BackupDataSource(new DriverManagerDataSource("jdbc:h2:mem:shop;MODE=MSSQLServer;DB_CLOSE_DELAY=-1"));
		JdbcTemplate jdbc = new JdbcTemplate(ds);
		jdbc.execute("create table orders ([id] int primary key)");
		jdbc.execute("insert into orders values (1), (2)");
		File dir = Files.createTempDirectory("backup").toFile();

		DBackUpTask task = new DBackUpTask();
		task.setDataSource(ds);
		task.setDataBaseName("shop");
		task.setBackupDir(dir.getPath());
		task.setNameprefix("daily_");
		task.backupMsSql();
		File backup = new File(task.getPath());
		assertEquals(dir, backup.getParentFile());
		// The name is the prefix, the database name and a timestamp, e.g.
		// daily_shop_2024-03-04_05_06_07.bak; the name is also the assertion message.
		assertTrue(backup.getName(), backup.getName().matches("daily_shop_\\d{4}-\\d{2}-\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.bak"));
		assertTrue(backup.isFile());

		jdbc.execute("delete from orders");
		task.restoreMsSql();
		assertEquals("", task.getError());
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(*) from orders", Integer.class));

		jdbc.execute("delete from orders where [id]=1");
		task.setPath(new File(dir, "none.bak").getPath());
		task.restoreMsSql();
		assertTrue(task.getError().contains("none.bak"));
		// The count stays 1: the failed restore neither brought row 1 back nor emptied the table.
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from orders", Integer.class));
	}
}
