/*
 * A three-option sort bar. Tapping one of three condition areas picks that condition and a
 * direction, then repaints the header so only the picked label is highlighted and its icon shows
 * the direction. It then tells an optional listener. SortSpec packs condition and direction into
 * one int, with the condition in the low 12 bits and the order in bits 12 to 15. The same packed
 * value drives changeSortIdenty and is what SortClickListener receives.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.R;

public class ItemSortView extends LinearLayout implements View.OnClickListener {
    private ImageView mLeftIdenty;
    private ImageView mMiddleIdenty;
    private ImageView mRightIdenty;
    private TextView mTVLeft;
    private TextView mTVMiddle;
    private TextView mTVRight;

    /**
     * Starting at left and descending means a first tap on the left area flips to ascending, while
     * a first tap elsewhere also starts ascending.
     */
    private int mCondition = SortSpec.LEFT_CONDITION;
    private int mLastCondition;
    private SortClickListener mSortClickListener;
    private int mOrder = SortSpec.ORDER_DES;
    private Context mContext;

    @Override
    public void onClick(View v) {
        // The previous condition is saved before it is overwritten so the comparison below can
        // detect a repeated tap on the same area.
        mLastCondition = mCondition;
        int id = v.getId();
        if (id == R.id.left_condition_layout) {
            mCondition = SortSpec.LEFT_CONDITION;
        } else if (id == R.id.middle_condition_layout) {
            mCondition = SortSpec.MIDDLE_CONDITION;
        } else if (id == R.id.right_condition_layout) {
            mCondition = SortSpec.RIGHT_CONDITION;
        } else {
            // Any view id outside the three areas falls back to the left condition.
            mCondition = SortSpec.LEFT_CONDITION;
        }


        if (mCondition == mLastCondition) {
            // A repeated tap toggles the direction: ascending becomes descending, and descending
            // becomes ascending.
            mOrder = mOrder == SortSpec.ORDER_ASC ? SortSpec.ORDER_DES : SortSpec.ORDER_ASC;
        } else {
            // switching to another condition always starts ascending
            mOrder = SortSpec.ORDER_ASC;
        }
        changeSortIdenty(SortSpec.makeSort(mCondition,mOrder));

        if (mSortClickListener != null) {
            mSortClickListener.onSortClicked(SortSpec.makeSort(mCondition,mOrder));
        }
    }

    /**
     * order is the packed value, not just the direction; for example middle ascending arrives as
     * 0x1002.
     */
    private void changeSortIdenty(int order) {
        View vIdenty;
        TextView tvSort ;
        switch (SortSpec.getSortCondition(order)) {
            case SortSpec.LEFT_CONDITION:
                vIdenty = mLeftIdenty;
                tvSort = mTVLeft;
                break;
            case SortSpec.MIDDLE_CONDITION:
                vIdenty = mMiddleIdenty;
                tvSort = mTVMiddle;
                break;
            case SortSpec.RIGHT_CONDITION:
                vIdenty = mRightIdenty;
                tvSort = mTVRight;
                break;
            default:
                vIdenty = mLeftIdenty;
                tvSort = mTVLeft;
                break;
        }
        // Every label and icon is reset before the chosen ones are restyled; reversing these steps
        // would wipe out the highlight.
        resetIdenty();
        tvSort.setTextColor(getResources().getColor(R.color.color_41bc6a));
        // Ascending shows the up icon, but descending shows the same icon as the reset state, so a
        // descending choice differs from the others only by its label colour.
        vIdenty.setBackgroundResource(SortSpec.getSortOrder(order) == SortSpec.ORDER_ASC ? R.drawable.icon_paixu_up : R.drawable.icon_paixu);
    }

    private void resetIdenty() {
        mTVLeft.setTextColor(getResources().getColor(R.color.color_b2ffffff));
        mTVMiddle.setTextColor(getResources().getColor(R.color.color_b2ffffff));
        mTVRight.setTextColor(getResources().getColor(R.color.color_b2ffffff));
        mLeftIdenty.setBackgroundResource(R.drawable.icon_paixu);
        mMiddleIdenty.setBackgroundResource(R.drawable.icon_paixu);
        mRightIdenty.setBackgroundResource(R.drawable.icon_paixu);
    }

    public interface SortClickListener {
        public void onSortClicked(int order);
    }

    public static class SortSpec {
        /**
         * The masks split a packed value: 0x1002 & 0x0fff gives condition 2, and 0x1002 & 0xf000
         * gives order 0x1000.
         */
        public static final int SORT_CONDITION_MASK = 0x0fff;

        public static final int SORT_ORDER_MASK = 0xf000;

        public static final int LEFT_CONDITION = 1;

        public static final int MIDDLE_CONDITION = 2;

        public static final int RIGHT_CONDITION = 3;

        public static final int ORDER_ASC = 0x1000;

        public static final int ORDER_DES = 0x2000;


        public static int getSortCondition(int order) {
            return order & SORT_CONDITION_MASK;
        }

        public static int getSortOrder(int order) {
            return order & SORT_ORDER_MASK;
        }

        public static int makeSort(int condition, int order) {
            // A plain OR is enough because conditions fit below bit 12 and orders sit in bits 12
            // to 15; for example RIGHT_CONDITION | ORDER_DES = 3 | 0x2000 = 0x2003.
            return condition | order;
        }

    }


    public ItemSortView(Context context) {
        this(context, null);
    }

    public ItemSortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init() {

        // The layout must be inflated into this view before the lookups below, which would
        // otherwise find nothing.
        inflate(mContext, R.layout.common_ui_item_sort_layout, this);
        findViewById(R.id.left_condition_layout).setOnClickListener(this);
        findViewById(R.id.middle_condition_layout).setOnClickListener(this);
        findViewById(R.id.right_condition_layout).setOnClickListener(this);

        mLeftIdenty = findViewById(R.id.left_identy);
        mMiddleIdenty = findViewById(R.id.middle_identy);
        mRightIdenty = findViewById(R.id.right_identy);
        mTVLeft = findViewById(R.id.tv_left);
        mTVMiddle = findViewById(R.id.tv_middle);
        mTVRight = findViewById(R.id.tv_right);
        // Only the left label is highlighted at start; the icons keep whatever the layout gives
        // them until the first tap.
        mTVLeft.setTextColor(getResources().getColor(R.color.color_41bc6a));
    }

    public void setSortCick(SortClickListener listener) {
        mSortClickListener = listener;
    }
}
