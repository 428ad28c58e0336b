/*
 * Two callbacks by which an implementer shows or hides its bottom area.
 */
package com.dranenia.hh.interfaces;

/**
 * H5 控制底部显示或隐藏
 */
public interface BottomChangerListener {
    void showBottom();

    void hideBottom();
}
