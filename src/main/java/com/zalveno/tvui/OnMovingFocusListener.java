package com.zalveno.tvui;

public interface OnMovingFocusListener {
}
