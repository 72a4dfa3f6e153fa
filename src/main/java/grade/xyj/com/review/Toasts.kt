/*
 * Extension functions that build a coloured toast through ToastHelper for the receiving Context
 * and show it at once.
 */
package grade.xyj.com.review

import android.content.Context
import grade.xyj.com.review.toast.ToastHelper

fun Context.showError(s: String) = ToastHelper.error(this, s).show()

fun Context.showInfo(s: String) = ToastHelper.info(this, s).show()

fun Context.showWarning(s: String) = ToastHelper.warning(this, s).show()
