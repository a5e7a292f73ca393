package com.zalveno.appbase.protocol.api.model;

public class PackageStatus {
    public enum Status {
        InstallSucc
    }
}
