/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.dranenia.hh.view;

public class MyEditTextView {
}
