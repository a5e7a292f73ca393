/*
 * Prints log lines to standard output for environments without the Android log, and is installed
 * through Logger.setPrinter. Each line has the form "[level][tag]message". For example,
 * info("Net", "ok") prints "[I][Net]ok". The error variants append ", " and the throwable's stack
 * frames, one per line.
 */
package com.dalsaria.euthenia.util.log;

/**
 * A logger that directly writes to System.out.
 * It can be installed using {@link Logger#setPrinter}.
 */
public class ConsolePrinter implements LogPrinter {

    /**
     * Joins only the stack frames, each followed by a newline, so the exception's class and
     * message are not included. A null throwable returns null, which string concatenation then
     * prints as the text "null".
     */
    private String stackTraceToString(Throwable throwable) {
        if (throwable == null) return null;
        StringBuilder b = new StringBuilder();
        for (StackTraceElement element : throwable.getStackTrace()) {
            b.append(element.toString());
            b.append('\n');
        }
        return b.toString();
    }

    /**
     * Intentionally empty, so thread logging produces no console output with this printer.
     */
    @Override
    public void logThread(String msg) {
    }

    @Override
    public void info(String tag, String msg) {
        System.out.println("[I][" + tag + "]" + msg);
    }

    @Override
    public void infoWithError(String tag, String msg, Throwable throwable) {
        System.out.println("[I][" + tag + "]" + msg + ", " + stackTraceToString(throwable));
    }

    @Override
    public void warn(String tag, Throwable throwable) {
        System.out.println("[W][" + tag + "]" + stackTraceToString(throwable));
    }

    @Override
    public void debug(String tag, String msg) {
        System.out.println("[D][" + tag + "]" + msg);
    }

    @Override
    public void debugWithError(String tag, String msg, Throwable throwable) {
        System.out.println("[D][" + tag + "]" + msg + ", " + stackTraceToString(throwable));
    }

    @Override
    public void wtf(String tag, Throwable throwable) {
        // Uses the same "[W]" marker as warn, while the fatal methods below use "[WTF]".
        System.out.println("[W][" + tag + "]" + stackTraceToString(throwable));
    }

    @Override
    public void error(String tag, String msg) {
        System.out.println("[E][" + tag + "]" + msg);
    }

    @Override
    public void errorWithError(String tag, String msg, Throwable throwable) {
        System.out.println("[E][" + tag + "]" + msg + ", " + stackTraceToString(throwable));
    }

    @Override
    public void warning(String tag, String msg) {
        System.out.println("[W][" + tag + "]" + msg);
    }

    @Override
    public void warningWithError(String tag, String msg, Throwable throwable) {
        System.out.println("[W][" + tag + "]" + msg + ", " + stackTraceToString(throwable));
    }

    @Override
    public void verbose(String tag, String msg) {
        System.out.println("[V][" + tag + "]" + msg);
    }

    @Override
    public void verboseWithError(String tag, String msg, Throwable throwable) {
        System.out.println("[V][" + tag + "]" + msg + ", " + stackTraceToString(throwable));
    }

    @Override
    public void fatal(String tag, String msg) {
        System.out.println("[WTF][" + tag + "]" + msg);
    }

    @Override
    public void fatalWithError(String tag, String msg, Throwable throwable) {
        System.out.println("[WTF][" + tag + "]" + msg + ", " + stackTraceToString(throwable));
    }
}
