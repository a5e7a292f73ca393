/*
 * Static front end that forwards log calls to one replaceable LogPrinter, which starts as an
 * AndroidLogPrinter. A single enabled flag, false by default, gates every level except error and
 * errorWithError, which always reach the printer. Because both fields are static and
 * unsynchronized, setPrinter and setEnabled affect every caller that logs afterwards.
 */
package com.dalsaria.euthenia.util.log;

/**
 * Logging utility class.
 */
public final class Logger {
    /**
     * Initial value of enabled, so logging stays silent until setEnabled(true) is called.
     */
    private static final boolean defaultEnabled = false;
    private static LogPrinter printer = new AndroidLogPrinter();
    /**
     * Whether logging is enabled.
     */
    private static boolean enabled = defaultEnabled;

    private Logger() {
    }

    /**
     * Sets the logger user implemented printer.
     */
    public static void setPrinter(LogPrinter printer) {
        Logger.printer = printer;
    }

    /**
     * Sets the enabled state.
     */
    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void info(final String tag, final String msg) {
        if (enabled) {
            printer.info(tag, msg);
        }
    }

    public static void infoWithError(String tag, String msg, Throwable throwable) {
        if (enabled) {
            printer.infoWithError(tag, msg, throwable);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            printer.debug(tag, msg);
        }
    }


    public static void debugWithError(String tag, String msg, Throwable throwable) {
        if (enabled) {
            printer.debugWithError(tag, msg, throwable);
        }
    }

    public static void warn(String tag, Throwable throwable) {
        if (enabled) {
            printer.warn(tag, throwable);
        }
    }

    /**
     * Unlike the gated levels, errors are printed even when enabled is false.
     */
    public static void error(String tag, String msg) {
        printer.error(tag, msg);
    }

    public static void errorWithError(String tag, String msg, Throwable throwable) {
        printer.errorWithError(tag, msg, throwable);
    }

    /**
     * Shorthand for errorWithError with an empty message, so it is also printed regardless of
     * enabled.
     */
    public static void logError(String tag, Throwable throwable) {
        Logger.errorWithError(tag, "", throwable);
    }


    public static void wtf(String tag, Throwable throwable) {
        if (enabled) {
            printer.wtf(tag, throwable);
        }
    }

    public static void warning(String tag, String msg) {
        if (enabled) {
            printer.warning(tag, msg);
        }
    }

    public static void warningWithError(String tag, String msg, Throwable throwable) {
        if (enabled) {
            printer.warningWithError(tag, msg, throwable);
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            printer.verbose(tag, msg);
        }
    }

    public static void verboseWithError(String tag, String msg, Throwable throwable) {
        if (enabled) {
            printer.verboseWithError(tag, msg, throwable);
        }
    }
    public static void fatal(String tag, String msg) {
        if (enabled) {
            printer.fatal(tag, msg);
        }
    }

    public static void fatalWithError(String tag, String msg, Throwable throwable) {
        if (enabled) {
            printer.fatalWithError(tag, msg, throwable);
        }
    }
}
