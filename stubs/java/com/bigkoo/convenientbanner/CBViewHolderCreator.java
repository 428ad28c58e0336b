/*
 * ConvenientBanner 库中 holder 工厂的替身（此处无法获得）：应用实现 createHolder()。
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<H extends Holder> {

    H createHolder();
}
