/*
 * Base for fragments whose subclasses supply a layout and one-time view setup. onCreateView
 * inflates the layout, binds the host activity and calls onViewReady. onStart then runs initViews
 * once per created view, with the started flag reset when the view is destroyed.
 */
package app.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.calnolor.countdown.base.BaseActivity
import kotlin.properties.Delegates

/**
 * @ClassName: BaseFragment
 */
abstract class BaseFragment : Fragment() {
    open abstract fun getLayoutId(): Int
    open abstract fun initViews()

    /**
     * Reading this before onCreateView assigns it throws, so measureStatusBar relies on onStart
     * coming after view creation.
     */
    var baseActivity by Delegates.notNull<BaseActivity>()
    var started = false

    fun measureStatusBar() {
        val resourceId = baseActivity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = baseActivity.resources.getDimensionPixelSize(resourceId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(getLayoutId(), null)
        // The host must be a BaseActivity, or this cast fails.
        baseActivity = context as BaseActivity
        onViewReady()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Fragments restart many times with the same view, so the flag limits setup to the first
        // start.
        if (started)
            return
        measureStatusBar()
        initViews()
        started = true
    }

    open fun onViewReady(){

    }
    open fun handleKeyEvent(keyCode: Int, event: KeyEvent?):Boolean{
        return false
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // A new view is made on return, so initViews runs again for it.
        started = false
    }
}
