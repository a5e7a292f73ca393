package com.dalsaria.euthenia.adreport;

import java.util.List;

import org.json.JSONException;

public interface BatchCallback<T> {
    void submitBatch(List<T> items) throws JSONException;
}
