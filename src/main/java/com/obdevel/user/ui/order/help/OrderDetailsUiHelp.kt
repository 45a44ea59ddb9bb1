/*
 * Builds the ordered list of rows for an order details screen and runs the countdowns shown on it.
 * formatOrderDetailsUiDataList pushes one OrderDetailsAdapterBean per section through an
 * Observable. It tags each with an item_type constant, and the private emitter helpers decide from
 * the bean's fields whether a section appears. The finished list reaches the caller's listener
 * only on completion. startCountDownTimer turns two millisecond timestamps into one-second ticks
 * and hands its Disposable back through subscribeListener. The caller must keep that Disposable
 * and pass it to the next call so the earlier timer is stopped. The time-limit getters give
 * durations in milliseconds.
 */
package com.obdevel.user.ui.order.help

import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.rx.SchedulerUtils
import com.obdevel.user.api.OrderDetailsBean
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Holds no state of its own; running timers live only in the callers' Disposable and listener
 * lambdas.
 */
object OrderDetailsUiHelp {

    /**
     * 预约信息
     */
    const val item_type_subscribe_info = 0x0000CCC4
    /**
     * 项目信息
     */
    const val item_type_project_info = 0x0000CCC2
    /**
     * 金额
     */
    const val item_type_money = 0x0000CCC3
    /**
     * 订单地址信息
     */
    const val item_type_address_info = 0x0000CCC1
    /**
     * 加单
     */
    const val item_type_plus_order = 0x000CCC10
    /**
     * 订单信息
     */
    const val item_type_order_info = 0x0000CCC5
    /**
     * 拒单原因
     */
    const val item_type_refused_reason = 0x0000CCC6
    /**
     * 质检照片
     */
    const val item_type_quality_photo = 0x0000CCC7
    /**
     * 服务照片
     */
    const val item_type_service_photo = 0x0000CCC8
    /**
     * 工厂异常
     */
    const val item_type_factory_exception = 0x0000CCC9

    /**
     * Millisecond units: 86_400_000 per day, 3_600_000 per hour and 60_000 per minute.
     * tCountDownInterval (1_000) converts timestamps to whole seconds and ticks back to
     * milliseconds.
     */
    const val tDayTimeUnit = 24 * 3600 * 1000L
    const val tHotTimeUnit = 3600 * 1000L
    const val tMinuteTimeUnit = 60 * 1000L
    const val tCountDownInterval = 1 * 1000L

    /**
     * 待支付时限：30分钟
     */
    val payTimeFinallyLong: Long get() {
        // 60_000 × 30 = 1_800_000 ms.
        return tMinuteTimeUnit * 30L
    }

    /**
     * 自动完成时限：3天
     */
    val autoCompleteFinallyLong: Long get() {
        // 86_400_000 × 3 = 259_200_000 ms.
        return tDayTimeUnit * 3L
    }

    /**
     * 自动评价时限：7天
     */
    val autoEvaluateFinallyLong: Long get() {
        // 86_400_000 × 7 = 604_800_000 ms.
        return tDayTimeUnit * 7L
    }

    /**
     * 确认异常时限：24小时
     */
    val confirmExceptionFinallyLong: Long get() {
        // One day, 86_400_000 ms, which matches the 24 hours in the doc.
        return tDayTimeUnit * 1L
    }

