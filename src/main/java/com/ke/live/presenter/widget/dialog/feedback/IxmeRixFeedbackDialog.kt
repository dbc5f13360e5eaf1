/*
 * Shows a bottom dialog that takes the user through a list of survey questions one at a time and
 * reports the answers through the callback. bindView wires the close icon and starts the flow with
 * gotoAnswerFeedBack. That method shows the layout for the current question's type (two-choice,
 * star rating or score tabs) and then advances questionIndex. Each answer listener appends a
 * SurveyResult to answerSurveyResult and, after 300 ms on the main thread, calls
 * gotoAnswerFeedBack again. Once the index passes the end of the list, the collected answers go to
 * the callback with STATE_SUCCESS; the close icon reports STATE_CANCEL instead.
 */
package com.ke.live.presenter.widget.dialog.feedback

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.ke.live.basemodule.utils.AnimUtils
import com.cydetec.zhidao.base.handler.MainThreadHandler
import com.ke.live.basic.utils.UIUtils
import com.ke.live.presenter.R
import com.ke.live.presenter.bean.resp.SurveyItem
import com.ke.live.presenter.bean.resp.SurveyResult
import com.ke.live.presenter.utils.ViewUtils
import com.ke.live.presenter.widget.dialog.LBaseDialog
import com.ke.live.presenter.widget.dialog.LBaseDialogHandler
import com.ke.live.presenter.widget.xtv.XTextView

/**
 * The callback's state is STATE_SUCCESS with the answers in question order, or STATE_CANCEL with
 * null results.
 */
