package com.obdevel.common.event

/**
 * 新增/编辑地址成功事件
 */
class AddAddressEventSuccess
