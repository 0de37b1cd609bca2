/*
 * Stand-in for ConvenientBanner's holder factory: one holder a page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
