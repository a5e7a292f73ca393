package com.dalsaria.euthenia.errorreport;

public interface ErrorReporter {
    void reportError(int code, String msg);
}
