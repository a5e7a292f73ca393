package com.dalsaria.euthenia.util.log;

public interface LogPrinter {
    void logThread(String msg);

    void info(String tag, String msg);

    void infoWithError(String tag, String msg, Throwable throwable);

    void warn(String tag, Throwable throwable);

    void debug(String tag, String msg);

    void debugWithError(String tag, String msg, Throwable throwable);

    void wtf(String tag, Throwable throwable);

    void error(String tag, String msg);

    void errorWithError(String tag, String msg, Throwable throwable);

    void warning(String tag, String msg);

    void warningWithError(String tag, String msg, Throwable throwable);

    void verbose(String tag, String msg);

    void verboseWithError(String tag, String msg, Throwable throwable);

    void fatal(String tag, String msg);

    void fatalWithError(String tag, String msg, Throwable throwable);
}
