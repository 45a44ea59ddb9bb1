package com.obdevel.common.event

/**
 * 切换城市（选择的位置）成功事件
 */
class SwitchCitySuccess
