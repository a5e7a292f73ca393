/*
 * Callback told the index of a newly selected page.
 */
package com.zalveno.qdguanghan.page;

public interface PageSelectListener {

	void onPageSelected(final int index);
}
