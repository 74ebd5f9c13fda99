/*
 * Base fragment that runs subclass setup only after the view exists. Its bus registration lasts
 * from onViewCreated to onDestroyView, so events reach it only while it has views.
 */
package com.bb.zhzx.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.hwangjr.rxbus.RxBus

/**
 * Subclasses inflate their view in onCreateView and keep it in rootView. Once the view exists,
 * initView runs, then initEvent, and the fragment is registered with the bus until its view goes.
 */
abstract class MyBaseFragment : Fragment() {
    lateinit var rootView: View

    /**
     * Renamed on the JVM because the lateinit property already generates getRootView and
     * setRootView.
     */
    @JvmName("setRootViewTo")
    fun setRootView(view: View) {
        rootView = view
    }

    @JvmName("getRootViewOf")
    fun getRootView(): View = rootView

    abstract fun initView()

    open fun initEvent() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        RxBus.get().register(this)
    }

    override fun onDestroyView() {
        RxBus.get().unregister(this)
        super.onDestroyView()
    }
}
