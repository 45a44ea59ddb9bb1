package com.obdevel.user.bus

/***
 * 添加或者删除银行卡成功
 */
class UpdateBankCardEventSuccess
