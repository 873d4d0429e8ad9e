/*
 * Base for fragments that launch coroutines on the main thread and hold RxJava subscriptions tied
 * to the fragment's life, with a full-screen progress popup and alert dialogs. All coroutines
 * share one SupervisorJob, so one failing child does not cancel its siblings. Uncaught failures go
 * to BaseFragmentExceptionHandler, which hides the progress popup and reports the error through
 * showMessage. onAttach must run before showProgress has a popup to display. onPause hides the
 * popup, and onDestroy disposes subscriptions and cancels the job, after which any new launch is
 * cancelled at once.
 */
package com.lanmefen.superbowl.ui.base

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.fragment.app.Fragment

import com.lanmefen.superbowl.databinding.ProgressLayoutBinding

import io.reactivex.disposables.CompositeDisposable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class BaseFragment : Fragment(), CoroutineScope {
    private var mJob: CompletableJob = SupervisorJob()
    private val handler: CoroutineExceptionHandler = BaseFragmentExceptionHandler(this)
    protected val compositeDisposable = CompositeDisposable()
    /**
     * Rebuilt on each access from the same job and handler, so every launch shares cancellation
     * and error handling.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mJob + handler

    private var mProgressPopupWindow: PopupWindow? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Inflated with no parent because the PopupWindow supplies its own window.
        val inflatedView = ProgressLayoutBinding.inflate(LayoutInflater.from(context), null, false).root
        mProgressPopupWindow = PopupWindow(
            inflatedView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onPause() {
        super.onPause()
        hideProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        mJob.cancel()
    }

    /**
     * Posting defers the call until the container is attached and laid out. Without a container,
     * for example before onCreateView or after the view is destroyed, nothing is shown.
     */
    protected fun showProgress(container: View? = view) {
        container?.post {
            mProgressPopupWindow?.showAtLocation(container, Gravity.CENTER, 0, 0)
        }
    }

    fun hideProgress() {
        // Once the view is gone this does nothing, so the popup can only be dismissed while the
        // fragment still has its view.
        view?.post {
            activity?.runOnUiThread {
                if (mProgressPopupWindow?.isShowing == true) {
                    mProgressPopupWindow?.dismiss()
                }
            }
        }
    }

    fun showMessage(
        title: String,
        message: CharSequence,
        positiveButtonText: String,
        negativeButtonText: String? = null,
        positiveButtonListener: ((dialog: DialogInterface) -> Unit)? = null,
        negativeButtonListener: ((dialog: DialogInterface) -> Unit)? = null
    ) {
        // Runs in the fragment's scope, so no dialog appears after onDestroy. The isAdded check
        // covers detaching between the call and the coroutine running.
        launch(Dispatchers.Main) {
            if (isAdded && activity != null) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity as Context)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(positiveButtonText) { dialog, _ ->
                        dialog.dismiss()
                        // The dialog is dismissed before the caller's listener runs.
                        positiveButtonListener?.invoke(dialog)
                    }
                // A null or blank text adds no negative button, so its listener is never called.
                if (negativeButtonText.isNullOrBlank().not()) {
                    builder.setNegativeButton(negativeButtonText) { dialog, _ ->
                        dialog.dismiss()
                        negativeButtonListener?.invoke(dialog)
                    }
                }
                builder.show()
            }
        }
    }
}
