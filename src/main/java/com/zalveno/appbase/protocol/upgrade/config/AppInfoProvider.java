package com.zalveno.appbase.protocol.upgrade.config;

public interface AppInfoProvider {

    String getAppKey();

    int getType();
}
