/*
 * Callbacks of ChooseBankCardDialog: the card tapped, and its closing.
 */
package com.obdevel.user.ui.withdraw.dialog

import com.obdevel.user.api.BankCardBean

interface ChooseBankCardDialogListener {
    fun onDismiss()
    fun onConfirmBankCard(bankCardBean: BankCardBean?)
}
