/*
 * Supplies the French text for the SQL Anywhere Monitor launcher as seven key–value pairs.
 * ResourceBundle.getBundle chooses this class for a French locale through the _fr suffix on its
 * name. A key missing here is looked up in a less specific bundle of the same base name, if one
 * exists.
 */
package com.welredex.serverMonitor.launcher;

import java.util.ListResourceBundle;

public class SAMonitorLauncherResourceBundle_fr extends ListResourceBundle implements SAMonitorLauncherResourceConstants {

	/**
	 * Column 0 of each row is the String key and column 1 is its text. The {0} slot in the error
	 * and alert messages takes one argument supplied by the caller; in ALERT_NO_BROWSER that
	 * argument is the port that completes the localhost URL.
	 */
	static final Object[][] contents = {
	{"LAUNCHER_USAGE_MSG", "SAMonitorLauncher : Utilitaire de lancement du Moniteur SQL Anywhere\n" +
	"SAMonitorLauncher : Copyright © 2019 Example Corp ou société affiliée Example Corp\n" +
	"Tous droits réservés.\n\n" +
	"Syntaxe : SAMonitorLauncher {-d|-s} {<fichier_bdd>|<nom_service>} [<nom_serveur>] [<port_HTTP>] [-t <certificat_cryptage> <mdp_certificat>]\n" +
	"        -d               Lance le Moniteur SQL Anywhere depuis une installation Devevoper Edition.\n" +
	"        -s               Lance le Moniteur SQL Anywhere depuis une installation monoposte.\n\n" +
	"    Les options suivantes peuvent être utilisées avec -d :\n" +
	"        <fichier_bdd>        Nom qualifié du fichier de base de données pour le Moniteur SQL Anywhere.\n" +
	"        <nom_serveur>    Nom du serveur pour le Moniteur SQL Anywhere.\n" +
	"        <port_HTTP>      Numéro du port que le serveur HTTP doit\n" +
	"                         écouter (4950 par défaut).\n" +
	"        -t               Lance le Moniteur SQL Anywhere avec la sécurité\n" +
	"                         de la couche de transport (HTTPS), en utilisant\n" +
	"                         le certificat de cryptage et le mot de passe du certificat spécifiés.\n\n" +
	"    L'option suivante sert uniquement avec -s :\n" +
	"        <nom_service>   Nom du service Moniteur SQL Anywhere créé à l'aide de dbsvc.\n"
	},
	{"SHORT_COPYRIGHT", "Copyright © 2019 Example Corp ou société affiliée Example Corp\nTous droits réservés."},

	{"ERROR_DB_NOT_FOUND_MSG", "Impossible de trouver le fichier de base de données pour le Moniteur SQL Anywhere :\n\n {0}"},
	{"ERROR_CERT_NOT_FOUND_MSG", "Impossible de trouver le certificat de cryptage du Moniteur SQL Anywhere :\n\n{0}"},
	{"LAUNCHER_ERR_MSG", "Impossible de démarrer le Moniteur SQL Anywhere pour la raison suivante :\n\n{0}"},
	{"WINT_SAMONITOR", "Moniteur SQL Anywhere"},
	{"ALERT_NO_BROWSER", "Le Moniteur SQL Anywhere n'a pas pu ouvrir un navigateur Web. Pour parcourir les données, "+
	"ouvrez un navigateur Web et rendez-vous à l'adresse http://localhost:{0}."},

	};

	/**
	 * ListResourceBundle calls this when it first needs a key and copies the rows into its own
	 * lookup table, so the array is read once per bundle instance.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
		}
}
