/*
 * Base for models: it holds the Retrofit factory and collects request subscriptions so that
 * onDetach can dispose them together.
 */
package com.obdevel.baselib.mvp

import com.obdevel.baselib.factory.RetrofitFactoryImp
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

open class BaseModel : BaseContract.Model {

    @JvmField
    val retrofitFactory: RetrofitFactoryImp? = RetrofitFactoryImp.instance

    private val mDisposables = CompositeDisposable()

    fun getRetrofitFactory(): RetrofitFactoryImp? = retrofitFactory

    override fun addDisposable(disposable: Disposable) {
        mDisposables.add(disposable)
    }

    override fun onDetach() {
        // clear disposes every held request but leaves the container usable, so a later
        // addDisposable still works.
        mDisposables.clear()
    }
}
