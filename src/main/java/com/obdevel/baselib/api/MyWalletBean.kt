package com.obdevel.baselib.api

/**
 * Amounts in fen.
 */
data class MyWalletBean(val balanceAmount: Int, val walletAmount: Int)
