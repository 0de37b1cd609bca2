/*
 * Stand-in for ConvenientBanner's page tap listener, given the tapped item's index.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
