/*
 * Supplies the French text for the migrator's title, status labels, progress lines, error messages
 * and command-line usage, under the same keys as the English bundle. ResourceBundle.getBundle
 * picks this class by the _fr suffix on its name for a French locale, so the class name must keep
 * the shared base name. Placeholder numbering matches the English patterns, so callers can pass
 * the same argument order whichever locale is active.
 */
package com.welredex.serverMonitor.migrator;

import java.util.ListResourceBundle;

/**
 * French locale's resource bundle for the SA Monitor Migrator utility
 *
 */
public class MonitorMigratorResourceBundle_fr extends ListResourceBundle implements MonitorMigratorResourceConstants
{

    /**
     * Accented letters are written as Java Unicode escapes, which the compiler turns into
     * characters before parsing, so this file stays plain ASCII and does not depend on the source
     * encoding. The space before colons and percent signs follows French typography, so 45, 3, 10
     * passed to INFO_PARSABLE_UNLOADING_TABLE give "45 % Déchargement de la table 3 sur 10", with
     * the percentage still first. In the option-argument message, the doubled apostrophe is
     * MessageFormat's escape for one literal apostrophe; it is needed because the pattern also
     * carries {0}, and a single apostrophe there would open a quoted section that hides the
     * placeholder.
     */
    static final Object[][] contents = { { "WINT_MONITOR_MIGRATOR", "Migrateur du Moniteur SQL Anywhere" },

    { "LABC_STATUS", "Statut :" },

    { "BTTN_CANCEL", "Annuler" },

    { "LBLE_WORKING", "Traitement en cours..." },
    { "LBLE_CANCELING", "Annulation en cours..." },

    { "LBLE_CONNECTING", "Connexion en cours..." },
    { "LBLE_DISCONNECTING", "D\u00e9connexion en cours..." },
    { "LBLE_CHECKING_DATABASE_VERSIONS", "V\u00e9rification des versions de base de donn\u00e9es..." },
    { "LBLE_CHECKING_TABLES", "V\u00e9rification des tables..." },
    { "LABL_UNLOADING_TABLE", "D\u00e9chargement de la table {0} sur {1}" },
    { "LABL_RELOADING_TABLE", "Rechargement de la table {0} sur {1}" },
    { "LBLE_INSTALLING_MONITOR_OBJECTS", "Installation des objets du moniteur..." },

    { "INFO_UNLOADING_TABLE", "D\u00e9chargement de la table {0} sur {1} : effectu\u00e9 \u00e0 {2} %" },
    { "INFO_RELOADING_TABLE", "Rechargement de la table {0} sur {1} : effectu\u00e9 \u00e0 {2} %" },
    { "INFO_PARSABLE_UNLOADING_TABLE", "{0} % D\u00e9chargement de la table {1} sur {2}" },
    { "INFO_PARSABLE_RELOADING_TABLE", "{0} % Rechargement de la table {1} sur {2}" },

    { "ERRM_UNKNOWN_ERROR", "Erreur inconnue." },
    { "ERRM_CANT_LOAD_DRIVER", "Impossible de charger le pilote JDBC." },
    { "ERRM_CANT_CONNECT_TO_SOURCE_DATABASE", "Impossible d'\u00e9tablir la connexion avec la base de donn\u00e9es source." },
    { "ERRM_CANT_CONNECT_TO_DESTINATION_DATABASE",
            "Impossible d'\u00e9tablir la connexion avec la base de donn\u00e9es cible." },
    { "ERRM_CANT_GET_SOURCE_DATABASE_VERSION", "Impossible de d\u00e9terminer la version de la base de donn\u00e9es source." },
    { "ERRM_UNRECOGNIZED_SOURCE_DATABASE_VERSION", "Version de la base de donn\u00e9es source non reconnue." },
    { "ERRM_CANT_GET_DESTINATION_DATABASE_VERSION",
            "Impossible de d\u00e9terminer la version de la base de donn\u00e9es cible." },
    { "ERRM_UNRECOGNIZED_DESTINATION_DATABASE_VERSION", "Version de la base de donn\u00e9es cible non reconnue." },
    { "ERRM_UNSUPPORTED_DESTINATION_DATABASE_VERSION",
            "Base de donn\u00e9es cible non support\u00e9e : la version du sch\u00e9ma de la base doit \u00eatre \u00e9quivalente \u00e0 {0}." },
    { "ERRM_CANT_GET_SOURCE_TABLES", "Impossible d'obtenir la liste des tables de la base de donn\u00e9es source." },
    { "ERRM_CANT_CREATE_TEMPORARY_FILE", "Impossible de cr\u00e9er un fichier temporaire." },
    { "ERRM_CANT_UNLOAD_TABLE", "Impossible de d\u00e9charger la table." },
    { "ERRM_CANT_TRUNCATE_TABLE", "Impossible de tronquer la table." },
    { "ERRM_CANT_RELOAD_TABLE", "Impossible de recharger la table." },
    { "ERRM_CANT_INSTALL_MONITOR_OBJECTS", "Impossible d'installer les objets du moniteur." },

    { "CONS_USAGE_PREFIX", "MonitorMigrator : Migrateur du Moniteur Example Corp SQL Anywhere" },
    { "CONS_USAGE_BODY", "\nMonitorMigrator : Copyright (c) 2015 Example Corp ou soci\u00e9t\u00e9 affili\u00e9e Example Corp.\n"
            + "Tous droits r\u00e9serv\u00e9s.\n\nSyntaxe : MonitorMigrator [-t <r\u00e9p_temp>] <source> <cible>\n"
            + "        -n             Pas d'interface graphique (ligne de commande uniquement)\n"
            + "        -t <r\u00e9p_temp>   R\u00e9pertoire des fichiers temporaires\n"
            + "        <source>       Fichier de base de donn\u00e9es \u00e0 partir duquel\n"
            + "                       les donn\u00e9es sont d\u00e9charg\u00e9es\n"
            + "        <cible>  Fichier de base de donn\u00e9es dans lequel\n"
            + "                       les donn\u00e9es sont recharg\u00e9es\n" },
    { "CONS_UNKNOWN_OPTION", "MonitorMigrator : option {0} inconnue" },
    { "CONS_OPTION_ARGUMENT_MISSING", "MonitorMigrator : argument manquant pour l''option -{0}" },
    { "CONS_EXTRANEOUS_ARGUMENT", "MonitorMigrator : argument superflu {0}" },

    };

    /* (non-Javadoc)
     * @see java.util.ListResourceBundle#getContents()
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy; ListResourceBundle reads it to build
        // its key lookup. A key missing here is looked up in the parent bundle.
        return contents;
    }
}
