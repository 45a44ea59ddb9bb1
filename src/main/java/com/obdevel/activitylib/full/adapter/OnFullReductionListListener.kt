/*
 * A callback for a tap on an item inside a nested list. It receives the outer row's position and
 * the tapped item's position within that inner list.
 */
package com.obdevel.activitylib.full.adapter

interface OnFullReductionListListener {
    fun onChildClick(superPosition: Int, childPosition: Int)
}
