/*
 * Shows grades for a chosen year and term. A button click starts a worker thread that calls
 * GradeApi and posts the returned MsgBean to messageHandler. The handler runs on the main thread
 * and restores the progress bar and button. On success it rebuilds grades in place and refreshes
 * the adapter that shares that list. Tapping a row opens a dialog of its sub-items and total. The
 * companion activeFlag, set in onCreate and cleared in onDestroy, lets the handler drop replies
 * that arrive after the screen is gone.
 */
package grade.xyj.com.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import grade.xyj.com.GradeAdapter
import grade.xyj.com.R
import grade.xyj.com.bean.GradesBean
import grade.xyj.com.bean.MsgBean
import grade.xyj.com.bean.NGradeBean
import grade.xyj.com.review.GradeApi
import grade.xyj.com.review.TeacherReviewUtil.reportActionAsync
import grade.xyj.com.review.showError
import grade.xyj.com.review.showInfo
import grade.xyj.com.review.showWarning

class Grade2Activity : BaseActivity() {

    private var adapter: GradeAdapter? = null
    /**
     * The adapter is given this same list object, so it is cleared and refilled in place and then
     * notified, never replaced.
     */
    private val grades = mutableListOf<NGradeBean>()
    /**
     * Built on the thread that creates the activity, so the callback runs on the main thread and
     * may touch views.
     */
    private val messageHandler = Handler(Handler.Callback {
        // drop results arriving after onDestroy
        if (activeFlag == 0) {
            return@Callback true
        }
        findViewById<ProgressBar>(R.id.progressBar2).visibility = View.GONE
        findViewById<Button>(R.id.main_querybutton).isEnabled = true
        val msg = it.obj as MsgBean
        // -1 and -2 count as a network failure and 1 carries the grade items in data. Any other
        // code changes nothing beyond the controls restored above.
        when (msg.code) {
            -1, -2 -> {
                showError("网络错误,请重试.")
                reportActionAsync("query:f")
            }
            1 -> {
                reportActionAsync("query:t")
                grades.clear()
                val originGrades = msg.data as MutableList<GradesBean.ItemsBean>
                if (originGrades.size == 0) {
                    showWarning("没有获取到成绩")
                } else {
                    // p is the entry most recently started in the walk, and held gathers list-less
                    // items that did not match p's name. held is emptied into whichever entry
                    // starts next, and items still held when the walk ends are not added to
                    // grades.
                    var p: NGradeBean? = null
                    val held = mutableListOf<NGradeBean>()
                    // Walks the items from last to first. An item with a non-null list starts a
                    // new top-level entry, and each item with a null list is appended to the entry
                    // of its course started just before it in this walk, or held until its
                    // course's entry comes. Example: items [A(list), b, c] give one entry A
                    // holding c then b, as do [b, c, A(list)].
                    for (i in (originGrades.size - 1) downTo  0) {
                        val cur = NGradeBean(originGrades[i])
                        if (cur.list != null) {
                            grades.add(cur)
                            p = cur
                            cur.list.addAll(held)
                            held.clear()
                        } else if (p?.name == cur.name) {
                            p!!.list.add(cur)
                        } else {
                            held.add(cur)
                        }
                    }
                    adapter!!.notifyDataSetChanged()
                    // The count covers top-level entries only, not the items folded into them.
                    showInfo("获取到" + grades.size + "条成绩")
                }
            }
            else -> {
            }
        }
        return@Callback true
    })

    /**
     * Turns the term spinner's text into the code passed to queryGrades: "全部" gives "", "1" gives
     * "3", and any other choice gives "12".
     */
    private fun getTermCode(): String {
        return if (findViewById<Spinner>(R.id.main_xqspinner).selectedItem.toString() == "全部") {
            ""
        } else if (findViewById<Spinner>(R.id.main_xqspinner).selectedItem.toString() == "1") {
            "3"
        } else {
            "12"
        }
    }

    fun getGrades(): List<NGradeBean> {
        return grades
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activeFlag = 1
        setContentView(R.layout.activity_grade2)
        this.title = "成绩查询"
        // init recyclerview
        val adapter = GradeAdapter(R.layout.item_grade_t,
                this.grades)
        // For the tapped entry the dialog shows its college, then one type:score line per item in
        // its list, then the overall score.
        adapter.setOnItemClickListener { _, _, position ->
            val grade = adapter.data[position]
            val msgBuilder = StringBuilder()
            msgBuilder.append("开课学院:" + grade.itemsBean.kkbmmc + "\n\n")
            for (inclu in grade.list) {
                msgBuilder.append(inclu.type + ":" + inclu.cj + "\n")
            }
            msgBuilder.append("总评:" + grade.cj)
            AlertDialog.Builder(this)
                    .setTitle(grade.name)
                    .setMessage(msgBuilder.toString())
                    .setPositiveButton("确定") { _, _ -> }.show()
        }
        // Kept in the field so the handler can notify it; the handler's !! depends on onCreate
        // having run first.
        this.adapter = adapter
        val recyclerView = this.findViewById<RecyclerView>(R.id.recycler)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(OrientationHelper.VERTICAL)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
        // init button listener
        (findViewById<Button>(R.id.main_querybutton)).setOnClickListener {
            (findViewById<ProgressBar>(R.id.progressBar2)).visibility = View.VISIBLE
            (findViewById<Button>(R.id.main_querybutton)).isEnabled = false
            // The year is read at click time on the main thread, while getTermCode runs later
            // inside the worker thread.
            val year = (findViewById<Spinner>(R.id.main_xnspinner)).selectedItem.toString()
            Thread(Runnable {
                val msg = Message().apply {
                    obj = GradeApi.INSTANCE.queryGrades(getTermCode(), year)
                }
                messageHandler.sendMessage(msg)
            }).start()
        }
    }

    override fun onDestroy() {
        // Cleared before super so that any reply still in flight is dropped by the handler.
        activeFlag = 0
        super.onDestroy()
    }
    // 界面存活标识
    companion object {
        /**
         * Shared by every instance and settable only inside Grade2Activity, so one instance's
         * onDestroy sets it to 0 for all.
         */
        var activeFlag = 0
            private set
    }
}
