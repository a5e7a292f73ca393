package com.dalsaria.euthenia.sdk.module.report.base;

public abstract class BaseReporter {
}
