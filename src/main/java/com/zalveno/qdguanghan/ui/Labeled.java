package com.zalveno.qdguanghan.ui;

public interface Labeled {
    String getLabel();
}
