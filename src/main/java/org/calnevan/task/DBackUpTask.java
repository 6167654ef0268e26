/*
 * Backs up and restores a SQL Server database by running T-SQL BACKUP and RESTORE through a
 * JdbcTemplate. backupMsSql resolves a directory, builds a timestamped .bak name and stores it in
 * path. restoreMsSql reads path, so a restore after a backup uses that new file unless setPath
 * changed it. Failures are logged and saved in error instead of thrown, and dataSource and
 * dataBaseName must be set before either call.
 */
package org.calnevan.task;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.calnevan.util.FileUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 定时任务--数据库自动备份
 */
public class DBackUpTask {
	
	// 数据源
	private DataSource dataSource;
	// 数据库名称
	private String dataBaseName;
	// 备份目录
	private String backupDir="";// 类的成员变量的备份目录
	// 备份目录（类的静态变量，可通过setDB_BACKUP_DIR赋值）
	public static String DB_BACKUP_DIR="";// 类的静态变量的备份目录
	private static Logger log=Logger.getLogger(DBackUpTask.class);
	// 最后备份的数据库文件路径，可以在外部获得
	private String path="";
	// 导出备份文件名命名前缀（默认为空）
	private String nameprefix="";
	
	
	public void setPath(String path) {
		this.path=path;
	}
	
	private String error="";// 报错信息
	
	public String getPath() {
		return path;
	}
	
	/**
	 *获得错误信息
	 */
	public String getError() {
		return error;
	}
	
	
	/**
	 * 执行备份恢复
	 */
	public void restoreMsSql() {
		   JdbcTemplate jdbc=new JdbcTemplate(dataSource);
		   File file=new File(path);
		   // path must point to an existing regular file; a directory is rejected here.
		   if(!file.exists()||!file.isFile()) {
			   // 如果路径不指向正确的备份文件，立刻返回
			   error="数据库备份文件"+path+"不存在";
			   log.error(error);
			   return;
		   }
		   String killSql="";
		   // Switches to master and kills every session connected to the target database, so
		   // RESTORE with REPLACE can take the database.
		   try {
			  // 如果存在数据连接，释放所有数据库连接
			   killSql="use master;declare @d varchar(8000);set @d='';"
					   + "select @d=@d+' kill '+cast(spid as varchar)+char(13) from master..sysprocesses where dbid=db_id('"+dataBaseName+"');exec(@d);";  
		    }catch(Exception ex) {
		   }
		   try {
			   // Doubling single quotes keeps the path valid inside the T-SQL string. FILE = 1
			   // restores the first backup set in the file.
			   String sql=killSql+"use master;restore database "+dataBaseName+" from disk='"+path.replace("'", "''")+"' WITH  FILE = 1, REPLACE,  RECOVERY, STATS = 5;use "+dataBaseName+";";
			   jdbc.execute(sql);
			   log.info("数据库还原成功！");
		   }catch(Exception ex) {
			   error="数据库还原失败！"+ex.getMessage();
			   log.error(error,ex);
		   }
		 
	}
	
	
	// 执行数据库备份
	public void backupMsSql() {
		try {
			if(backupDir==null||backupDir.trim().equals("")) {
				// Fallback order is the instance field, then DB_BACKUP_DIR, then
				// work_dir/dbbackup. The chosen value is stored back in backupDir, so later calls
				// keep it.
				backupDir=DB_BACKUP_DIR;// 使用静态变量的值
			}
			if(backupDir==null||backupDir.trim().equals("")) {
				backupDir=FileUtils.getFileRoot("")+"work_dir/dbbackup";// 使用WEB 应用根目录
	        }
			JdbcTemplate jdbc=new JdbcTemplate(dataSource);
			path=backupDir;
			File fileFolder = new File(path);
			if (!fileFolder.exists() || !fileFolder.isDirectory()) {
				fileFolder.mkdirs();
				log.info("数据库备份目录不存在,自动创建目录:" + path);

			}
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
			String time=sdf.format(new Date());
			// A separator is added only when the directory lacks one, so "D:/bak/" with prefix
			// "daily_" and database "shop" gives D:/bak/daily_shop_<yyyy-MM-dd_HH_mm_ss>.bak.
			path+=((path.endsWith("/")||path.endsWith("\\"))?"":File.separator)+nameprefix+dataBaseName+"_"+time+".bak";
			String sql="use master backup database "+dataBaseName+" to disk ='"+path.replace("'", "''")+"' use "+dataBaseName;
			// path already holds the new file name before this runs, so after a failure it names
			// the attempted file.
			jdbc.execute(sql);
			log.info("数据库自动备份:"+path);
		}catch(Exception ex) {
			error="数据库自动备份失败！"+ex.getMessage();
			log.error(error,ex);
		}
		
	}

	/**
	 * 获得数据源
	 */
	public DataSource getDataSource() {
		return dataSource;
	}
	
	/**
	 * 设置数据源
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	public String getBackupDir() {
		return backupDir;
	}
	
	/**
	 * 设置备份路径，为空时自动获得路径
	 */
	public void setBackupDir(String backupDir) {
		this.backupDir = backupDir;
	}
	
	/**
	 * 获得数据库名称
	 */
	public String getDataBaseName() {
		return dataBaseName;
	}
	
	/**
	 * 设置数据库名称
	 */
	public void setDataBaseName(String dataBaseName) {
		this.dataBaseName = dataBaseName;
	}
	
	
	/**
	 *获得备份文件名前缀
	 */
	public String getNameprefix() {
		return nameprefix;
	}
	
	/**
	 * 设置备份文件名前缀
	 */
	public void setNameprefix(String nameprefix) {
		this.nameprefix = nameprefix;
	}

	/**
	 * This is an instance setter, but it writes the static directory shared by every instance.
	 */
	public void setDB_BACKUP_DIR(String dB_BACKUP_DIR) {
		DB_BACKUP_DIR = dB_BACKUP_DIR;
	}
}
