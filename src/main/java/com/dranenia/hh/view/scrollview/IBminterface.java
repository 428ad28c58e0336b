/*
 * Declares a single callback, Baomingclick, with no arguments or result.
 */
package com.dranenia.hh.view.scrollview;

/**
 * 报名按钮点击回调
 */
public interface IBminterface {
	public void Baomingclick();
}
