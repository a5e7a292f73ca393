package com.zalveno.qdguanghan.fragment;

/**
 * 继承自BaseLayoutFragment
 */
public abstract class DefaultLayoutFragment extends BaseLayoutFragment {

}
