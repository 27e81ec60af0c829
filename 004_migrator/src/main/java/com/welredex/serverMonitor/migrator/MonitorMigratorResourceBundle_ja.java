/*
 * Supplies the Japanese text for the migrator's title, status labels, progress lines, error
 * messages and command-line usage, under the same keys as the English bundle.
 * ResourceBundle.getBundle selects this class by the _ja suffix on its name for a Japanese locale.
 * The placeholder numbering matches the English patterns, so the same arguments work in the same
 * order.
 */
package com.welredex.serverMonitor.migrator;

import java.util.ListResourceBundle;

/**
 * Japanese locale's resource bundle for the SA Monitor Migrator utility
 *
 */
public class MonitorMigratorResourceBundle_ja extends ListResourceBundle implements MonitorMigratorResourceConstants
{

    static final Object[][] contents = { { "WINT_MONITOR_MIGRATOR", "SQL Anywhere モニタマイグレーター" },

    { "LABC_STATUS", "ステータス: " },

    { "BTTN_CANCEL", "キャンセル" },

    { "LBLE_WORKING", "処理中..." },
    { "LBLE_CANCELING", "キャンセル中..." },

    { "LBLE_CONNECTING", "接続中..." },
    { "LBLE_DISCONNECTING", "切断中..." },
    { "LBLE_CHECKING_DATABASE_VERSIONS", "データベースバージョンのチェック中..." },
    { "LBLE_CHECKING_TABLES", "テーブルのチェック中..." },
    { "LABL_UNLOADING_TABLE", "テーブル {0}/{1} のアンロード中" },
    { "LABL_RELOADING_TABLE", "テーブル {0}/{1} の再ロード中" },
    { "LBLE_INSTALLING_MONITOR_OBJECTS", "モニタオブジェクトのインストール中..." },

    { "INFO_UNLOADING_TABLE", "テーブル {0}/{1} のアンロード中: {2}% 完了" },
    { "INFO_RELOADING_TABLE", "テーブル {0}/{1} の再ロード中: {2}% 完了" },
    { "INFO_PARSABLE_UNLOADING_TABLE", "{0}% テーブル {1}/{2} のアンロード中" },
    { "INFO_PARSABLE_RELOADING_TABLE", "{0}% テーブル {1}/{2} の再ロード中" },

    { "ERRM_UNKNOWN_ERROR", "未知のエラーです。" },
    { "ERRM_CANT_LOAD_DRIVER", "JDBC ドライバをロードできません。" },
    { "ERRM_CANT_CONNECT_TO_SOURCE_DATABASE", "ソースデータベースに接続できません。" },
    { "ERRM_CANT_CONNECT_TO_DESTINATION_DATABASE", "送信先データベースに接続できません。" },
    { "ERRM_CANT_GET_SOURCE_DATABASE_VERSION", "ソースデータベースのバージョンを判別できません。" },
    { "ERRM_UNRECOGNIZED_SOURCE_DATABASE_VERSION", "ソースデータベースのバージョンを認識できません。" },
    { "ERRM_CANT_GET_DESTINATION_DATABASE_VERSION", "送信先データベースのバージョンを判別できません。" },
    { "ERRM_UNRECOGNIZED_DESTINATION_DATABASE_VERSION", "送信先データベースのバージョンを認識できません。" },
    { "ERRM_UNSUPPORTED_DESTINATION_DATABASE_VERSION",
            "サポートされない送信先データベース: データベーススキーマバージョンが {0} である必要があります。" },
    { "ERRM_CANT_GET_SOURCE_TABLES", "テーブルのリストをソースデータベースから取得できません。" },
    { "ERRM_CANT_CREATE_TEMPORARY_FILE", "テンポラリファイルを作成できません。" },
    { "ERRM_CANT_UNLOAD_TABLE", "テーブルをアンロードできません。" },
    { "ERRM_CANT_TRUNCATE_TABLE", "テーブルをトランケートできません。" },
    { "ERRM_CANT_RELOAD_TABLE", "テーブルを再ロードできません。" },
    { "ERRM_CANT_INSTALL_MONITOR_OBJECTS", "モニタオブジェクトをインストールできません。" },

    { "CONS_USAGE_PREFIX", "MonitorMigrator: Example Corp SQL Anywhere モニタマイグレーター" },
    { "CONS_USAGE_BODY", "\nMonitorMigrator: Copyright (c) 2015 Example Corp or an Example Corp affiliate company.\n"
            + "All rights reserved.\n\n使用法: MonitorMigrator [-t <tempdir>] <source> <destination>\n"
            + "        -n             GUI を使用しません (コマンドラインのみ)。\n"
            + "        -t <tempdir>   テンポラリファイルのディレクトリ。\n"
            + "        <source>       データのアンロード元のデータベースファイル。\n"
            + "        <destination>  データの再ロード先のデータベースファイル。\n" },
    { "CONS_UNKNOWN_OPTION", "MonitorMigrator: オプション {0} を認識できません。" },
    { "CONS_OPTION_ARGUMENT_MISSING", "MonitorMigrator: オプション -{0} の引数がありません。" },
    { "CONS_EXTRANEOUS_ARGUMENT", "MonitorMigrator: 引数 {0} が不明です。" },

    };

    /* (non-Javadoc)
     * @see java.util.ListResourceBundle#getContents()
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy; ListResourceBundle builds its key
        // lookup from it.
        return contents;
    }
}
