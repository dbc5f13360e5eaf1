/*
 * Bottom dialog where the reader writes a note or feedback text, styled from the current page
 * colour scheme. The type given to the constructor drives the title, the hint, the character cap
 * and the validation: 1 means feedback, while 0 and any other value get the note texts. Note
 * length is capped only for 0 and feedback only for 1. Views are found in onCreate, then initData
 * wires clicks and the length watcher, and setColor applies colours. Valid text goes to
 * onNoteListener before the dialog closes.
 */
package com.cydetec.zhidao.book.ui.reader.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.ke.secure.dataleakprotection.SensitiveDataMonitor
import com.cydetec.zhidao.R
import com.cydetec.zhidao.base.util.toast.ToastUtils
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle
import com.cydetec.zhidao.book.ui.reader.utils.ScreenUtil
import com.cydetec.zhidao.common.drawable.CommonDrawable
import com.cydetec.zhidao.common.drawable.CommonRelativeLayout

class BookNoteDialog(context: Context, private var type: Int) : Dialog(context, R.style.common_dialog) {

    private var rlBack: RelativeLayout? = null
    private var tvSend: TextView? = null
    private var etNote: EditText? = null
    private var tvEditNum: TextView? = null
    private var tvTitle: TextView? = null
    /**
     * Receives the text and the type only after setSendAction's checks pass.
     */
    var onNoteListener: OnNoteListener? = null
    private var rlEdit: CommonRelativeLayout? = null
    private var rlContainer: CommonRelativeLayout? = null
    private var mContext: Context = context


    init {
        setDefaultSetting()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_layout_book_note, null)
        setContentView(view)
        initView(view)
    }

    private fun initView(view: View?) {
        rlBack = view?.findViewById(R.id.rl_back)
        tvSend = view?.findViewById(R.id.tv_send)
        etNote = view?.findViewById(R.id.et_note)
        tvEditNum = view?.findViewById(R.id.tv_edit_num)
        tvTitle = view?.findViewById(R.id.tv_title)
        rlEdit = view?.findViewById(R.id.rl_edit)
        rlContainer = view?.findViewById(R.id.rl_container)
        initData()
        setColor()
    }

    /**
     * Reads PageStyle on every call, so calling it again after the page theme changes restyles the
     * open dialog.
     */
    fun setColor() {
        PageStyle.getCurrentColorType()
        val cornerSize = ScreenUtil.dpToPx(8f).toFloat()
        val pageColorScheme = PageStyle.getCurrentPageColorScheme()
        tvTitle?.setTextColor(pageColorScheme.noteDialogTitleColor)
        val commonDrawable = CommonDrawable()
        commonDrawable.setColors(pageColorScheme.noteDialogDrawableBgColor)
        commonDrawable.setCommonStroke(
            ScreenUtil.dpToPx(0.5f),
            pageColorScheme.noteDialogDrawableStrokeColor
        )
        commonDrawable.setRadius(ScreenUtil.dpToPx(5f).toFloat())
        rlEdit?.background = commonDrawable
        etNote?.setTextColor(pageColorScheme.noteDialogEditTextColor)
        etNote?.setHintTextColor(pageColorScheme.noteDialogEditHintColor)
        tvEditNum?.setTextColor(pageColorScheme.noteDialogEditHintColor)

        val commonDrawable1 = CommonDrawable()
        commonDrawable1.setColor(pageColorScheme.noteDialogBgColor)
        // Only the first two corner arguments are rounded, to 8 dp; the last two stay square.
        commonDrawable1.setCornerRadiusByOption(cornerSize, cornerSize, 0f, 0f)
        rlContainer?.background = commonDrawable1
        if (this.type == 0) {
            etNote?.hint = "写下你的感想"
        } else if (this.type == 1) {
            etNote?.hint = "请留下你宝贵的意见"
        } else {
            etNote?.hint = "写下你的感想"
        }
    }


    private fun initData() {
        tvTitle?.run {
            // Type 1 gets its own title; 0 and any unknown value share the note title.
            val noteTitle = when (type) {
                0 -> {
                    "做笔记"
                }
                1 -> {
                    "反馈"
                }
                else -> {
                    "做笔记"
                }
            }
            SensitiveDataMonitor.monitor(noteTitle)
            text = noteTitle
        }
        rlBack?.setOnClickListener {
            dismiss()
        }
        tvSend?.setOnClickListener {
            setSendAction()
        }

        etNote?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Counter and cap apply only to type 0 (2000 chars) and type 1 (200 chars); other
            // types get neither.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                if (type == 0) {
                    val charSequence: CharSequence = length.toString() + "/2000"
                    SensitiveDataMonitor.monitor(charSequence)
                    tvEditNum?.text = charSequence
                    if (length > 2000) {
                        // setText fires this watcher again with the cut text, so the counter ends
                        // at the limit; for example, pasting to 2005 chars leaves 2000 and shows
                        // "2000/2000", with the cursor at the end.
                        etNote?.setText(s.subSequence(0, 2000))
                        etNote?.setSelection(2000)
                    }
                } else if (type == 1) {
                    val charSequence: CharSequence = length.toString() + "/200"
                    SensitiveDataMonitor.monitor(charSequence)
                    tvEditNum?.text = charSequence
                    if (length > 200) {
                        etNote?.setText(s.subSequence(0, 200))
                        etNote?.setSelection(200)
                    }
                }

            }
        })
    }


    /**
     * Blank text is refused with a toast worded by type.
     */
    private fun setSendAction() {
        val note = etNote?.text.toString()
        if (TextUtils.isEmpty(note)) {

            when (type) {
                0 -> {
                    ToastUtils.toast("请填写笔记后提交")
                }
                1 -> {
                    ToastUtils.toast("你还没有写下你的反馈呢")

                }
                else -> {
                    ToastUtils.toast("请填写笔记后提交")
                }
            }


            return
        }

        // Only feedback needs at least 5 characters; a 4-character note of type 0 still passes.
        if (note.length < 5 && type == 1) {
            ToastUtils.toast("请最少输入5个字后再提交")
            return
        }

        onNoteListener?.run {
            onSend(note, type)
        }
        // Closes only after the listener has the text; the rejected paths above keep the dialog
        // open.
        this@BookNoteDialog.dismiss()

    }

    /**
     * etNote exists only after onCreate, so content set before the dialog is shown is dropped; the
     * setText also triggers the counter and cap.
     */
    fun setPreContent(content: String) {
        etNote?.setText(content)
    }


    private fun setDefaultSetting() {
        setCanceledOnTouchOutside(true)
        setCanceledOnTouchOutside(true)
        window!!.run {
            setWindowAnimations(R.style.serviceui_commoncancelorder_dialog_style)
            decorView.setPadding(0, 0, 0, 0)
            val layoutParams = attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Fixed 360 dp height, full width, pinned to the bottom.
            layoutParams.height = ScreenUtil.dpToPx(360f).toInt()
            attributes = layoutParams
            decorView.setBackgroundColor(Color.TRANSPARENT)
            setGravity(Gravity.BOTTOM)
        }
    }


    /**
     * Implemented by the caller to save a note or submit feedback, told apart by type.
     */
    interface OnNoteListener {

        fun onSend(content: String, type: Int)

    }
}
