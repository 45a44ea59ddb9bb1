/*
 * Holds one technician's details: identity, profile text, ratings, counts and photos are
 * read-only, while follow state and the chosen project and shop are mutable.
 */
package com.obdevel.user.api

/**
 * Nullable strings and lists may be null, so readers must handle absence; equality and hashing
 * include the mutable fields.
 */
data class TechDetailsBean(
    val comment: ProjectComment?,
    val distance: Double,                   //与我的距离
    var followState: Int,                   // 关注状态
    val gender : Int,                       // 性别
    val orderDistance : Int,                // 接单距离
    val orderNum : Int,                     // 订单数量
    val photoList: List<ProjectTechPhoto>?,
    val profile: String?,                   //个人简介
    val projectList: List<ServiceProjectBean>?, //服务项目
    val recentlyTime: String?,              //上次服务时间
    val score: Float,                       //评分
    var selectProject: ServiceProjectBean?, //选中的项目
    var selectShop: ProjectShop?,           //选中的门店
    val techId: Int,                        //用户id
    val techName: String?,                  //名称(真实姓名)
    val nickName: String?,                  //昵称
    val techPhoto: String?,                 //头像
    val virtualSales: Int                   //虚拟销量
)
