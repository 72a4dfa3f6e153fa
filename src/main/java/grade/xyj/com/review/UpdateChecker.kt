/*
 * Looks for a newer release by fetching the web page for the given id with NetUtil and parsing it
 * with Jsoup on an RxJava io thread. The result is turned into an UpdateResult and handled on the
 * Android main thread. There a code of 1 opens a dialog that offers to open the same page with a
 * VIEW intent. Any error in the chain goes to an empty consumer and is ignored, so the user sees
 * nothing.
 */
package grade.xyj.com.review

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog

object UpdateChecker {

    @SuppressLint("CheckResult")
    fun checkUpdate(context: Context, id: String) {
        io.reactivex.Observable.just(id).map(io.reactivex.functions.Function<String, UpdateResult> {
            val doc = NetUtil.fetchPage("https://www.coolapk.com/apk/$id")
            // Code 0 means no update. It stays 0 when the page could not be fetched, and then no
            // dialog is shown; nor is one when the page lacks the version.
            var result = UpdateResult(0)
            if (doc != null) {
                val page = org.jsoup.Jsoup.parse(doc)
                // The first "list_app_info" element's trimmed text is compared with "6.6". Any
                // other text yields code 1, with the first "apk_left_title_info" element's text as
                // the update notes.
                val version = page
                        .getElementsByClass("list_app_info")
                        .first().text().trim()
                if (version != "6.6") {
                    val realVersion = page
                            .getElementsByClass("apk_left_title_info")
                            .first().text()
                    result = UpdateResult(1, version, realVersion)
                }
            }
            result
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<UpdateResult> {
                    if (it.code == 1) {
                        // The dialog body interpolates version and info, and trimIndent strips the
                        // indent shared by the template's lines.
                        AlertDialog.Builder(context).setTitle("提示")
                                .setMessage("""
                                发现软件更新:${it.version}
                                更新内容:
                                ${it.info}
                                是否跳转下载?
                            """.trimIndent())
                                .setPositiveButton("确定") { _, _ ->
                                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(
                                            "https://www.coolapk.com/apk/$id"
                                    )))
                                }
                                .show()
                    }
                }, io.reactivex.functions.Consumer<Throwable> { })

    }

    /**
     * Carries the check's outcome to the subscriber. The one-argument constructor, used for the
     * no-update case, fills version and info with empty strings.
     */
    class UpdateResult {
        val code: Int
        val version: String
        val info: String

        constructor(code: Int) {
            this.code = code
            this.version = ""
            this.info = ""
        }

        constructor(code: Int, version: String, info: String) {
            this.code = code
            this.version = version
            this.info = info
        }
    }
}
