package com.bigkoo.convenientbanner;

/**
 * Stand-in for the ConvenientBanner library's holder factory, which can't be had here: the app
 * implements createHolder().
 */
public interface CBViewHolderCreator<H extends Holder> {

    H createHolder();
}
