/*
 * Puts the board's render view inside its own FrameLayout, with colour and close controls over it.
 * startPaintBrush needs mBoardController and its board set first. It moves the render view in,
 * sets drawing from paintDrawEnable and shows the view. closeBurshView turns drawing off and hides
 * the view but leaves the render view where it is. The close button only calls the listener from
 * setOnCloseListener, so the owner decides whether to close.
 */
package com.ke.live.components.widget.paintbrush

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.ke.live.components.R
import com.ke.live.controller.board.BoardController
import com.tencent.teduboard.TEduBoardController

/**
 * The guide's brush: draws on the live room's whiteboard (BoardController's board) over the
 * guide's page. Its tools (colours and a close button) show while it is open.
 */
class PaintBrushView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /** The room's board controller (set when the brush is first opened). */
    var mBoardController: BoardController? = null

    /** Whether drawing is allowed at all (the host's isShowBrushPaint). */
    var paintDrawEnable: Boolean = true

    /**
     * This is true from a successful startPaintBrush until closeBurshView, and only this class
     * sets it.
     */
    var isPaintOpen: Boolean = false
        private set

    val paintColorTools: View?
    private val boardHost: FrameLayout
    private var onCloseListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_paint_brush, this)
        boardHost = findViewById(R.id.paint_board_host)
        paintColorTools = findViewById(R.id.paint_color_tools)
        findViewById<View>(R.id.paint_color_red).setOnClickListener { setColor(Color.RED) }
        findViewById<View>(R.id.paint_color_blue).setOnClickListener { setColor(Color.BLUE) }
        findViewById<View>(R.id.paint_close).setOnClickListener { onCloseListener?.invoke() }
        // The view starts hidden, and only startPaintBrush makes it visible.
        visibility = View.GONE
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    private fun setColor(color: Int) {
        // This does nothing while no controller or board is set.
        mBoardController?.board?.setBrushColor(TEduBoardController.TEduBoardColor(color))
    }

    /** Opens the brush: the board's view comes over the page and takes the drawing. */
    fun startPaintBrush(isManualClick: Boolean) {
        // Without a board the method returns early, so the view stays hidden and isPaintOpen keeps
        // its value.
        val board = mBoardController?.board ?: return
        val renderView = mBoardController?.boardRenderView
        // A view can have only one parent, so the render view is taken from its old parent before
        // it is added here. The identity check skips this step when a second open finds it already
        // in place.
        if (renderView != null && renderView.parent !== boardHost) {
            (renderView.parent as? ViewGroup)?.removeView(renderView)
            boardHost.addView(renderView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        board.setDrawEnable(paintDrawEnable)
        visibility = View.VISIBLE
        // The tools show only when drawing is allowed. With drawing off, the board is visible but
        // its tools stay hidden.
        paintColorTools?.visibility = if (paintDrawEnable) View.VISIBLE else View.GONE
        isPaintOpen = true
    }

    /** Closes the brush: the board takes no more drawing and its tools hide. */
    fun closeBurshView() {
        mBoardController?.board?.setDrawEnable(false)
        paintColorTools?.visibility = View.GONE
        visibility = View.GONE
        isPaintOpen = false
    }

    /** Wipes what was drawn. */
    fun clear() {
        mBoardController?.board?.clear(false)
    }

    fun setPaintToolsBottomMargin(bottomMargin: Int) {
        (paintColorTools?.layoutParams as? MarginLayoutParams)?.let {
            it.bottomMargin = bottomMargin
            // Assigning layoutParams again makes the view lay itself out with the new margin.
            paintColorTools.layoutParams = it
        }
    }
}
