package com.dranenia.hh.interfaces;

/**
 * H5 交互回调，WA_TYPE 为交互类型
 */
public interface WACallBackListener {
    void callBackListener(int WA_TYPE, String data);
}
