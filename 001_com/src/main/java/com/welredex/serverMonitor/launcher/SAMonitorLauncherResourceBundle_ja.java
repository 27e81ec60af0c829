/*
 * Supplies the Japanese launcher texts as key/value pairs. Java's ResourceBundle lookup picks this
 * class by its _ja name suffix when the Japanese locale is requested, then reads the pairs through
 * getContents.
 */
package com.welredex.serverMonitor.launcher;

import java.util.ListResourceBundle;

public class SAMonitorLauncherResourceBundle_ja extends ListResourceBundle implements SAMonitorLauncherResourceConstants {

    /**
     * Each row is a {key, text} pair, and each key must match the key the lookup code asks for
     * exactly. The error texts put their {0} slot after a blank line, and ALERT_NO_BROWSER uses
     * {0} as the port in its localhost address. The usage text gives 4950 as the default HTTP
     * port.
     */
    static final Object[][] contents = {
        {"LAUNCHER_USAGE_MSG", 
            "SAMonitorLauncher:SQL Anywhere モニタランチャ\n" +
            "SAMonitorLauncher:Copyright © 2013 SAP AG or an SAP affiliate company\n" +
            "All rights reserved.\n\n" +
            "使用法 :SAMonitorLauncher {-d|-s} {<DB ファイル>|<サービス名>} [<サーバ名>] [<HTTP ポート>] [-t <暗号化証明書> <証明書パスワード>]\n" +
            "        -d               開発者のインストール環境から SQL Anywhere モニタを起動します。\n" +
            "        -s               スタンドアロンのインストール環境から SQL Anywhere モニタを起動します。\n\n" +
            "    次のオプションは、-d が指定されている場合にのみ使用します。\n" +
            "        <DB ファイル>        完全に修飾された SQL Anywhere モニタのデータベースファイル。\n" +
            "        <サーバ名>    SQL Anywhere モニタサーバの名前。\n" +
            "        <HTTP ポート>      HTTP サーバが受信に使用するポートの番号\n" +
            "                         (デフォルト :4950)。\n" + 
            "        -t               トランスポートレイヤセキュリティ (HTTPS) を使用して \n"+
            "                         SQL Anywhere モニタを起動します。<暗号化証明書> で\n"+
            "                         指定した暗号化証明書と <証明書パスワード> で指定した\n"+
            "                         証明書パスワードを使用します。\n\n" +
            "   次のオプションは、-s が指定されている場合にのみ使用します。\n" +
            "        <サービス名>   dbsvc で作成した SQL Anywhere モニタサービスの名前。\n"
        },
	   {"SHORT_COPYRIGHT", 
			"Copyright © 2013 SAP AG or an SAP affiliate company\nAll rights reserved."},
        {"ERROR_DB_NOT_FOUND_MSG", 
            "次の理由で SQL Anywhere モニタのデータベースファイルが見つかりませんでした :\n\n"  + 
            "{0}"
        },
        {"ERROR_CERT_NOT_FOUND_MSG", 
            "SQL Anywhere モニタの暗号化証明書が見つかりませんでした:\n\n" + 
            "{0}"
        },
        {"LAUNCHER_ERR_MSG", 
            "次の理由で SQL Anywhere モニタを開始できませんでした :\n\n"+ 
            "{0}"
        },
        {"WINT_SAMONITOR", 
            "SQL Anywhere モニタ"
        },
        {"ALERT_NO_BROWSER", 
            "SQL Anywhere モニタで Web ブラウザを開けませんでした。データを参照するには、" +
            "Web ブラウザを開いて、http://localhost:{0} にアクセスします。"
         }
    };

    /**
     * Returns the static table itself rather than a copy, so changing a row here would change it
     * for every later lookup.
     */
    public Object[][] getContents() {
        return contents;
    }
}
