package com.zalveno.appbase.protocol.api.model;

public class StartData {
}
