package com.obdevel.common.event

/**
 * 提现成功事件
 */
class WithdrawEventSuccess
