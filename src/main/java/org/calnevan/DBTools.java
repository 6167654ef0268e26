/*
 * Interactive console tool that runs SQL against a database whose JDBC settings come from the
 * global properties file located by ConfigTools. main builds a Proxool connection pool, wraps it
 * in a Spring JdbcTemplate and registers that with SpringDBHelper, then loops on a menu read
 * through selshow. Option 1 runs one typed statement through inputsql, option 2 runs a script
 * through inputpath, and 0 exits. The static dir field, set in main, holds the configuration
 * file's folder and supplies the default script location. A real console is required, since
 * System.console() returns null when none is attached.
 */
package org.calnevan;

import java.io.BufferedReader;
import java.io.Console;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.logicalcobwebs.proxool.ProxoolDataSource;
import org.calnevan.manager.database.SpringDBHelper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据库操作工具
 */
public class DBTools {
    /**
     * Stays null when no configuration file exists; inputpath then defaults to /init.sql.
     */
    private static String dir = null;

    /**
     * 启动程序
     * @param args 参数
     */
    public static void main(String[] args) {
        // 获得配置文件路径
        String path = ConfigTools.getPropertiesPath(args);
        // With no configuration file found, control falls through to the final exit.
        if (path != null) {
            // 获得配置属性
            Properties config = ConfigTools.getProperties(path);
            File filep = new File(path);
            if (filep.exists()) {
                dir = filep.getParent();
                System.out.println(dir);
            }
            if (config != null) {
                // 驱动
                String driver = ConfigTools.getPropertie(config, "jdbc.driver");
                // 路径
                String url = ConfigTools.getPropertie(config, "jdbc.url");
                // 账号
                String user = ConfigTools.getPropertie(config, "jdbc.user");
                // 密码
                String password = ConfigTools.getPropertie(config, "jdbc.password");
                // 连接池数据源
                ProxoolDataSource pds = new ProxoolDataSource();
                pds.setDriver(driver);
                pds.setDriverUrl(url);
                pds.setUser(user);
                pds.setPassword(password);
                pds.setTrace(true);
                pds.setMaximumConnectionCount(500);
                pds.setMinimumConnectionCount(5);
                pds.setAlias("aideDbTools");
                // 设置链接器
                JdbcTemplate jdbc = new JdbcTemplate(pds);
                // SpringDBHelper is static, so it must be set here before inputsql or inputpath
                // run any query.
                SpringDBHelper.setJdbc(jdbc);
                SpringDBHelper.setShowSql(true);
                System.out.println("连接到数据：" + url);
                // 输入
                Console cons = System.console();
                // Leaves only through option 0 or end of input, which selshow maps to 0; unknown
                // numbers redisplay the menu.
                while (true) {
                    int sel = selshow(cons);
                    switch (sel) {
                        case 0:
                            System.out.println("byebye!");
                            System.exit(0);
                            break;
                        case 1:
                            inputsql(cons);
                            break;
                        case 2:
                            inputpath(cons);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Reached only when no configuration file was found or it could not be read.
        System.exit(0);
    }

    /**
     * 输入sql操作
     * @param cons 终端
     */
    public static void inputsql(Console cons) {
        System.out.println("请输入SQL语句：");
        String sql = cons.readLine();
        // Matching is case-sensitive and needs a trailing space, so "SELECT 1" or "select\t1"
        // falls through to the generic execute branch.
        if (sql.trim().startsWith("select ")) {
            List<Map<String, Object>> list = SpringDBHelper.queryForList(sql);
            if (list == null) {
                System.out.println("查询结果如下(空)：");
                System.out.println("=============================================");
            } else {
                System.out.println("查询结果如下(" + list.size() + ")：");
                System.out.println("=============================================");
                int i = 0;
                for (Map<String, Object> map : list) {
                    System.out.println(map);
                    // Prints a zero-based row index after each row.
                    System.out.println((i++) + "=============================================");
                }
            }
        } else if (sql.trim().startsWith("delete ")) {
            System.out.println("删除：" + SpringDBHelper.delete(sql) + "条记录");
        } else if (sql.trim().startsWith("update ")) {
            System.out.println("更新：" + SpringDBHelper.update(sql) + "条记录");
        } else if (sql.trim().startsWith("insert ")) {
            System.out.println("添加：" + SpringDBHelper.insert(sql) + "条记录");
        } else {
            System.out.println("执行SQL：" + sql);
            // Only this branch catches failures and keeps the menu running; errors in the other
            // branches propagate out of inputsql.
            try {
                SpringDBHelper.execute(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("执行完成。");
        }
        System.out.println("=====================END=====================");
    }

    /**
     * 输入文件路径操作
     * @param cons 终端
     */
    public static void inputpath(Console cons) {
        System.out.println("请输入SQL文件路径：");
        String path = cons.readLine();
        // Empty input means dir plus /init.sql, e.g. a config at /opt/app/global.properties gives
        // /opt/app/init.sql.
        if (path.equals("")) {
            path = dir != null ? dir : "";
            path = path + "/init.sql";
        }
        File sqlfile = new File(path);
        // A path that does not exist is ignored without any message.
        if (sqlfile.exists()) {
            try {
                StringBuffer sb = new StringBuffer("");
                FileReader reader = new FileReader(sqlfile);
                BufferedReader br = new BufferedReader(reader);
                String str = null;
                boolean inComment = false; //多行注释
                List<String> sqls = new ArrayList<String>();//语句集合
                while ((str = br.readLine()) != null) {
                    // A line that trims to "go" in any case ends a statement and is not itself
                    // kept; two go lines in a row add an empty statement.
                    if (str.trim().toLowerCase().equals("go")) { //结束符
                        sqls.add(sb.toString()); //语句完成
                        sb = new StringBuffer(""); // 重新清空
                        continue;
                    }
                    // A block comment is recognised only when it starts its line after trimming.
                    if (str.trim().startsWith("/*")) {
                        inComment = true; //更换多行注释状态
                    }
                    if (inComment && str.contains("*/")) {
                        inComment = false; //更换多行注释状态
                        continue; //忽略此注释语句
                    }
                    if (inComment) {
                        continue; //忽略多行注释
                    }
                    // Only "--" in the first column counts; indented comments stay in the
                    // statement because the line is not trimmed.
                    if (!inComment && str.startsWith("--")) {
                        continue; //忽略单行注释
                    }
                    sb.append(str).append('\n');
                }
                // A final statement without a trailing go is kept only if it has non-blank text.
                if (sb.toString().trim().length() > 0) {
                    sqls.add(sb.toString()); //最后一条语句没有结束符
                }
                br.close();
                reader.close();
                String[] a = new String[sqls.size()];
                sqls.toArray(a);
                // Sends every statement as one JDBC batch; Spring's DataAccessException is
                // unchecked, so the catches below do not handle SQL errors.
                SpringDBHelper.getJdbc().batchUpdate(a);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择
     * @param cons 终端
     * @return 返回选择结果
     */
    public static int selshow(Console cons) {
        System.out.println("请选择：");
        System.out.println("1.执行sql语句");
        System.out.println("2.执行sql文件");
        System.out.println("0.退出程序");
        String sel = cons.readLine();
        // End of input is treated as a request to exit.
        if (sel == null) {
            return 0; //输入结束，退出
        }
        try {
            return Integer.parseInt(sel);
        } catch (Exception e) {
            // Non-numeric input re-prompts by recursion, adding one stack frame per bad entry.
            return selshow(cons);
        }
    }
}
