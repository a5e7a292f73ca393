package com.zalveno.appbase.protocol.content.model;

public class CachedData {
}
