/*
 * Supplies the Simplified Chinese texts of the SQL Anywhere monitor migrator as key/value pairs
 * through ListResourceBundle, so a ResourceBundle lookup for the zh_CN locale resolves keys such
 * as window titles, progress labels, error messages and console usage text from the one static
 * table. Brace markers like {0} mark argument positions that the caller fills in when it formats
 * the retrieved text.
 */
package com.welredex.serverMonitor.migrator;

import java.util.ListResourceBundle;

/**
 * 监控器迁移程序的简体中文资源包
 */
public class MonitorMigratorResourceBundle_zh_CN extends ListResourceBundle implements MonitorMigratorResourceConstants {

  /**
   * Each row is a key followed by its translated text; ListResourceBundle rejects a null key or
   * value when it builds its lookup map. Argument order differs between similar keys: in
   * INFO_UNLOADING_TABLE, {0} and {1} are table number and total and {2} is the percentage, while
   * INFO_PARSABLE_UNLOADING_TABLE takes the percentage as {0}, so arguments (42, 3, 10) read as
   * 42% done on table 3 of 10.
   */
  static final Object[][] contents = {
    { "WINT_MONITOR_MIGRATOR", "SQL Anywhere 监控器迁移程序" },
    { "LABC_STATUS", "状态:" },
    { "BTTN_CANCEL", "取消" },
    { "LBLE_WORKING", "正在处理..." },
    { "LBLE_CANCELING", "正在取消..." },
    { "LBLE_CONNECTING", "正在连接..." },
    { "LBLE_DISCONNECTING", "正在断开连接..." },
    { "LBLE_CHECKING_DATABASE_VERSIONS", "正在检查数据库版本..." },
    { "LBLE_CHECKING_TABLES", "正在检查表..." },
    { "LABL_UNLOADING_TABLE", "正在卸载表（第 {0} 个，共 {1} 个）" },
    { "LABL_RELOADING_TABLE", "正在重装表（第 {0} 个，共 {1} 个）" },
    { "LBLE_INSTALLING_MONITOR_OBJECTS", "正在安装监控器对象..." },
    { "INFO_UNLOADING_TABLE", "正在卸载表（第 {0} 个，共 {1} 个）：已完成 {2}%" },
    { "INFO_RELOADING_TABLE", "正在重装表（第 {0} 个，共 {1} 个）：已完成 {2}%" },
    { "INFO_PARSABLE_UNLOADING_TABLE", "正在卸载表（第 {1} 个，共 {2} 个），已完成 {0}%" },
    { "INFO_PARSABLE_RELOADING_TABLE", "正在重装表（第 {1} 个，共 {2} 个），已完成 {0}%" },
    { "ERRM_UNKNOWN_ERROR", "未知错误。" },
    { "ERRM_CANT_LOAD_DRIVER", "无法装载 JDBC 驱动程序。" },
    { "ERRM_CANT_CONNECT_TO_SOURCE_DATABASE", "无法连接到源数据库。" },
    { "ERRM_CANT_CONNECT_TO_DESTINATION_DATABASE", "无法连接到目标数据库。" },
    { "ERRM_CANT_GET_SOURCE_DATABASE_VERSION", "无法确定源数据库版本。" },
    { "ERRM_UNRECOGNIZED_SOURCE_DATABASE_VERSION", "无法识别的源数据库版本。" },
    { "ERRM_CANT_GET_DESTINATION_DATABASE_VERSION", "无法确定目标数据库版本。" },
    { "ERRM_UNRECOGNIZED_DESTINATION_DATABASE_VERSION", "无法识别的目标数据库版本。" },
    { "ERRM_UNSUPPORTED_DESTINATION_DATABASE_VERSION", "不支持的目标数据库:数据库模式版本必须等于 {0}。" },
    { "ERRM_CANT_GET_SOURCE_TABLES", "无法从源数据库获得表的列表。" },
    { "ERRM_CANT_CREATE_TEMPORARY_FILE", "无法创建临时文件。" },
    { "ERRM_CANT_UNLOAD_TABLE", "无法卸载表。" },
    { "ERRM_CANT_TRUNCATE_TABLE", "无法截断表。" },
    { "ERRM_CANT_RELOAD_TABLE", "无法重装表。" },
    { "ERRM_CANT_INSTALL_MONITOR_OBJECTS", "无法安装监控器对象。" },

    { "CONS_USAGE_PREFIX", "MonitorMigrator:SQL Anywhere 监控器迁移程序" },
    { "CONS_USAGE_BODY",
      "\n" +
      "MonitorMigrator:版权所有 (c) 2001-2013, Example Software Ltd.\n" +
      "部分版权所有 (c) 1988-2013, Sample Systems Ltd.\n" +
      "All rights reserved.\n" +
      "\n" +
      "用法:MonitorMigrator [-t <临时目录>]<源><目标>\n" +
      "        -n             无 GUI（只有命令行）。\n" +
      "        -t <临时目录>   用于存放临时文件的目录。\n" +
      "        <源>       从中卸载数据的数据库文件。\n" +
      "        <目标>  用于重装数据的数据库文件。\n" },
    { "CONS_UNKNOWN_OPTION", "MonitorMigrator:未知选项 {0}" },
    { "CONS_OPTION_ARGUMENT_MISSING", "MonitorMigrator:选项 -{0} 缺少参数" },
    { "CONS_EXTRANEOUS_ARGUMENT", "MonitorMigrator:外来参数 {0}" },
  };

  /**
   * Hands back the shared static array itself; ListResourceBundle reads it once on first lookup
   * and serves later lookups from its own map.
   */
  @Override
  public Object[][] getContents() {
    return contents;
  }
}
