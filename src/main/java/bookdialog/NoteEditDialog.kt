/*
 * Bottom-anchored dialog for writing a note, which holds the text between MIN_NUM and MAX_NUM
 * characters and colours itself from the reader's current page colour scheme. The constructor
 * sizes and places the window. onCreate inflates the layout, finds the views, wires listeners and
 * applies colours. Because the view fields stay null until then, setContent and applyThemeColor
 * have no effect before the dialog is created. Sending checks the text, hands it to listener and
 * closes the dialog.
 */
package bookdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import app.display.DisplayUtil
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.zhidao.R
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle
import com.cydetec.zhidao.common.drawable.CommonDrawable
import com.cydetec.zhidao.common.drawable.CommonRelativeLayout

class NoteEditDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    private var backLayout: RelativeLayout? = null
    private var sendView: TextView? = null
    private var noteEdit: EditText? = null
    private var editNumView: TextView? = null
    private var titleView: TextView? = null
    private var editLayout: CommonRelativeLayout? = null
    private var containerLayout: CommonRelativeLayout? = null

    var listener: NoteSubmitListener? = null


    init {
        initWindow()
    }

    private fun addListener() {
        backLayout?.setOnClickListener { dismiss() }
        sendView?.setOnClickListener { onSubmitNote() }
        noteEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Updates the counter on every change. Example: pasting 2050 characters cuts the text
            // to the first 2000 and puts the cursor at the end. That setText fires this watcher
            // again with length 2000, which sets the counter to "2000/2000" and stops because 2000
            // is not above MAX_NUM.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                editNumView?.text = "$length/$MAX_NUM"
                if (length > MAX_NUM) {
                    noteEdit?.setText(s.subSequence(0, MAX_NUM))
                    noteEdit?.setSelection(MAX_NUM)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }


    private fun initView(rootView: View?) {
        backLayout = rootView?.findViewById(R.id.rl_back)
        sendView = rootView?.findViewById(R.id.tv_send)
        noteEdit = rootView?.findViewById(R.id.et_note)
        editNumView = rootView?.findViewById(R.id.tv_edit_num)
        titleView = rootView?.findViewById(R.id.tv_title)
        editLayout = rootView?.findViewById(R.id.rl_edit)
        containerLayout = rootView?.findViewById(R.id.rl_container)
        addListener()
        // Colours are applied here, after the views are found, because applyThemeColor does
        // nothing to views that are still null.
        applyThemeColor()
    }


    private fun initWindow() {
        setCanceledOnTouchOutside(true)
        setCanceledOnTouchOutside(true)
        val dialogWindow = window!!
        dialogWindow.setWindowAnimations(R.style.serviceui_commoncancelorder_dialog_style)
        val decorView = dialogWindow.decorView
        decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.width = MATCH_PARENT
        // Fixed height of 360 dp regardless of screen size.
        lp.height = DisplayUtil.dpToPx(360f)
        dialogWindow.attributes = lp
        decorView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        dialogWindow.setGravity(Gravity.BOTTOM)
    }


    private fun onSubmitNote() {
        val content = noteEdit?.text.toString()
        // Empty text gets its own message. Otherwise anything shorter than MIN_NUM is rejected: 9
        // characters fail and 10 pass.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入内容")
            return
        }
        if (content.length < MIN_NUM) {
            ToastUtil.showToast("请输入$MIN_NUM" + "个字以上的内容")
            return
        }
        // The owner is notified before dismissal; with no listener set, the dialog still closes
        // and the text is lost.
        listener?.onNoteSubmitted(content)
        dismiss()
    }

    /**
     * 修改当前UI的颜色值
     */
    fun applyThemeColor() {
        PageStyle.getCurrentColorType()
        // The 8 dp radius is used only for the first two corner arguments of the outer background
        // below.
        val cornerRadius = DisplayUtil.dpToPx(8)
        val currentColor = PageStyle.getCurrentPageColorScheme()

        //当前记录框标题文字
        titleView?.setTextColor(currentColor.noteDialogTitleColor)

        //记录输入框背景色
        val editDrawableBg = CommonDrawable()
        editDrawableBg.setColors(currentColor.noteDialogDrawableBgColor)
        // The input box gets a 0.5 dp stroke and 5 dp corners, separate from the outer 8 dp
        // radius.
        editDrawableBg.setCommonStroke(DisplayUtil.dpToPx(0.5f), currentColor.noteDialogDrawableStrokeColor)
        editDrawableBg.setRadius(DisplayUtil.dpToPx(5).toFloat())
        editLayout?.setBackground(editDrawableBg)

        //当前记录编辑内容颜色
        noteEdit?.setTextColor(currentColor.noteDialogEditTextColor)
        //当前记录编辑提示颜色
        noteEdit?.setHintTextColor(currentColor.noteDialogEditHintColor)
        //当前记录输入数字颜色
        editNumView?.setTextColor(currentColor.noteDialogEditHintColor)


        //当前记录框整体背景
        val dialogDrawableBg = CommonDrawable()
        dialogDrawableBg.setColor(currentColor.noteDialogBgColor)
        // The first two corners get cornerRadius and the last two get 0.
        dialogDrawableBg.setCornerRadiusByOption(cornerRadius.toFloat(), cornerRadius.toFloat(), 0f, 0f)
        containerLayout?.setBackground(dialogDrawableBg)


    }


    /**
     * Setting text fires the length watcher, so pre-filled text over MAX_NUM is cut and the
     * counter updates.
     */
    fun setContent(content: String) {
        noteEdit?.setText(content)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_book_note, null)
        setContentView(rootView)
        initView(rootView)
    }

    /**
     * Receives only text that passed the empty and minimum-length checks.
     */
    interface NoteSubmitListener {
        fun onNoteSubmitted(content: String)
    }

    companion object {
        /**
         * Bounds for note length in characters: the watcher enforces the maximum while typing, and
         * submission enforces the minimum.
         */
        private const val MAX_NUM = 2000
        private const val MIN_NUM = 10

    }

}
