/*
 * Declares show and hide, which panels such as ViewLft implement.
 */
package com.dranenia.hh.view;

public interface ViewBaseAction {

    public void show();

    public void hide();
}
