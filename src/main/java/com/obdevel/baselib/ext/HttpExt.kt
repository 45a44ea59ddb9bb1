package com.obdevel.baselib.ext

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.baselib.mvp.IHttpResult
import com.obdevel.baselib.rx.SchedulerUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 网络请求：io线程请求，主线程回调
 * @param view      请求结果的展示者，加载框与错误提示都交给它
 * @param model     保存请求，presenter 解绑时取消
 * @param isLoading 是否显示加载框
 * @param success   code == 200 时回调整个结果；其它 code 把服务端的 msg 交给 view.showError
 */
fun <R : IHttpResult> Observable<R>.httpResult(
    view: BaseContract.View?,
    model: BaseContract.Model?,
    isLoading: Boolean = true,
    success: (R) -> Unit
) {
    request(view, model, isLoading) { result ->
        if (result.code == 200) {
            success(result)
        } else {
            view?.showError(result.msg ?: "")
        }
    }
}

/**
 * Like httpResult, but hands over the result whatever its code: the caller decides what success
 * is (password and wallet payments show their own result page).
 */
fun <T> Observable<HttpResult<T>>.httpResultCode(
    view: BaseContract.View?,
    model: BaseContract.Model?,
    isLoading: Boolean = true,
    onSuccess: (HttpResult<T>) -> Unit
) {
    request(view, model, isLoading, onSuccess)
}

private fun <R> Observable<R>.request(
    view: BaseContract.View?,
    model: BaseContract.Model?,
    isLoading: Boolean,
    onResult: (R) -> Unit
) {
    compose(SchedulerUtils.ioToMain()).subscribe(object : Observer<R> {
        override fun onSubscribe(d: Disposable) {
            model?.addDisposable(d)
            if (isLoading) view?.showLoading()
        }

        override fun onNext(t: R) {
            onResult(t)
        }

        override fun onError(e: Throwable) {
            if (isLoading) view?.hideLoading()
            view?.showError(e.message ?: "网络异常，请稍后重试")
        }

        override fun onComplete() {
            if (isLoading) view?.hideLoading()
        }
    })
}