class IxmeRixFeedbackDialog(
    private val liveSurveyList: List<SurveyItem>,
    val callback: (state: Int, results: List<SurveyResult>?) -> Unit
) : LBaseDialog<IxmeRixFeedbackDialog.FeedbackDialogHandler>() {

    private var mContentView: ViewGroup? = null
    /**
     * Points past the question on screen while the user answers it, because gotoAnswerFeedBack
     * increments it right after showing that question.
     */
    private var questionIndex: Int = 0

    /**
     * Holds at most one entry per answered question; questions of unknown type add nothing, so it
     * can be shorter than liveSurveyList.
     */
    private val answerSurveyResult: MutableList<SurveyResult> = ArrayList()

    override fun getLayoutRes(): Int {
        return R.layout.dialog_vr_feedback
    }

    override fun bindView(view: View) {
        if (view is ViewGroup) {
            mContentView = view
            mContentView?.let {
                // The title is blanked here and then filled with the first question's content when
                // gotoAnswerFeedBack runs below.
                it.findViewById<XTextView>(R.id.xtv_title)?.let { v ->
                    v.setText("")
                }
            }
        }

        mContentView?.let {
            it.findViewById<ImageView>(R.id.iv_close)?.let { v ->
                v.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Answers already collected are not passed on cancel; the callback gets
                        // null.
                        callback(IxmeRixFeedbackDialog.STATE_CANCEL, null)
                        dismiss()
                    }
                })
            }
        }

        // With an empty liveSurveyList this immediately reports STATE_SUCCESS with an empty list
        // and dismisses.
        gotoAnswerFeedBack()
    }

    private fun gotoAnswerFeedBack() {
        if (questionIndex >= liveSurveyList.size) {
            callback(STATE_SUCCESS, answerSurveyResult)
            dismiss()
            return
        }
        val surveyItem = liveSurveyList[questionIndex]
        // Types 1, 2 and 3 pick the choice, star and score layouts; any other type is skipped.
        when (surveyItem.type) {
            1 -> {
                answerChoiceSurvery(surveyItem)
            }
            2 -> {
                answerStarSurvery(surveyItem)
            }
            3 -> {
                answerScoreSurvery(surveyItem)
            }
            else -> {
                // 未知类型的问题直接跳过
                questionIndex++
                gotoAnswerFeedBack()
                // Returning here skips the increment below, because the recursive call has already
                // advanced the index. Example: types [5, 1] skip index 0 and show the choice
                // question at index 1, which sets the index to 2; without the return it would
                // become 3.
                return
            }
        }
        questionIndex++
    }

    /**
     * Fades out every visible answer layout except ignore. ignore keeps the target layout from
     * fading out when two questions of the same type follow each other.
     */
    private fun hiddenAnswerLayout(ignore: ViewGroup?) {
        val choiceLayout = mContentView?.findViewById<LinearLayout>(R.id.choice_question_parent)
        val startLayout = mContentView?.findViewById<LinearLayout>(R.id.star_question_parent)
        val scoreLayout = mContentView?.findViewById<LinearLayout>(R.id.score_question_parent)
        val layouts: Array<ViewGroup?> = arrayOf(choiceLayout, startLayout, scoreLayout)

        layouts.forEach {
            if (it != null && it.visibility == View.VISIBLE && it != ignore) {
                AnimUtils.fadeOut(it, object : AnimUtils.AnimEndListener {
                    override fun animEnd() {
                        // The layout becomes GONE only when the fade ends, so the old and new
                        // layouts are briefly visible together.
                        it.visibility = View.GONE
                    }
                })
            }
        }
    }

    private fun answerChoiceSurvery(surveyItem: SurveyItem) {
        mContentView?.let { rootView ->
            val layout = rootView.findViewById<LinearLayout>(R.id.choice_question_parent)
            hiddenAnswerLayout(layout)
            layout?.visibility = View.VISIBLE
            AnimUtils.fadeIn(layout)
            rootView.findViewById<XTextView>(R.id.xtv_title)?.let {
                it.setText(surveyItem.content)
            }
            val choice1 = rootView.findViewById<TextView>(R.id.choice1)
            val choice2 = rootView.findViewById<TextView>(R.id.choice2)
            val choiceList = listOf<TextView>(choice1, choice2)
            // Only the first two options are used, one per TextView; a view with no matching
            // option is left untouched.
            choiceList.forEachIndexed { index, choiceView ->
                if (surveyItem.options.size > index) {
                    val option = surveyItem.options[index]
                    choiceView.setText(option.text)
                    // For a choice, the stored value is the option's score and the label is its
                    // text.
                    val surveyResult = SurveyResult(surveyItem.id, option.score, option.text)
                    choiceView.tag = surveyResult
                    choiceView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            ViewUtils.checkQuickClick(v)
                            if (v.tag is SurveyResult) {
                                val result = v.tag as SurveyResult
                                answerSurveyResult.add(result)
                            }
                            // 选择答案后延时切换到下一个问题
                            MainThreadHandler.postDelayed(object : Runnable {
                                override fun run() {
                                    // The index was already advanced when this question was shown,
                                    // so this call shows the next question or finishes the survey.
                                    gotoAnswerFeedBack()
                                }
                            }, 300)
                        }
                    })
                }
            }
        }
    }

    private fun answerStarSurvery(surveyItem: SurveyItem) {
        mContentView?.let { rootView ->
            val layout = rootView.findViewById<LinearLayout>(R.id.star_question_parent)
            hiddenAnswerLayout(layout)
            layout?.visibility = View.VISIBLE
            AnimUtils.fadeIn(layout)
            rootView.findViewById<XTextView>(R.id.xtv_title)?.let {
                it.setText(surveyItem.content)
            }

            rootView.findViewById<TextView>(R.id.rating_bar_desc)?.let {
                it.setText(surveyItem.tips)
            }
            rootView.findViewById<RatingBar>(R.id.rating_bar)?.let {
                // One star per option with a step of 1, so ratings are whole numbers; the reset to
                // 0 stops the previous star question's rating from carrying over.
                it.setNumStars(surveyItem.options.size)
                it.setStepSize(1F)
                it.setRating(0F)
            }
            rootView.findViewById<RatingBar>(R.id.rating_bar)?.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                    // Only user changes from 1 up to the number of options are recorded. Example:
                    // with 5 options, a rating of 3 stores value "3" and the text of options[2] as
                    // the label.
                    if (fromUser && rating.toInt() >= 1 && surveyItem.options.size >= rating.toInt()) {
                        ViewUtils.checkQuickClick(rootView.findViewById(R.id.rating_bar))

                        val value = rating.toInt().toString()
                        val label = surveyItem.options[rating.toInt() - 1].text
                        answerSurveyResult.add(SurveyResult(surveyItem.id, value, label))

                        // 选择答案后延时切换到下一个问题
                        MainThreadHandler.postDelayed(
                            {
                                gotoAnswerFeedBack()
                            },
                            300
                        )
                    }
                }
            })

            // While the finger drags, the description shows the text of the option whose score
            // string equals the current whole-star rating.
            rootView.findViewById<RatingBar>(R.id.rating_bar)?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_MOVE) {
                        surveyItem.options.forEach {
                            if (it.score == rootView.findViewById<RatingBar>(R.id.rating_bar).rating.toInt().toString()) {
                                rootView.findViewById<TextView>(R.id.rating_bar_desc)?.setText(it.text)
                            }
                        }
                    }
                    // Returning false lets the RatingBar still handle the touch itself.
                    return false
                }
            })
        }
    }

    private fun answerScoreSurvery(surveyItem: SurveyItem) {
        mContentView?.let { rootView ->
            val layout = rootView.findViewById<LinearLayout>(R.id.score_question_parent)
            hiddenAnswerLayout(layout)
            layout?.visibility = View.VISIBLE
            AnimUtils.fadeIn(layout)

            val selectedTextColor = ContextCompat.getColor(rootView.findViewById<TabLayout>(R.id.tab).context, R.color.color_3072f6)
            val unSelectedTextColor = ContextCompat.getColor(rootView.findViewById<TabLayout>(R.id.tab).context, R.color.color_222222)
            rootView.findViewById<XTextView>(R.id.xtv_title)?.let {
                it.setText(surveyItem.content)
            }
            // Listeners and tabs from an earlier score question are removed before the tabs are
            // rebuilt, so only this question's listener records a selection.
            rootView.findViewById<TabLayout>(R.id.tab).clearOnTabSelectedListeners()
            rootView.findViewById<TabLayout>(R.id.tab).removeAllTabs()
            surveyItem.options.forEach {
                val tabItem = rootView.findViewById<TabLayout>(R.id.tab).newTab()
                tabItem.setText(it.score)
                // Tabs are added unselected, so building them does not fire onTabSelected or
                // record an answer.
                rootView.findViewById<TabLayout>(R.id.tab).addTab(tabItem, false)
            }
            rootView.findViewById<TabLayout>(R.id.tab).setTabTextColors(unSelectedTextColor, selectedTextColor)
            rootView.findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    //do nothing
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    //do nothing
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        // The value is the tab's position and the label is that option's score.
                        // Example: choosing the third tab stores value "2" and options[2].score as
                        // the label.
                        val value = tab.getPosition().toString()
                        val label = surveyItem.options.get(tab.getPosition()).score
                        answerSurveyResult.add(SurveyResult(surveyItem.id, value, label))

                        // 选择答案后延时切换到下一个问题
                        MainThreadHandler.postDelayed(
                            {
                                gotoAnswerFeedBack()
                            },
                            300
                        )
                    }
                }
            })
        }
    }

    override fun createHandler(): FeedbackDialogHandler {
        return FeedbackDialogHandler()
    }

    class FeedbackDialogHandler : LBaseDialogHandler() {
        override fun getWidth(): Int {
            // The dialog spans the full screen width, sits at the bottom of the screen and wraps
            // its content's height; isOutCancelable is false.
            return UIUtils.getScreenWidth()
        }

        override fun getGravity(): Int {
            return Gravity.BOTTOM
        }

        override fun getHeight(): Int {
            return WindowManager.LayoutParams.WRAP_CONTENT
        }

        override fun isOutCancelable(): Boolean {
            return false
        }
    }

    companion object {
        const val TAG = "FeedbackDialog"
        /**
         * These are the state codes passed as the first argument of callback.
         */
        const val STATE_SUCCESS = 1
        const val STATE_CANCEL = 2
    }
}
