/*
 * Event payload carrying whether a business is followed and its identifier.
 */
package com.obdevel.user.bus

data class FollowUpdateEventSuccess(val isFollow: Boolean, val businessId: Int)