    /**
     * 订单详情倒计时封装方法
     *
     * @param disposed          Disposable
     * @param startTime         开始计时时间
     * @param overTime          结束计时时间
     * @param subscribeListener 订阅回调
     * @param nextListener      值回调
     * @param completeListener  完成回调
     */
    fun startCountDownTimer(
        disposed: Disposable?,
        startTime: Long,
        overTime: Long,
        subscribeListener: (Disposable?) -> Unit,
        nextListener: (Long) -> Unit,
        completeListener: () -> Unit
    ) {
        // Stops a timer left running from an earlier call, so two countdowns never feed the same
        // listeners at once.
        if (null != disposed && !disposed.isDisposed) {
            disposed.dispose()
        }
        // Integer division drops the sub-second part, so 100_999 becomes 100.
        val start = startTime / tCountDownInterval
        val count = overTime / tCountDownInterval
        // If overTime falls before startTime, completeListener runs at once on the calling thread
        // and subscribeListener is never called. Equal values pass this check with a count of
        // zero, and intervalRange then completes without ticks.
        if (count < start) {
            completeListener()
            return
        }
        // Logs at error level the start second, the end second and the number of ticks (次数).
        LogUtils.e("start=$start", "count=$count", "次数=${count - start}")
        // Emits count - start ticks one second apart, the first without delay. Each tick becomes
        // count - start minus its index. For example, startTime 100_000 and overTime 103_500 give start
        // 100 and count 103. That means three ticks, 3, 2 and 1, which reach nextListener as
        // 3_000, 2_000 and 1_000 ms.
        Observable.intervalRange(
            0L, count - start, 0L, 1L, TimeUnit.SECONDS
        ).map { aLong -> count - start - (aLong ?: 0L) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // This Disposable is the caller's only handle for cancelling the countdown.
                override fun onSubscribe(d: Disposable?) {
                    subscribeListener(d)
                }

                override fun onNext(t: Long?) {
                    // Turns remaining seconds back into milliseconds, so the last value delivered
                    // is 1_000, never 0.
                    nextListener((t ?: 0L) * tCountDownInterval)
                }

                // Errors are dropped, and completeListener does not run in that case.
                override fun onError(e: Throwable?) {
                }

                override fun onComplete() {
                    // Runs on the main thread right after the last tick.
                    completeListener()
                }
            })
    }

    /**
     * Delivers the rows asynchronously through listener. A null bean still yields three rows
     * (project info, money and order info), because those emitters have no condition.
     */
    fun formatOrderDetailsUiDataList(
        bean: OrderDetailsBean?,
        listener: (MutableList<OrderDetailsAdapterBean>)
        -> Unit
    ) {

        // The call order fixes the on-screen row order. It runs factory exception, refused reason,
        // pending add-order request, project, money, service staff, earlier add-orders, address,
        // order info, quality photos and service photos.
        Observable.create<OrderDetailsAdapterBean> {

            emitterFactoryException(it, bean)

            emitterRefusedReason(it, bean)

            emitterApplyPlusOrder(it, bean)

            emitterProjectInfo(it, bean)

            emitterMoney(it, bean)

            emitterServiceStaff(it, bean)

            emitterPlusOrder(it, bean)

            emitterAddressInfo(it, bean)

            emitterOrderInfo(it, bean)

            emitterQualityPhoto(it, bean)

            emitterServicePhoto(it, bean)

            // The list is handed over only here, so without onComplete the listener would never be
            // called.
            it.onComplete()
        }.compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<OrderDetailsAdapterBean> {

                // A fresh list is created in onSubscribe for each subscription.
                private var dataList: MutableList<OrderDetailsAdapterBean>? = null

                override fun onSubscribe(d: Disposable?) {
                    dataList = arrayListOf()
                }

                override fun onNext(t: OrderDetailsAdapterBean?) {
                    t?.apply {
                        dataList?.add(t)
                    }
                }

                // On error the listener never runs, so the screen gets no list.
                override fun onError(e: Throwable?) {
                }

                override fun onComplete() {
                    listener(dataList ?: arrayListOf())
                }
            })

    }

    /**
     * 工厂异常判断
     *
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean    OrderDetailsBean?
     */
    private fun emitterFactoryException(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {
        // A missing bean, exception or state maps to -1 and adds nothing. Only states 101 and 201
        // add the factory exception row.
        when (bean?.orderFactoryException?.exceptionState?: -1) {
            101, 201 -> {
                emitter.onNext(
                    OrderDetailsAdapterBean(
                        item_type_factory_exception, bean
                    )
                )
            }
        }
    }

    /**
     * 拒单原因
     *
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean    OrderDetailsBean?
     */
    private fun emitterRefusedReason(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {
        // Both conditions must hold: bizCode "NORMAL" and state 8.
        if (bean != null && bean.bizCode == "NORMAL" && bean.state == 8) {
            emitter.onNext(
                OrderDetailsAdapterBean(
                    item_type_refused_reason,
                    bean
                )
            )
        }
    }

    /**
     * 申请加单
     *
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean    OrderDetailsBean?
     */
    private fun emitterApplyPlusOrder(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {
        // A state of 0 marks the last sub order as a pending request. That sub order, or null if
        // the list is empty, goes in as the row's third argument.
        val lastSubOrderState = bean?.lastSubOrderState ?: -1

        //申请加单
        if (lastSubOrderState == 0) {
            emitter.onNext(
                OrderDetailsAdapterBean(
                    item_type_plus_order,
                    bean,
                    bean?.orderSubDetailList?.lastOrNull()
                )
            )
        }
    }

    /**
     * 地址信息
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean OrderDetailsBean?
     */
    private fun emitterAddressInfo(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {
        // The row appears only when an address id is present. An id of -1 is treated the same as a
        // missing one.
        val memberAddrId = bean?.orderAddress?.memberAddrId ?: -1

        if (memberAddrId != -1)
            emitter.onNext(
                OrderDetailsAdapterBean(
                    item_type_address_info,
                    bean
                )
            )
    }

    /**
     * 项目信息
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean OrderDetailsBean?
     */
    private fun emitterProjectInfo(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {

        emitter.onNext(OrderDetailsAdapterBean(item_type_project_info, bean))

    }

    /**
     * 金额
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean OrderDetailsBean?
     */
    private fun emitterMoney(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {
        emitter.onNext(OrderDetailsAdapterBean(item_type_money, bean))
    }

    /**
     * 服务人员信息
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean OrderDetailsBean?
     */
    private fun emitterServiceStaff(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {
        // Uses item_type_subscribe_info for this row. It shows when either the phone or the joined
        // date and time is non-empty; for example, an empty date with time "10:00" gives "10:00",
        // so the row appears.
        val techRealPhone = bean?.techRealPhone ?: ""

        val temp = bean?.serviceDate ?: ""

        val juridicalTime = temp + (bean?.serviceTime ?: "")

        if (techRealPhone.isNotEmpty() || juridicalTime.isNotEmpty())
            emitter.onNext(OrderDetailsAdapterBean(item_type_subscribe_info, bean))
    }

    /**
     * 加单列表
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean OrderDetailsBean?
     */
    private fun emitterPlusOrder(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {

        val lastSubOrderState = bean?.lastSubOrderState ?: -1

        // Copies the list so that the removal below leaves the bean's own list unchanged. Null
        // entries are kept and emitted.
        val orderSubDetailList = ArrayList<OrderDetailsBean.OrderSubDetail?>()

        orderSubDetailList.addAll(bean?.orderSubDetailList ?: emptyList())

        if (orderSubDetailList.isEmpty()) return

        //剔除申请加单
        if (lastSubOrderState == 0) {
            // Drops the pending request because emitterApplyPlusOrder already emitted it. For
            // example, three sub orders with state 0 give two rows here.
            orderSubDetailList.removeAt(orderSubDetailList.size - 1)
        }

        orderSubDetailList.forEach {
            emitter.onNext(
                OrderDetailsAdapterBean(
                    item_type_plus_order,
                    bean,
                    it
                )
            )
        }
    }

    /**
     * 订单信息
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean OrderDetailsBean?
     */
    private fun emitterOrderInfo(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {

        emitter.onNext(OrderDetailsAdapterBean(item_type_order_info, bean))

    }

    /**
     * 质检照片
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean OrderDetailsBean?
     */
    private fun emitterQualityPhoto(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {
        // The value is text, and any non-empty value shows the quality photo row.
        val qualityPhotoList = bean?.qualityPhotoList ?: ""
        if (qualityPhotoList.isNotEmpty()) {
            emitter.onNext(
                OrderDetailsAdapterBean(
                    item_type_quality_photo,
                    bean
                )
            )
        }
    }

    /**
     * 服务照片
     * @param emitter Emitter<OrderDetailsAdapterBean>
     * @param bean OrderDetailsBean?
     */
    private fun emitterServicePhoto(
        emitter: Emitter<OrderDetailsAdapterBean>,
        bean: OrderDetailsBean?
    ) {
        // Same rule as quality photos: any non-empty text shows the service photo row.
        val servicePhotoList = bean?.servicePhotoList ?: ""
        if (servicePhotoList.isNotEmpty()) {
            emitter.onNext(
                OrderDetailsAdapterBean(
                    item_type_service_photo, bean
                )
            )
        }
    }
}
