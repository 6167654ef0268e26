/*
 * Stand-in for a SQL Server's BACKUP DATABASE and RESTORE DATABASE, which H2 lacks: a DataSource over H2
 * (MSSQLServer mode) whose statements turn "backup database X to disk='P'" into H2's SCRIPT TO 'P' and
 * "restore database X from disk='P'" into DROP ALL OBJECTS and RUNSCRIPT FROM 'P'. The rest of such a batch
 * (use master, the loop that kills the database's sessions) has no meaning here and is dropped.
 */
package sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DelegatingDataSource;

public class BackupDataSource extends DelegatingDataSource {

	private static final Pattern BACKUP = Pattern.compile("backup\\s+database\\s+\\S+\\s+to\\s+disk\\s*=\\s*'((?:[^']|'')*)'",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern RESTORE = Pattern.compile(
			"restore\\s+database\\s+\\S+\\s+from\\s+disk\\s*=\\s*'((?:[^']|'')*)'", Pattern.CASE_INSENSITIVE);

	public BackupDataSource(DataSource h2) {
		super(h2);
	}

	/** SQL Server语句对应的H2语句 */
	static String[] translate(String sql) {
		Matcher m = BACKUP.matcher(sql);
		if (m.find()) {
			return new String[] { "SCRIPT TO '" + m.group(1) + "'" };
		}
		m = RESTORE.matcher(sql);
		if (m.find()) {
			return new String[] { "DROP ALL OBJECTS", "RUNSCRIPT FROM '" + m.group(1) + "'" };
		}
		return new String[] { sql };
	}

	@Override
	public Connection getConnection() throws SQLException {
		return wrap(super.getConnection(), Connection.class);
	}

	private static <T> T wrap(final T target, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(BackupDataSource.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						try {
							if (target instanceof Statement && method.getName().equals("execute") && args.length == 1) {
								boolean result = false;
								for (String sql : translate((String) args[0])) {
									result = ((Statement) target).execute(sql);
								}
								return result;
							}
							Object result = method.invoke(target, args);
							return method.getName().equals("createStatement") ? wrap((Statement) result, Statement.class) : result;
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				}));
	}
}
