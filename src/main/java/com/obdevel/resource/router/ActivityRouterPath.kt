/*
 * Route path constants for the promotion screens, each a compile-time string built from private
 * segments so every public path here begins with "/activity/activity/". Because the segments are
 * const, the templates fold into plain constants that annotations can reference.
 */
package com.obdevel.resource.router

/**
 * 项目动态
 */
object ActivityRouterPath {


    private const val group = "/activity"
    /**
     * Joins the group with the screen type; discount thus becomes "/activity/activity/discount".
     */
    private const val activity = "$group/activity"
    private const val fragment = "$group/fragment"


    /**
     * 优惠活动（折扣）
     */
    const val discount = "$activity/discount"


    /**
     * 折扣列表
     */
    const val discount_list = "$activity/discount_list"


    /**
     * 满减活动
     */
    const val full_reduction = "$activity/full_reduction"

    /**
     * 满减活动列表
     */
    const val full_reduction_list = "$activity/full_reduction_list"


    /**
     * 好物尖货
     */
    const val good_tech = "$activity/good_tech"


    /**
     * 请朋友喝茶
     */
    const val invite_polite = "$activity/invite_polite"


    /**
     * 新项目优惠
     */
    const val new_project = "$activity/new_project"


    /**
     * 查看服务优惠详情
     */
    const val look_service_details = "$activity/look_service_details"


    /**
     * 查看奖品详情
     */
    const val look_prize_details = "$activity/look_prize_details"


    /**
     * 查看福利详情
     */
    const val look_welfare_details = "$activity/look_welfare_details"


    /**
     * 游戏规则介绍
     */
    const val activity_rule = "$activity/activity_rule"
}
