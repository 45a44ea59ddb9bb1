/*
 * Base Application that keeps ActivityManage in step with the activity lifecycle and sends two
 * kinds of tracking report. Each report builds a parameter map that includes the cached member id.
 * It then gets ApiPublicService from RetrofitFactoryImp and hands the resulting Observable to
 * post, which subscribes with io-to-main scheduling and ignores the outcome.
 */
package com.obdevel.baselib.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.factory.RetrofitFactoryImp
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.rx.SchedulerUtils
import com.obdevel.baselib.utils.SysInfoUtil
import io.reactivex.rxjava3.core.Observable

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // This is registered in onCreate before any activity starts. As a result, every activity
        // is added on create, marked current on resume and removed on destroy.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                ActivityManage.instance.addActivity(activity)

            override fun onActivityResumed(activity: Activity) =
                ActivityManage.instance.setCurrentActivity(activity)

            override fun onActivityDestroyed(activity: Activity) =
                ActivityManage.instance.removeActivity(activity)

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * 行为埋点
     * @param type      1 浏览分类，2 页面停留
     * @param duration  停留时长（秒）
     * @param businessId    对象id
     * @param businessType  对象类型：1 服务项目，2 技师，3 一级分类
     */
    fun behaviorBuriedPoint(type: Int, duration: Long, businessId: Int, businessType: Int) {
        // memberId is -1 when no member is cached, as before login. linkedMapOf keeps the keys in
        // the order they are written.
        val map = linkedMapOf<String, Any>(
            "memberId" to (LoginResultHelp.getUser()?.memberId ?: -1),
            "type" to type,
            "duration" to duration,
            "businessId" to businessId,
            "businessType" to businessType
        )
        // If obtainRetrofitApiService returns null, post receives null and nothing is sent.
        post(RetrofitFactoryImp.instance.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.postBehaviorBuriedPoint(map))
    }

    /**
     * 渠道埋点
     * @param type  1 打开，3 注册
     */
    fun channelBuriedPoint(type: Int) {
        val map = linkedMapOf<String, Any>(
            "memberId" to (LoginResultHelp.getUser()?.memberId ?: -1),
            "type" to type,
            "channel" to SysInfoUtil.getChannelStr()
        )
        post(RetrofitFactoryImp.instance.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.postChannelBuriedPoint(map))
    }

    /**
     * Fire and forget: neither the result nor a failure is shown.
     */
    private fun post(observable: Observable<*>?) {
        // The empty error handler matters: an RxJava subscription without one routes failures to
        // the global error handler, which crashes the app by default.
        observable?.compose(SchedulerUtils.ioToMain())?.subscribe({}, {})
    }
}
