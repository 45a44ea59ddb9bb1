/*
 * Item-type ids for the home list; the content provider reports HOME_CONTENT as its itemViewType.
 */
package com.obdevel.user.ui.main.fragment.adapter

object HomeAdapterProviderMultiEntity {
    const val BANNER = 838849
    const val NAVIGATION_CATEGORY = 838850
    const val CURRENT_QUARTER_HOT = 838851
    const val DISCOUNT_BANNER = 838852
    const val SPELL_GROUP = 838853

    const val HOME_CONTENT = 13421584
}
