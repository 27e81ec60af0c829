/*
 * Supplies the Simplified Chinese launcher texts under the same keys as the Japanese bundle.
 * ResourceBundle picks this class for the zh_CN locale by its name suffix and reads the table
 * through getContents.
 */
package com.welredex.serverMonitor.launcher;

import java.util.ListResourceBundle;

public class SAMonitorLauncherResourceBundle_zh_CN extends ListResourceBundle implements SAMonitorLauncherResourceConstants {

    /**
     * Each key must match the lookup key exactly and is paired with one String. The error texts
     * place the {0} detail after a blank line, and ALERT_NO_BROWSER uses {0} as the port of its
     * localhost address.
     */
    static final Object[][] contents = {
        {"LAUNCHER_USAGE_MSG", 
            "SAMonitorLauncher:SQL Anywhere 监控器启动程序\n" +
            "SAMonitorLauncher:版权所有 © 2013 SAP AG or an SAP affiliate company\n" +
            "All rights reserved.\n\n" +
            "用法:SAMonitorLauncher {-d|-s} {<DB 文件>|<服务名称>} [<服务器名称>] [<HTTP 端口>] [-t <加密证书> <证书口令>]\n" +
            "        -d               从开发人员安装启动 SQL Anywhere 监控器。\n" +
            "        -s               从独立安装启动 SQL Anywhere 监控器。\n\n" +
            "    以下选项仅在指定了 -d 时使用:\n" +
            "        <DB 文件>        完全限定的 SQL Anywhere 监控器数据库文件。\n" +
            "        <服务器名称>    SQL Anywhere 监控器服务器的名称。\n" +
            "        <HTTP 端口>      监听 HTTP 服务器的端口号\n" +
            "                         （缺省值:4950）。\n" +  
            "        -t               使用传送层安全性 (HTTPS)\n"+
            "                        启动 SQL Anywhere 监控器，使用\n"+
            "                         <加密证书> 指定的加密证书和\n"+
            "                         <证书口令> 指定的证书口令。\n\n" +
            "    以下选项仅在指定了 -s 时使用:\n" +
            "        <服务名称>   使用 dbsvc 创建的 SQL Anywhere 监控器服务的名称。\n"
        },
        {"SHORT_COPYRIGHT", 
			"版权所有 © 2013 SAP AG or an SAP affiliate company\nAll rights reserved."},

        {"ERROR_DB_NOT_FOUND_MSG", 
            "找不到 SQL Anywhere 监控器数据库文件:\n\n {0}"
        },
        {"ERROR_CERT_NOT_FOUND_MSG", 
            "无法找到 SQL Anywhere 监控器加密证书:\n\n{0}"
        },
        {"LAUNCHER_ERR_MSG", 
            "无法启动 SQL Anywhere 监控器，原因:\n\n{0}"
        },
        {"WINT_SAMONITOR", 
            "SQL Anywhere 监控器"
        },
        {"ALERT_NO_BROWSER", 
            "SQL Anywhere 监控器无法打开 Web 浏览器。要浏览数据，请打开 Web 浏览器，然后导航到 http://localhost:{0}。"
         }
    };

    /**
     * Hands back the shared static table without copying it, so every lookup sees the same rows.
     */
    public Object[][] getContents() {
        return contents;
    }
}
