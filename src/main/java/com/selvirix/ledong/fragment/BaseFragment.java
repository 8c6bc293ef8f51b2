package com.selvirix.ledong.fragment;

/**
 * Base of the fragments in this package; all its behaviour comes from frgt.base.BaseFragment.
 */
public class BaseFragment extends com.selvirix.ledong.frgt.base.BaseFragment {
}
