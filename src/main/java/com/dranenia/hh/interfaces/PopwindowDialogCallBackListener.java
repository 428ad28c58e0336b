/*
 * Reports only the chosen index; the receiver maps it back to its data.
 */
package com.dranenia.hh.interfaces;

/**
 * 弹出列表选中回调
 */
public interface PopwindowDialogCallBackListener {
    void selectPosition(int position);
}
