/*
 * Copies monitor data from an existing monitor database file into a new one whose schema must be
 * at the latest version known here. The command line names the two database files and picks a GUI,
 * console or installer-parsable progress style. main then runs one task that opens both
 * connections, checks schema versions, installs monitor objects in the destination, lists the
 * source tables, unloads each known table to its own temporary text file and loads those files
 * into the destination. All state lives in static fields shared by these steps, including the one
 * statement in flight so cancel can stop it. Errors passed to handleError, and cancels, are
 * reported through the chosen output handler and end the process with an exit code.
 */
package com.welredex.serverMonitor.migrator;

import com.sybase.util.FileUtil;
import com.sybase.util.Fortify;
import com.sybase.util.ImageUtils;
import com.sybase.util.UIUtils;

import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class MonitorMigrator {
	// reserved exit code
	private static final int EXIT_CODE_CANCELED = 128 + 2;

	// Tables
	private enum TableOption {
		/**
		 * Marks a table whose unload and reload both carry the ENCRYPTED KEY clause.
		 */
		ENCRYPTED,
		/**
		 * Marks a table that is emptied in the destination with TRUNCATE TABLE, or DELETE if that
		 * fails, before its reload.
		 */
		TRUNCATE,
	}

	/**
	 * Known source tables, each with owner, exact table name and options; only tables listed here
	 * are migrated. Declaration order sets both the unload and reload order, since both loops
	 * follow enum order. Each constant's name must equal its table name ignoring case, which _init
	 * asserts and _decode relies on.
	 */
	@SuppressWarnings("unused")
	private enum Table {
		MONITORS("mdba", "monitors", TableOption.TRUNCATE),
		ML_FARM("mdba", "ml_farm"),
		ML_MONITORS("mdba", "ML_monitors", TableOption.ENCRYPTED),
		RSF_BEF_ID("mdba", "RSF_bef_id"),
		RSF_BE_ID("mdba", "RSF_be_id"),
		RSF_CT_ID("mdba", "RSF_ct_id"),
		RSF_RS_ID("mdba", "RSF_rs_id"),
		USERS("mdba", "users", TableOption.TRUNCATE),
		BLACKOUT_PERIODS("mdba", "blackout_periods"),
		CUSTOM_METRICS("mdba", "custom_metrics"),
		EMAIL_CONFIG("mdba", "email_config", TableOption.TRUNCATE, TableOption.ENCRYPTED),
		ENCRYPT_CONFIG("mdba", "encrypt_config", TableOption.TRUNCATE),
		MAINTENANCE_CONFIG("mdba", "maintenance_config", TableOption.TRUNCATE),
		ML_FARM_ENTRY("mdba", "ml_farm_entry"),
		MONITOR_OPERATORS("mdba", "monitor_operators"),
		RSF_MONITORS("mdba", "RSF_monitors", TableOption.ENCRYPTED),
		SA_MONITORS("mdba", "SA_monitors", TableOption.ENCRYPTED),
		WS_MONITORS("mdba", "WS_monitors", TableOption.ENCRYPTED),
		SRVMON_CONFIG("mdba", "srvmon_config", TableOption.TRUNCATE),
		;

		/**
		 * Maps a catalogue row to a constant by upper-casing the table name into a constant name,
		 * e.g. "ML_monitors" becomes ML_MONITORS. Returns null for a name with no constant, or for
		 * an owner that does not match the constant's owner exactly (case-sensitive).
		 */
		private static Table _decode(String owner, String name) {
			Table table;
			try {
				table = Enum.valueOf(Table.class, name.toUpperCase(Locale.ENGLISH));
			} catch (IllegalArgumentException e) {
				return null;
			}
			return table._owner.equals(owner) ? table : null;
		}

		/**
		 * The two-argument constructor is chosen for constants without options and passes null,
		 * which _init treats as an empty option set.
		 */
		Table(String owner, String name) {
			_init(owner, name, null);
		}

		Table(String owner, String name, TableOption ... tableOptions) {
			_init(owner, name, tableOptions);
		}

		/**
		 * Folds the option list into two flags; a duplicated option is harmless because an EnumSet
		 * holds each value once.
		 */
		private void _init(String owner, String name, TableOption[] tableOptions) {
			assert name().equalsIgnoreCase(name) : "Mismatch between Table enum value name and table name for table \"" + owner + "\".\"" + name + '"';

			EnumSet<TableOption> optionSet;
			optionSet = EnumSet.noneOf(TableOption.class);
			if (tableOptions != null) {
				optionSet.addAll(Arrays.asList(tableOptions));
			}

			_owner = owner;
			_name = name;
			_isEncrypted = optionSet.contains(TableOption.ENCRYPTED);
			_doTruncateBeforeLoad = optionSet.contains(TableOption.TRUNCATE);
		}

		/**
		 * Double-quoted owner and name for SQL, e.g. "mdba"."ml_farm"; the name keeps its exact
		 * case, as in ML_monitors.
		 */
		private String _getSQLTableName() {
			return '"' + _owner + "\".\"" + _name + '"';
		}

		@Override
		public String toString() {
			// Unquoted form used in verbose progress lines.
			return _owner + '.' + _name;
		}

		private String _owner;
		private String _name;
		private boolean _isEncrypted;
		private boolean _doTruncateBeforeLoad;
	}

	// Schema versions
	private enum Version {
		/**
		 * Known schema versions in ascending order; _getUnloadSQL depends on ordinal order
		 * matching version order, and the last constant is the version a destination must have.
		 */
		V_1(1),
		V_2(2),
		V_100(100),
		V_200(200),
		V_201(201),
		V_300(300),
		;

		/**
		 * Computed once at class initialisation, so a newer constant added at the end becomes
		 * CURRENT.
		 */
		private static final Version CURRENT = values()[values().length - 1];

		/**
		 * Builds a constant name from the number, so 201 gives V_201; a number with no constant
		 * gives null, which callers report as unrecognised.
		 */
		private static Version _decode(int schemaVersion) {
			try {
				return Enum.valueOf(Version.class, "V_" + schemaVersion);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}

		Version(int schemaVersion) {
			_schemaVersion = schemaVersion;
			// Each version starts with no custom unload queries; only the static block below fills
			// any.
			_unloadSQLs = new EnumMap<Table, String>(Table.class);
		}

		private int _schemaVersion;
		private Map<Table, String> _unloadSQLs;
	}
	static {
		// Queries registered under V_100 apply to any source older than 100, because _getUnloadSQL
		// scans from the first version after the source up to CURRENT and takes the first match.
		// Tables without an entry are unloaded whole. Here rows named 'SQL Anywhere Monitor' get
		// the type 'sm' and all others keep their stored type.
		Version.V_100._unloadSQLs.put(
			Table.MONITORS,
			"SELECT MonitorID, IF monitor_name = 'SQL Anywhere Monitor' THEN 'sm' ELSE monitor_type ENDIF, monitor_name FROM " + Table.MONITORS._getSQLTableName() + " ORDER BY 1"
		);
		// An explicit column list decides which columns, in this order, reach the temporary file.
		Version.V_100._unloadSQLs.put(
			Table.ML_MONITORS,
			"SELECT MonitorID, host_name, port, enc_type, conn_parms, user_name, passwd, conn_type, high_collection_rate, alert_send_rate, cpu_percent_threshold, cpu_percent_peak_width, disk_space_threshold, pages_used_threshold, pages_locked_threshold, dbwait_threshold, max_sync_time_threshold, failed_sync_threshold, failed_sync_window_size, error_threshold, error_window_size, memory_swap_threshold, memory_swap_peak_width FROM " + Table.ML_MONITORS._getSQLTableName()
		);
		// Selects the blackout columns one by one, in the order written to the file.
		Version.V_100._unloadSQLs.put(
			Table.BLACKOUT_PERIODS,
			"SELECT MonitorID, BlackoutID, blackout_start, blackout_end, everyDay, daysOfTheWeek, sunday, monday, tuesday, wednesday, thursday, friday, saturday, daysOfTheMonth, day1, day2, day3, day4, day5, day6, day7, day8, day9, day10, day11, day12, day13, day14, day15, day16, day17, day18, day19, day20, day21, day22, day23, day24, day25, day26, day27, day28, day29, day30, day31, lastDayOfTheMonth FROM " + Table.BLACKOUT_PERIODS._getSQLTableName()
		);
		// Sorted by monitor then user so the file is written in a fixed order.
		Version.V_100._unloadSQLs.put(
			Table.MONITOR_OPERATORS,
			"SELECT MonitorID, userID FROM " + Table.MONITOR_OPERATORS._getSQLTableName() + " ORDER BY 1, 2"
		);
		// The NULL writes an empty value into its column position in the file.
		Version.V_100._unloadSQLs.put(
			Table.SA_MONITORS,
			"SELECT MonitorID, host_name, server_name, database_name, user_name, port, connection_string, high_collection_rate, read_only, long_query_threshold, conn_count_percent, blocked_conn_threshold, cpu_percent_threshold, NULL, mem_percent_threshold, unsched_req_threshold, dbspace_threshold, alert_send_rate FROM " + Table.SA_MONITORS._getSQLTableName() + " ORDER BY 1"
		);
	}

	private enum OutputHandlerType {
		GUI,
		CLI,
		CLI_INSTALLER,
		;
	}

	/**
	 * Per-table data gathered by _getTables: page count for progress, the temporary file the
	 * unload writes and the reload reads, and a custom unload query, or null for a whole-table
	 * unload.
	 */
	private static class TableInfo {
		private TableInfo(int pageCount, File tempFile, String unloadSQL) {
			_pageCount = pageCount;
			_tempFile = tempFile;
			_unloadSQL = unloadSQL;
		}

		private int _pageCount;
		private File _tempFile;
		private String _unloadSQL;
	}

	private static final ResourceBundle BUNDLE;
	static {
		// All messages and labels come from this bundle; a missing key makes getString throw
		// MissingResourceException.
		BUNDLE = ResourceBundle.getBundle(MonitorMigratorResourceBundle.class.getName());
	}

	/**
	 * Loaded in this order in main and handed to the GUI task runner.
	 */
	private static final String[] IMAGE_FILENAMES = {
		"SAMonitor64.png",
		"SAMonitor32.png",
		"SAMonitor16.png",
	};

	private static final String STR_ENGINE_NAME_PREFIX = "samon";
	private static final int LEN_ENGINE_NAME_PREFIX = STR_ENGINE_NAME_PREFIX.length();
	/**
	 * Formats a fraction with twelve decimals and no integer digit, for _createRandomEngineName.
	 */
	private static final DecimalFormat FMT_ENGINE_NAME_SUFFIX = new DecimalFormat(".000000000000");

	private static final String TEMPFILE_PREFIX = "mon";
	private static final String TEMPFILE_SUFFIX = ".dat";

	/**
	 * Prefix that lets DriverManager select the driver for every connection string here.
	 */
	private static final String URL_PREFIX = "jdbc:sqlanywhere:";

	/**
	 * Used as the START parameter of the source connection only.
	 */
	private static final String START_LINE = "dbsrv17 -gd all -hV";

	/**
	 * Database names inside the one server; DEST_DB_NAME is also passed to the install procedure.
	 */
	private static final String SOURCE_DB_NAME = "samon_src";
	private static final String DEST_DB_NAME = "samon_dest";

	private static final String UID = "mdba";
	private static final String PWD = "PASSWORD_PLACEHOLDER";
	/**
	 * The same key is used when unloading and reloading encrypted tables, so the temporary files
	 * written encrypted can be read back.
	 */
	private static final String KEY = "PASSWORD_PLACEHOLDER";

	/**
	 * Run on the source connection right after it opens, before any other statement there.
	 */
	private static final String SQL_SET_CONNECTION_AUTHENTICATION
		= "SET TEMPORARY OPTION CONNECTION_AUTHENTICATION='Company=Sybase welreDex;Application=SQL Anywhere Monitor;Signature=SIGNATURE_PLACEHOLDER'";
	/**
	 * Reads the schema number; _getVersion looks only at the first row.
	 */
	private static final String SQL_VERSION = "SELECT schema_version FROM mdba.version";
	/**
	 * Lists mdba's tables with page counts summed from table and extension pages, sorted by owner
	 * and name; the sums drive the progress percentages.
	 */
	private static final String SQL_TABLES
		= "SELECT U.user_name, T.table_name, T.table_page_count + T.ext_page_count FROM SYS.SYSTAB T"
			+ " JOIN SYS.SYSUSER U"
			+ " ON U.user_id = T.creator"
			+ " WHERE U.user_name = 'mdba'"
			+ " AND (T.table_type = 1 AND T.server_type = 1)"
			+ " ORDER BY U.user_name, T.table_name";
	/**
	 * Points the Java environment at a 64-bit or 32-bit runtime path according to the server's
	 * processor architecture; it runs before START JAVA.
	 */
	private static final String SQL_ALTER_EXTERNAL_ENVIRONMENT
		= "IF PROPERTY('ProcessorArchitecture') = 'X86_64' THEN"
			+ "    ALTER EXTERNAL ENVIRONMENT JAVA LOCATION 'bin64[SLASH]jre180[SLASH]bin[SLASH]java';"
			+ " ELSE"
			+ "    ALTER EXTERNAL ENVIRONMENT JAVA LOCATION 'bin32[SLASH]jre180[SLASH]bin[SLASH]java';"
			+ " END IF;";
	private static final String SQL_START_JAVA
		= "START JAVA";
	/**
	 * Calls the install procedure in the destination with the local server name, the destination
	 * database name and the value of getSAMonitorServerPort().
	 */
	private static final String SQL_CALL_INSTALL_MONITOR_OBJECTS
		= "CALL \"" + UID + "\".\"installMonitorObjects\"( 'mdba', 'PASSWORD_PLACEHOLDER', 'localhost', PROPERTY( 'ServerName' ), '" + DEST_DB_NAME + "', \"getSAMonitorServerPort\"(), '' )";

	/**
	 * Set once in main; output handlers reach the GUI runner through it and _fatalError reads its
	 * cancel flag.
	 */
	private static CancelableTask _task;
	/**
	 * Chosen in main from _outputHandlerType; every progress and error message passes through it.
	 */
	private static OutputHandler _outputHandler;

	// args
	private static String _sourceDatabaseFileName;
	/**
	 * Second positional argument; the first is _sourceDatabaseFileName.
	 */
	private static String _destinationDatabaseFileName;
	/**
	 * GUI unless -n or -i is given; when both appear, the later one on the command line wins.
	 */
	private static OutputHandlerType _outputHandlerType = OutputHandlerType.GUI;
	/**
	 * Set by -t; stays null when the option is absent and is passed as is to createSecureTempFile.
	 */
	private static File _tempDirectory;
	/**
	 * -v: also echoes status and per-table progress lines to stderr.
	 */
	private static boolean _isVerbose;
	/**
	 * -s: prints every SQL statement to stderr before it runs.
	 */
	private static boolean _showSQL;

	// main
	private static String _sourceConnectionString;
	/**
	 * Built by _parseCommandLine with the same engine name as the source but no START, so it
	 * depends on the server the source connection starts.
	 */
	private static String _destinationConnectionString;
	private static Connection _sourceConnection;
	private static Connection _destinationConnection;
	/**
	 * Set by _getVersions; _getUnloadSQL reads it, so it must be known before _getTables runs.
	 */
	private static Version _sourceVersion;
	/**
	 * The one statement currently open: _openQuery and _executeUpdate replace it, _closeQuery and
	 * _executeUpdate close and clear it, and _cancelStatement cancels it.
	 */
	private static Statement _statement;
	/**
	 * Filled by _getTables with only those tables that both exist in the source and have a Table
	 * constant.
	 */
	private static Map<Table, TableInfo> _sourceTables = new EnumMap<Table, TableInfo>(Table.class);
	/**
	 * Totals over _sourceTables; _pageCount is the denominator of every percentage.
	 */
	private static int _tableCount;
	private static int _pageCount;
	/**
	 * Digit counts used to align verbose progress columns; set only in verbose mode.
	 */
	private static int _tableCountWidth;
	private static int _pageCountWidth;

	private static List<String> _allCustomMetrics = new ArrayList<String>();

	/**
	 * Parses arguments first, which may exit with a usage message, then picks an output handler
	 * and runs the task. In GUI mode CancelableTaskRunner runs it; console modes run it on the
	 * calling thread and send any exception to handleError, which exits with status 1.
	 */
	public static void main(String[] args) {
		_parseCommandLine(args);
		_task = new MonitorMigratorTask();
    
		switch(_outputHandlerType) {
			case GUI:
				_outputHandler = new GUIOutputHandler();

				UIUtils.installLookAndFeel();

				List<Image> images;
				images = new ArrayList<Image>();
				for (String fileName : IMAGE_FILENAMES) {
					images.add(
						ImageUtils.loadImage(
							MonitorMigrator.class,
							fileName
						)
					);
				}

				CancelableTaskRunner.runTask(
						null,
						BUNDLE.getString("WINT_MONITOR_MIGRATOR"),
						images,
						1000,
						true,
						_task
					);
				break;

			case CLI:
				_outputHandler = new CLIOutputHandler();
				try {
					_task.run();
				} catch (Exception e) {
					_task.handleError(null, e);
				}
				break;

			case CLI_INSTALLER:
				_outputHandler = new CLIInstallerOutputHandler();
				try {
					_task.run();
				} catch (Exception e) {
					_task.handleError(null, e);
				}
				break;

			default:
				throw new AssertionError("Unexpected output handler type: " + _outputHandlerType);
		}
	} // main

	private static class MonitorMigratorTask extends CancelableTask {
		/**
		 * Steps run in a fixed order: versions are read before tables because unload queries
		 * depend on the source version, and monitor objects are installed in the destination
		 * before any reload. Each step throws on failure, so later steps never run after one
		 * fails. Exits with 0 once connections are closed.
		 */
		@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="DM_EXIT")
		@Override
		public void run() throws Exception {
			_openConnections();
			_getVersions();
			_installMonitorObjects();
			_getTables();
			_unloadTables();
			_reloadTables();
			_closeConnections();

			// finally, exit
			System.exit(0);
		}

		@Override
		public void cancel() {
			// Cancels the statement in flight, then closes the connections and exits with
			// EXIT_CODE_CANCELED.
			_updateStatus(BUNDLE.getString("LBLE_CANCELING"));
			_cancelStatement();
			_fatalError(EXIT_CODE_CANCELED);
		}

		@Override
		public void handleError(Window owner, Throwable throwable) {
			StringBuilder errorText;
			errorText = new StringBuilder(128);

			if (throwable instanceof UserException) {
				errorText.append(throwable.getLocalizedMessage());
				Throwable cause;
				if ((cause = throwable.getCause()) != null) {
					errorText.append('\n');
					errorText.append(cause.getMessage());
				}
			} else {
				errorText.append(BUNDLE.getString("ERRM_UNKNOWN_ERROR"));
				errorText.append('\n');
				String message;
				if ((message = throwable.getMessage()) != null) {
					errorText.append(message);
				} else {
					errorText.append(throwable.toString());
				}
			}

			_outputHandler.handleError(errorText.toString());
			_fatalError(1);
		}
	} // MonitorMigratorTask

	/**
	 * Carries a localised message meant for the user; handleError appends the optional cause's
	 * message.
	 */
	private static class UserException extends Exception {
		public UserException(String localizedMessage) {
			super(localizedMessage);
		}

		public UserException(String localizedMessage, Throwable cause) {
			super(localizedMessage, cause);
		}
	} // UserException

	/**
	 * Sends status and percent to the runner; per-table counts become a label formatted with the
	 * processed and total table counts only.
	 */
	private static class GUIOutputHandler implements OutputHandler {
		@Override
		public void updateStatus(String text) {
			_task.runner.updateStatusText(text);
		}

		@Override
		public void updateCounts(boolean isUnloading, Table table, TableInfo info, int processedTableCount, int processedPageCount, int percentCompleted) {
			_task.runner.updateStatusText(
				MessageFormat.format(
					BUNDLE.getString(isUnloading ? "LABL_UNLOADING_TABLE" : "LABL_RELOADING_TABLE"),
					String.valueOf(processedTableCount),
					String.valueOf(_tableCount)
				)
			);
		}

		@Override
		public void updatePercent(int percent) {
			_task.runner.updatePercentComplete(percent);
		}

		@Override
		public void handleError(String text) {
			JOptionPane.showMessageDialog(
				_task.runner.getParent(),
				text,
				BUNDLE.getString("WINT_MONITOR_MIGRATOR"),
				JOptionPane.ERROR_MESSAGE
			);
		}
	} // GUIOutputHandler

	/**
	 * Writes progress to stdout, each message overwriting the previous one on the same console
	 * line.
	 */
	private static class CLIOutputHandler implements OutputHandler {
		@Override
		public void updateStatus(String text) {
			_printMessage(text);
		}

		@Override
		public void updateCounts(boolean isUnloading, Table table, TableInfo info, int processedTableCount, int processedPageCount, int percentCompleted) {
			_printMessage(
				MessageFormat.format(
					BUNDLE.getString(isUnloading ? "INFO_UNLOADING_TABLE" : "INFO_RELOADING_TABLE"),
					String.valueOf(processedTableCount),
					String.valueOf(_tableCount),
					String.valueOf(_percentCompleted)
				)
			);
		}

		@Override
		public void updatePercent(int percent) {
			// Only stored here; the next updateCounts line prints it.
			_percentCompleted = percent;
		}

		@Override
		public void handleError(String text) {
			// Starts with a newline so the error is not written over the carriage-return progress
			// line.
			System.err.println("\n" + text);
		}

		/**
		 * Prints the text, pads with spaces when it is shorter than the previous message so no old
		 * characters stay visible, then ends with a carriage return so the next message starts at
		 * the beginning of the same line. E.g. after a 20-character message, a 15-character one
		 * gets 5 spaces. The starting value of -1 means no padding for the first message.
		 */
		protected void _printMessage(String text) {
			int len;
			len = text.length();
			System.out.print(text);
			if (len < _previousLineLength) {
				int n;
				n = _previousLineLength - len;
				for (int i = 0; i < n; ++i) {
					System.out.print(' ');
				}
			}
			_previousLineLength = len;
			System.out.print(LINE_TERMINATOR);
	 	}

		protected static final String LINE_TERMINATOR = "\r";
		protected int _previousLineLength = -1;
		protected int _percentCompleted;
	} // CLIOutputHandler

	/**
	 * Machine-readable variant: status text is dropped, counts use the parsable message keys with
	 * the percent as first argument, and errors go to stdout between fixed marker lines.
	 */
	private static class CLIInstallerOutputHandler extends CLIOutputHandler {
		private CLIInstallerOutputHandler() {
			// empty
		}

		@Override
		public void updateStatus(String text) {
			// ignore
		}

		@Override
		public void updateCounts(boolean isUnloading, Table table, TableInfo info, int processedTableCount, int processedPageCount, int percentCompleted) {
			_printMessage(
				MessageFormat.format(
					BUNDLE.getString(isUnloading ? "INFO_PARSABLE_UNLOADING_TABLE" : "INFO_PARSABLE_RELOADING_TABLE"),
					String.valueOf(_percentCompleted),
					String.valueOf(processedTableCount),
					String.valueOf(_tableCount)
				)
			);
		}

		@Override
		public void handleError(String text) {
			// UI_FATL prefixes the error and UI_DONE follows it; unlike the console handler, both
			// go to stdout.
			System.out.println("\nUI_FATL " + text);
			System.out.println("UI_DONE");
		}
	} // CLIInstallerOutputHandler

	/**
	 * Arguments not starting with '-', or only one character long, fill source then destination in
	 * order; a third is rejected. Each option is a single letter, and '-t' also takes the next
	 * argument as the temporary directory. Every rejection calls _showUsage, which exits, so
	 * parsing never continues past a bad argument; missing either file also exits.
	 */
	private static void _parseCommandLine(String[] args) {
		// With no arguments at all, the usage prefix and body are printed.
		if (args.length == 0) {
			_showUsage(null);
		}

		int n;
		n = args.length;
		for (int i = 0; i < n; ++i) {
			String arg;
			arg = args[i];

			if (arg.length() < 2 || arg.charAt(0) != '-') {
				if (_sourceDatabaseFileName == null) {
					_sourceDatabaseFileName = arg;
				} else if (_destinationDatabaseFileName == null) {
					_destinationDatabaseFileName = arg;
				} else {
					_showUsage(MessageFormat.format(BUNDLE.getString("CONS_EXTRANEOUS_ARGUMENT"), arg));
				}
				continue;
			}

			switch (arg.charAt(1)) {
				case 'i':
					if (arg.length() != 2) {
						_showUsage(MessageFormat.format(BUNDLE.getString("CONS_UNKNOWN_OPTION"), arg));
					}
					_outputHandlerType = OutputHandlerType.CLI_INSTALLER;
					break;

				case 'n':
					if (arg.length() != 2) {
						_showUsage(MessageFormat.format(BUNDLE.getString("CONS_UNKNOWN_OPTION"), arg));
					}
					_outputHandlerType = OutputHandlerType.CLI;
					break;

				case 's':
					if (arg.length() != 2) {
						_showUsage(MessageFormat.format(BUNDLE.getString("CONS_UNKNOWN_OPTION"), arg));
					}
					_showSQL = true;
					break;

				case 't':
					if (arg.length() != 2) {
						_showUsage(MessageFormat.format(BUNDLE.getString("CONS_UNKNOWN_OPTION"), arg));
					}
					// '-t' as the last argument has no value to take.
					if (i == n - 1) {
						_showUsage(MessageFormat.format(BUNDLE.getString("CONS_OPTION_ARGUMENT_MISSING"), Character.valueOf(arg.charAt(1))));
					}
			        _tempDirectory = new File(Fortify.cleanse(args[++i]));
					break;

				case 'v':
					if (arg.length() != 2) {
						_showUsage(MessageFormat.format(BUNDLE.getString("CONS_UNKNOWN_OPTION"), arg));
					}
					_isVerbose = true;
					break;

				default:
					_showUsage(MessageFormat.format(BUNDLE.getString("CONS_UNKNOWN_OPTION"), arg));
			}
		}

		if (_sourceDatabaseFileName == null || _destinationDatabaseFileName == null) {
			_showUsage(null);
		}

		// Both connection strings share one random engine name, so the destination reaches the
		// same server process the source connection starts.
		String engineName;
		engineName = _createRandomEngineName();
		_sourceConnectionString
			= URL_PREFIX
				+ "START=" + START_LINE
				+ ";ENG=" + engineName
				+ ";DBF=" + _sourceDatabaseFileName
				+ ";DBN=" + SOURCE_DB_NAME
				+ ";UID=" + UID
				+ ";PWD=" + PWD
				+ ";ASTART=YES";

		_destinationConnectionString
			= URL_PREFIX
				+ "ENG=" + engineName
				+ ";DBF=" + _destinationDatabaseFileName
				+ ";DBN=" + DEST_DB_NAME
				+ ";UID=" + UID
				+ ";PWD=" + PWD
				+ ";ASTART=YES";
	} // _parseCommandLine

	/**
	 * Prints the given message, or the standard prefix when null, then the usage body, and exits
	 * with 2.
	 */
	private static void _showUsage(String prefix) {
		System.err.println(prefix != null ? prefix : BUNDLE.getString("CONS_USAGE_PREFIX"));
		System.err.print(BUNDLE.getString("CONS_USAGE_BODY"));
		System.exit(2);
	} // _showUsage

	/**
	 * Takes digits after the decimal point of a random fraction to fill a 12-character name. E.g.
	 * 0.4213 formats as ".421300000000", and substring(1, 12 - 5 + 1) keeps "4213000", giving
	 * "samon4213000".
	 */
	private static String _createRandomEngineName() {
		double rand;
		rand = Math.random();

		String randString;
		randString = FMT_ENGINE_NAME_SUFFIX.format(rand);

		String suffix;
		suffix = randString.substring(1, 12 - LEN_ENGINE_NAME_PREFIX + 1);

		return STR_ENGINE_NAME_PREFIX + suffix;
	} // _createRandomEngineName

	/**
	 * The source opens first and sets its authentication option, because its connection string
	 * carries START and starts the server the destination then joins. Each failure is wrapped with
	 * a message naming which side failed.
	 */
	private static void _openConnections() throws UserException {
		_updateStatus(BUNDLE.getString("LBLE_CONNECTING"));

		try {
			_sourceConnection = _openConnection(_sourceConnectionString);
			_executeUpdate(_sourceConnection, SQL_SET_CONNECTION_AUTHENTICATION);
		} catch (SQLException e) {
			throw new UserException(BUNDLE.getString("ERRM_CANT_CONNECT_TO_SOURCE_DATABASE"), e);
		}

		try {
			_destinationConnection = _openConnection(_destinationConnectionString);
		} catch (SQLException e) {
			throw new UserException(BUNDLE.getString("ERRM_CANT_CONNECT_TO_DESTINATION_DATABASE"), e);
		}
	} // _openConnections

	/**
	 * Both versions must decode to known constants and the destination must be exactly CURRENT;
	 * the source may be any known version, CURRENT included.
	 */
	private static void _getVersions() throws UserException {
		Version destinationVersion;

		_updateStatus(BUNDLE.getString("LBLE_CHECKING_DATABASE_VERSIONS"));

		// check source database version
		try {
			_sourceVersion = _getVersion(_sourceConnection);
		} catch (SQLException e) {
			throw new UserException(BUNDLE.getString("ERRM_CANT_GET_SOURCE_DATABASE_VERSION"), e);
		}
		if (_sourceVersion == null) {
			throw new UserException(BUNDLE.getString("ERRM_UNRECOGNIZED_SOURCE_DATABASE_VERSION"));
		}

		try {
			destinationVersion = _getVersion(_destinationConnection);
		} catch (SQLException e) {
			throw new UserException(BUNDLE.getString("ERRM_CANT_GET_DESTINATION_DATABASE_VERSION"), e);
		}
		if (destinationVersion == null) {
			throw new UserException(BUNDLE.getString("ERRM_UNRECOGNIZED_DESTINATION_DATABASE_VERSION"));
		}
		if (destinationVersion != Version.CURRENT) {
			throw new UserException(
				MessageFormat.format(
					BUNDLE.getString("ERRM_UNSUPPORTED_DESTINATION_DATABASE_VERSION"),
					Integer.valueOf(Version.CURRENT._schemaVersion)
				)
			);
		}

		if (_isVerbose) {
			System.err.println("Migrating data from schema version " + _sourceVersion._schemaVersion + " to " + Version.CURRENT._schemaVersion);
		}
	} // _getVersions

	/**
	 * Walks the catalogue list, skips tables with no Table constant, and for each known one
	 * creates a temporary file, picks its unload query and adds its pages to the totals. Rows of
	 * custom_metrics are read here too, so their tables can be created before the reload.
	 */
	private static void _getTables() throws UserException {
		ResultSet resultSet;
		resultSet = null;
		ResultSet customMetrics;
		customMetrics = null;

		_updateStatus(BUNDLE.getString("LBLE_CHECKING_TABLES"));

		try {
			resultSet = _openQuery(_sourceConnection, SQL_TABLES);

			while (resultSet.next()) {
				String tableOwner;
				tableOwner = resultSet.getString(1);

				String tableName;
				tableName = resultSet.getString(2);

				int pageCount;
				pageCount = resultSet.getInt(3);

				Table table;
				if ((table = Table._decode(tableOwner, tableName)) == null) {
					continue;
				}
				
				if (table._name.equals("custom_metrics")) {
					// _openQuery overwrites the shared _statement, so the table-list statement is
					// saved and restored to keep _closeQuery closing the right one; the
					// custom-metrics statement is closed in the finally block through its result
					// set.
					Statement tablesStatement = _statement;
					customMetrics = _openQuery(_sourceConnection, "SELECT * FROM custom_metrics");
					_statement = tablesStatement; // closed with the table list below
					while (customMetrics.next()) {
						// Column 12 becomes the name and column 3 picks the suffix: "integer"
						// gives I, any other value gives F.
						String customMetric = customMetrics.getString(12);
						customMetric += customMetrics.getString(3).equals("integer") ? "I" : "F";
						_allCustomMetrics.add(customMetric);
					}
				}
				
				File tempFile;
				tempFile = FileUtil.createSecureTempFile(TEMPFILE_PREFIX, TEMPFILE_SUFFIX, _tempDirectory);
				// Temporary files are deleted when the JVM ends, including through System.exit.
				tempFile.deleteOnExit();

				String unloadSQL;
				unloadSQL = _getUnloadSQL(table);

				_sourceTables.put(table, new TableInfo(pageCount, tempFile, unloadSQL));

				++_tableCount;
				_pageCount += pageCount;
			}
			if (_isVerbose) {
				// Digit counts for aligned output, e.g. 17 tables gives (int)(1.23 + 1.0) = 2.
				_tableCountWidth = (int)(Math.log10(_tableCount) + 1.0);
				_pageCountWidth = (int)(Math.log10(_pageCount) + 1.0);
			}
		} catch (SQLException se) {
			throw new UserException(BUNDLE.getString("ERRM_CANT_GET_SOURCE_TABLES"), se);
		} catch (IOException ioe) {
			throw new UserException(BUNDLE.getString("ERRM_CANT_CREATE_TEMPORARY_FILE"), ioe);
		} finally {
			// Closes the table list and its statement even when the loop threw.
			if (resultSet != null) {
				_closeQuery(resultSet);
			}
			if (customMetrics != null) {
				try {
					customMetrics.getStatement().close();
				} catch (SQLException e) {
					/* ignore */
				}
			}
		}
	} // _getTables

	/**
	 * Walks _sourceTables in enum order and unloads each table to its file; this phase covers 0 to
	 * 50 percent, scaled by pages done. E.g. with 200 pages in all, a first table of 50 pages
	 * gives 50 / 200 * 50 = 12. The counts are reported before the unload runs and the percent
	 * after it.
	 */
	private static void _unloadTables() throws UserException {
		int processedTableCount;
		processedTableCount = 0;

		int processedPageCount;
		processedPageCount = 0;

		for (Map.Entry<Table, TableInfo> entry : _sourceTables.entrySet()) {
			Table table;
			table = entry.getKey();

			TableInfo info;
			info = entry.getValue();

			++processedTableCount;
			processedPageCount += info._pageCount;

			int percentCompleted;
			percentCompleted = (int)((double)processedPageCount / _pageCount * 50.0);

			_updateCounts(true, table, info, processedTableCount, processedPageCount, percentCompleted);

			try {
				_executeUpdate(_sourceConnection, _buildUnloadStatement(table, info));
			} catch (SQLException e) {
				throw new UserException(BUNDLE.getString("ERRM_CANT_UNLOAD_TABLE"), e);
			}

			_updatePercent(percentCompleted);
		}
	} // _unloadTables

	/**
	 * Creates one table per custom metric first, then reloads known tables in enum order, emptying
	 * those marked TRUNCATE beforehand. Progress covers 50 to 100 percent, so the same 50-page
	 * table out of 200 reports 50 + 12 = 62.
	 */
	private static void _reloadTables() throws UserException {
		int processedTableCount;
		processedTableCount = 0;

		int processedPageCount;
		processedPageCount = 0;

		for (int i = 0; i < _allCustomMetrics.size(); ++i) {
			String customMetric = _allCustomMetrics.get(i);
			String metricName = _escapeQuotedIdentifier(customMetric.substring(0, customMetric.length() - 1));
			try {
				_executeUpdate(_destinationConnection, "CREATE TABLE IF NOT EXISTS " 
						+ UID + ".\"" + metricName + "\"( \""
						+ metricName + "_pkey\" INT PRIMARY KEY default AUTOINCREMENT, value " 
						+ (customMetric.substring(customMetric.length() - 1).equals("I") ? "INT, " : "FLOAT, ")
						+ "collection_time TIMESTAMP, data_start BIT)");
			} catch (SQLException e) {
				throw new UserException(BUNDLE.getString("ERRM_CANT_RELOAD_TABLE"), e);
			}
		}

		for (Table table : Table.values()) {
			TableInfo info;
			info = _sourceTables.get(table);
			if (info == null) {
				continue;
			}

			++processedTableCount;
			processedPageCount += info._pageCount;

			int percentCompleted;
			percentCompleted = /* previous percentage complete */ 50
								+ (int)((double)processedPageCount / _pageCount * 50.0);

			_updateCounts(false, table, info, processedTableCount, processedPageCount, percentCompleted);

			// If TRUNCATE fails, DELETE FROM empties the table instead; only when both fail is the
			// error raised, carrying the TRUNCATE exception.
			if (table._doTruncateBeforeLoad) {
				try {
					_executeUpdate(_destinationConnection, _buildTruncateStatement(table));
				} catch (SQLException e) {
					try {
						_executeUpdate(_destinationConnection, _buildDeleteStatement(table));
					} catch (SQLException se) {
						throw new UserException(BUNDLE.getString("ERRM_CANT_TRUNCATE_TABLE"), e);
					}
				}
			}

			try {
				_executeUpdate(_destinationConnection, _buildReloadStatement(table, info));
			} catch (SQLException e) {
				throw new UserException(BUNDLE.getString("ERRM_CANT_RELOAD_TABLE"), e);
			}

			_updatePercent(percentCompleted);
		}
	} // _reloadTables

	/**
	 * A double quote is written twice inside a double-quoted SQL identifier.
	 */
	private static String _escapeQuotedIdentifier(String identifier) {
		return identifier.replace("\"", "\"\"");
	} // _escapeQuotedIdentifier

	/**
	 * Sets the Java location, starts Java with one retry, then calls the install procedure in the
	 * destination; a second START JAVA failure, like any other, is reported as an install failure.
	 */
	private static void _installMonitorObjects() throws UserException {
		_updateStatus(BUNDLE.getString("LBLE_INSTALLING_MONITOR_OBJECTS"));

		try {
			_executeUpdate(_destinationConnection, SQL_ALTER_EXTERNAL_ENVIRONMENT);

			try {
				_executeUpdate(_destinationConnection, SQL_START_JAVA);
			} catch (SQLException e) {
				// retry once
				_executeUpdate(_destinationConnection, SQL_START_JAVA);
			}

			_executeUpdate(_destinationConnection, SQL_CALL_INSTALL_MONITOR_OBJECTS);
		} catch (SQLException e) {
			throw new UserException(BUNDLE.getString("ERRM_CANT_INSTALL_MONITOR_OBJECTS"), e);
		}
	} // _installMonitorObjects

	/**
	 * The null checks matter because _fatalError also calls this when a connection was never
	 * opened.
	 */
	private static void _closeConnections() {
		_updateStatus(BUNDLE.getString("LBLE_DISCONNECTING"));	

		if (_sourceConnection != null) {
			_closeConnection(_sourceConnection);
		}
		if (_destinationConnection != null) {
			_closeConnection(_destinationConnection);
		}
	} // _closeConnections

	/**
	 * Verbose mode also copies status text to stderr.
	 */
	private static void _updateStatus(String text) {
		if (_isVerbose) {
			System.err.println(text);
		}
		_outputHandler.updateStatus(text);
	} // _updateStatus

	/**
	 * The verbose line shows phase, table and page counts padded to the widths from _getTables,
	 * the percent, and tags: ENCRYPT or DECRYPT for encrypted tables, CONVERT when a custom unload
	 * query is used, and TRUNCATE on reload of truncated tables.
	 */
	private static void _updateCounts(boolean isUnloading, Table table, TableInfo info, int processedTableCount, int processedPageCount, int percentCompleted) {
		if (_isVerbose) {
			System.err.printf(
				"%s  %" + _tableCountWidth + "d/%-" + _tableCountWidth + "d  %" + _pageCountWidth + "d/%-" + _pageCountWidth + "d  %3d%%  %-8s  %-8s  %-8s  %s\n",
				isUnloading ? "UNLOAD" : "RELOAD",
				Integer.valueOf(processedTableCount),
				Integer.valueOf(_tableCount),
				Integer.valueOf(processedPageCount),
				Integer.valueOf(_pageCount),
				Integer.valueOf(percentCompleted),
				table._isEncrypted ? (isUnloading ? "ENCRYPT" : "DECRYPT") : "",
				isUnloading && info._unloadSQL != null ? "CONVERT" : "",
				!isUnloading && table._doTruncateBeforeLoad ? "TRUNCATE" : "",
				table.toString()
			);
		}
		_outputHandler.updateCounts(isUnloading, table, info, processedTableCount, processedPageCount, percentCompleted);
	} // _updateCounts

	private static void _updatePercent(int percent) {
		_outputHandler.updatePercent(percent);
	} // _updatePercent

	/**
	 * Closes connections and exits with status, or with EXIT_CODE_CANCELED when the task's cancel
	 * flag is set, so a cancel that leads to errors still reports as cancelled.
	 */
	private static void _fatalError(int status) {
		_closeConnections();

		System.exit(_task != null && _task.wasCancelled.get() ? EXIT_CODE_CANCELED : status);
	} // _fatalError

	/**
	 * Reads the first row's integer and decodes it; a number with no Version constant returns null
	 * rather than throwing. The result set and its statement are closed either way.
	 */
	private static Version _getVersion(Connection connection) throws SQLException {
		ResultSet resultSet;
		resultSet = null;

		Version version;
		version = null;

		try {
			resultSet = _openQuery(connection, SQL_VERSION);

			resultSet.next();

			int schemaVersion;
			schemaVersion = resultSet.getInt(1);

			version = Version._decode(schemaVersion);
		} finally {
			if (resultSet != null) {
				_closeQuery(resultSet);
			}
		}

		return version;
	} // _getVersion

	/**
	 * Returns null for a CURRENT source. Otherwise it scans from the version after the source up
	 * to CURRENT and returns the first query registered for the table. E.g. source V_2 starts at
	 * V_100 and finds the V_100 MONITORS query; source V_200 starts at V_201, finds nothing and
	 * returns null, so the table is unloaded whole.
	 */
	private static String _getUnloadSQL(Table table) {
		if (_sourceVersion == Version.CURRENT) {
			return null;
		}

		Version nextVersion;
		nextVersion = null;

		String unloadSQL;
		unloadSQL = null;

		for (Version version : Version.values()) {
			if (version.ordinal() > _sourceVersion.ordinal()) {
				nextVersion = version;
				break;
			}
		}

		assert nextVersion != null;

		// EnumSet.range includes both ends, so CURRENT's own queries are searched as well.
		for (Version version : EnumSet.range(nextVersion, Version.CURRENT)) {
			if ((unloadSQL = version._unloadSQLs.get(table)) != null) {
				break;
			}
		}

		return unloadSQL;
	} // _getUnloadSQL

	/**
	 * Gives UNLOAD TABLE "mdba"."ml_farm" TO 'path' FORMAT ..., or UNLOAD SELECT ... TO ... when a
	 * custom query is set. The format, quoting, escape, delimiter and encoding options match those
	 * in _buildReloadStatement, so the file reads back.
	 */
	private static String _buildUnloadStatement(Table table, TableInfo info) {
		StringBuilder builder;
		builder = new StringBuilder(128);

		builder.append("UNLOAD ");
		if (info._unloadSQL != null) {
			builder.append(info._unloadSQL);
		} else {
			builder.append("TABLE ");
			builder.append(table._getSQLTableName());
		}
		builder.append(" TO '");
		builder.append(info._tempFile.getAbsolutePath());
		builder.append("' FORMAT 'TEXT' QUOTES ON ESCAPES ON DELIMITED BY ',' ENCODING 'UTF-8' ORDER ON");
		if (table._isEncrypted) {
			builder.append(" ENCRYPTED KEY '").append(KEY).append('\'');
		}

		return builder.toString();
	} // _buildUnloadStatement

	private static String _buildTruncateStatement(Table table) {
		StringBuilder builder;
		builder = new StringBuilder(64);

		builder.append("TRUNCATE TABLE ");
		builder.append(table._getSQLTableName());

		return builder.toString();
	} // _buildTruncateStatement

	/**
	 * Used by _reloadTables when TRUNCATE TABLE fails.
	 */
	private static String _buildDeleteStatement(Table table) {
		StringBuilder builder;
		builder = new StringBuilder(64);

		builder.append("DELETE FROM ");
		builder.append(table._getSQLTableName());

		return builder.toString();
	} // _buildDeleteStatement

	/**
	 * Uses the same file options and, for encrypted tables, the same key as the unload of that
	 * table, so the file written there loads here.
	 */
	private static String _buildReloadStatement(Table table, TableInfo info) {
		StringBuilder builder;
		builder = new StringBuilder(128);

		builder.append("LOAD TABLE ");
		builder.append(table._getSQLTableName());
		builder.append(" FROM '");
		builder.append(info._tempFile.getAbsolutePath());
		builder.append("' CHECK CONSTRAINTS OFF COMPUTES OFF DEFAULTS ON FORMAT 'TEXT' QUOTES ON ESCAPES ON DELIMITED BY ',' ENCODING 'UTF-8' ORDER OFF");
		if (table._isEncrypted) {
			builder.append(" ENCRYPTED KEY '").append(KEY).append('\'');
		}

		return builder.toString();
	} // _buildReloadStatement

	private static Connection _openConnection(String connectionString) throws SQLException {
		return DriverManager.getConnection(connectionString);
	} // _openConnection

	private static void _closeConnection(Connection connection) {
		try {
			connection.close();
		} catch (SQLException e) {
			// ignored for now
		}
	} // _closeConnection

	/**
	 * Stores the new statement in _statement for _closeQuery and _cancelStatement; if the query
	 * fails, the statement is closed before the exception is rethrown.
	 */
	private static ResultSet _openQuery(Connection connection, String sql) throws SQLException {
		_statement = connection.createStatement();

		ResultSet resultSet;
		try {
			if (_showSQL) {
				System.err.println(sql);
			}
			resultSet = Fortify.checkedExecuteQuery(_statement, sql);
		} catch (SQLException e) {
			_statement.close();
			throw e;
		}

		return resultSet;
	} // _openQuery

	/**
	 * Closes the result set and then the shared statement, ignoring errors, and clears _statement.
	 */
	private static void _closeQuery(ResultSet resultSet) {
		try {
			resultSet.close();
		} catch (SQLException e) {
			// ignored for now
		}

		try {
			_statement.close();
		} catch (SQLException e) {
			// ignored for now
		} finally {
			_statement = null;
		}
	} // _closeQuery

	/**
	 * Each update uses a fresh statement held in _statement while it runs so cancel can reach it;
	 * it is closed and cleared afterwards whether or not the update succeeded.
	 */
	private static void _executeUpdate(Connection connection, String sql) throws SQLException {
		_statement = connection.createStatement();

		try {
			if (_showSQL) {
				System.err.println(sql);
			}
			Fortify.checkedExecuteUpdate(_statement, sql);
		} finally {
			// _statement may already be null if _cancelStatement cleared it during the update.
			if (_statement != null) {
				try {
					_statement.close();
				} catch (SQLException e) {
					// ignored for now
				} finally {
					_statement = null;
				}
			}
		}
	} // _executeUpdate

	/**
	 * Cancels whatever statement is in flight and clears the reference.
	 */
	private static void _cancelStatement() {
		if (_statement != null) {
			try {
				_statement.cancel();
			} catch (SQLException e) {
				// ignored for now
			} finally {
				_statement = null;
			}
		}
	} // _cancelStatement

	/**
	 * Implemented by each output style: plain status text, per-table progress, the numeric
	 * percent, and the final error text.
	 */
	private interface OutputHandler {
		void updateStatus(String text);
		void updateCounts(boolean isUnloading, Table table, TableInfo info, int processedTableCount, int processedPageCount, int percentCompleted);
		void updatePercent(int percent);
		void handleError(String text);
	} // OutputHandler
}
