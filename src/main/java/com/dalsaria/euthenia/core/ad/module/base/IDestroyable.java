package com.dalsaria.euthenia.core.ad.module.base;

public interface IDestroyable {
}
