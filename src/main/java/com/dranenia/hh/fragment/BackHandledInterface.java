/*
 * Declares one callback that receives the BackHandledFragment to mark as selected.
 */
package com.dranenia.hh.fragment;

public interface BackHandledInterface {
    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
