package com.dranenia.hh.util;

/**
 * Declares no members, so it holds no state and has no behaviour.
 */
public class ShakeListenerUtils {
}
