package com.dalsaria.euthenia.sqlposition;

public interface SqlPositionRequester {
    void requestSqlPosition(Integer position, String sqlThrowable);
}
