package com.obdevel.user.bus

/***
 * 修改用户信息
 */
class UpdateUserInfoEventSuccess
