package com.zalveno.appbase;

public interface ListItem {
}
