/*
 * Receives the dialog itself together with the order entity and the clicked button.
 */
package com.dranenia.hh.interfaces;

import android.app.Dialog;

import com.dranenia.hh.entity.SubmitOrderEntity;

/**
 * 支付对话框按钮回调，selectClick 为所点按钮
 */
public interface PayDialogCallBack {
    void submitOrder(Dialog dialog, SubmitOrderEntity soe, int selectClick);
}
