/*
 * Turns one details bean into a two-row adapter list: a service-project row, then an evaluate row,
 * both carrying the same bean. An Observable emits the rows and passes them through the
 * SchedulerUtils.ioToMain transformer. An inline Observer collects them and hands the finished
 * list to the listener in onComplete.
 */
package com.obdevel.user.ui.tech.help

import com.obdevel.baselib.rx.SchedulerUtils
import com.obdevel.user.api.TechDetailsBean

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

object TechDetailsUiHelp {

   /**
    * These view-type codes go into each row's itemType so the adapter can tell the two row kinds
    * apart.
    */
   const val item_view_type_service_project = 0x000CCCC1

   const val item_view_type_evaluate = 0x000CCCC2

   fun formatTechDetailsUiDataList(bean :TechDetailsBean?, listener :(MutableList<TechDetailsAdapterBean>) -> Unit){
       // A null bean still yields both rows, each with a null detailsBean.
       Observable.create(ObservableOnSubscribe <TechDetailsAdapterBean> {
           it.onNext(
               TechDetailsAdapterBean(
                   item_view_type_service_project,
                   bean
               )
           )
           it.onNext(
               TechDetailsAdapterBean(
                   item_view_type_evaluate,
                   bean
               )
           )
           it.onComplete()
       })
           .compose(SchedulerUtils.ioToMain())
           .subscribe(object : Observer<TechDetailsAdapterBean> {

               // The list is created in onSubscribe, which runs before any onNext, so every
               // emitted row has a list to land in.
               private var dataList :MutableList<TechDetailsAdapterBean>? = null

               override fun onSubscribe(d: Disposable?) {
                    dataList = mutableListOf()
               }

               override fun onNext(t: TechDetailsAdapterBean?) {
                   t?.apply {
                       dataList?.add(this)
                   }
               }

               override fun onError(e: Throwable?) {
               }

               override fun onComplete() {
                   // If the list was never created, an empty list is passed instead, so the
                   // listener never receives null.
                   listener(dataList ?: mutableListOf())
               }
           })
   }
}
