/*
 * Stand-in for the ConvenientBanner library's holder factory, which can't be had here: the app
 * implements createHolder().
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<H extends Holder> {

    H createHolder();
}
