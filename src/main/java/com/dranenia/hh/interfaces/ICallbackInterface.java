/*
 * Single callback passing back an untyped entity; receivers cast or ignore it.
 */
package com.dranenia.hh.interfaces;

/**
 * 列表项点击后回传给页面
 */
public interface ICallbackInterface {
    void CallBack(Object entity);
}
