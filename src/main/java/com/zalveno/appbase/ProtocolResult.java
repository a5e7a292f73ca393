package com.zalveno.appbase;

public interface ProtocolResult {

    Object getData();
}
