/*
 * Binds a flat list of catalog tree beans to a RecyclerView. Each bean's level and expand flags
 * decide which nested header rows show. useType chooses between a plain catalog style, a catalog
 * style tinted by the reader's current page colors, and an audio list with play controls. A single
 * currentIndex marks the highlighted or playing row; setCurrentPosition, a title tap in audio mode
 * and a play button tap change it and rebind every row. Clicks go to an OnBookContentCallBack set
 * through setOnContentListener or the public field, and nothing is forwarded while it is null.
 */
package com.cydetec.zhidao.book.ui.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ColorUtils;
import com.cydetec.zhidao.book.callback.OnBookContentCallBack;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;
import com.cydetec.zhidao.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BookContentsAdapter extends RecyclerView.Adapter<BookContentsAdapter.ViewHolder> {
    /**
     * The constructor keeps the caller's list itself, and replaceAndNotify clears and refills that
     * same list in place, so the caller sees the change.
     */
    private List<BookCateLogTreeBean> mData;
    private LayoutInflater mInflater;
    public OnBookContentCallBack onContentListener;
    //1、2：目录普通item（2 跟随阅读页配色） 3：语音播放item
    private int useType;
    /**
     * Position of the highlighted row; it starts at 0, so the first row is highlighted until
     * something changes it.
     */
    private int currentIndex = 0;

    public BookContentsAdapter(Context context, List<BookCateLogTreeBean> data, int type) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.useType = type;
    }

    /**
     * datas must not be null and must be a list other than mData, because mData is cleared before
     * it is copied from.
     */
    public void replaceAndNotify(List<BookCateLogTreeBean> datas) {
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        mData.addAll(datas);
        notifyDataSetChanged();
    }
    /**
     * 设置当前播放索引
     * */
    public void setCurrentPosition(int currentPosition) {
        // A full refresh rebinds both the old and the new highlighted rows; there is no range
        // check, so an index outside the list simply highlights nothing.
        this.currentIndex = currentPosition;
        notifyDataSetChanged();
    }

    @Override
    public BookContentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_book_contents, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookContentsAdapter.ViewHolder holder, int position) {
        BookCateLogTreeBean bean = mData.get(position);
        String name = bean.getName();
        SensitiveDataMonitor.monitor(name);
        holder.tvContents.setText(name);
        //区分展示多级目录样式
        int level = bean.getBookContentsType();
        boolean hasArrow = bean.isHasArrow();
        boolean hasExpand = bean.isHasExpand();
        boolean isShowExpand = bean.isShowExpand();
         if (level == 1) {//第一级目录
            holder.clContainer.setVisibility(View.VISIBLE);
            holder.rlFirst.setVisibility(View.VISIBLE);
            //箭头
            if (hasArrow) {
                holder.ivFirst.setVisibility(View.VISIBLE);
            } else {
                holder.ivFirst.setVisibility(View.GONE);
            }
            // isShowExpand only swaps the arrow drawable; whether the arrow shows at all depends
            // on hasArrow alone.
            if (isShowExpand) {
                holder.ivFirst.setBackgroundResource(R.drawable.icon_reader_arrow_expand);
            } else {
                holder.ivFirst.setBackgroundResource(R.drawable.icon_reader_arrow_contract);
            }

            // Deeper header rows are reset here because a recycled holder keeps the visibility
            // from its previous binding.
            holder.rlSecond.setVisibility(View.GONE);
            holder.rlThree.setVisibility(View.GONE);
            holder.rlFour.setVisibility(View.GONE);
        } else if (level == 2) {//第二级目录
            /**
             * 展开第二级目录的时候，回显第一目录及相关二级目录
             */
            if (hasExpand) {
                holder.clContainer.setVisibility(View.VISIBLE);
                holder.rlFirst.setVisibility(View.VISIBLE);
                //箭头
                holder.ivFirst.setVisibility(View.GONE);

                holder.rlSecond.setVisibility(View.VISIBLE);
                holder.rlThree.setVisibility(View.GONE);
                holder.rlFour.setVisibility(View.GONE);


            } else {

                holder.clContainer.setVisibility(View.GONE);

            }

        } else if (level == 3) {//第三级目录
            /**
             * 展开第三级目录的时候，回显第一目录及相关二级目录三级目录
             */
            if (hasExpand) {
                holder.clContainer.setVisibility(View.VISIBLE);
                holder.rlFirst.setVisibility(View.VISIBLE);
                //箭头
                holder.ivFirst.setVisibility(View.GONE);

                holder.rlSecond.setVisibility(View.VISIBLE);
                holder.rlThree.setVisibility(View.VISIBLE);
                holder.rlFour.setVisibility(View.GONE);

            } else {

                holder.clContainer.setVisibility(View.GONE);

            }

        } else if (level == 4) {
            /**
             * 展开第四级目录的时候，回显第一目录及相关二级目录三级目录四级目录
             */
            if (hasExpand) {
                holder.clContainer.setVisibility(View.VISIBLE);
                holder.rlFirst.setVisibility(View.VISIBLE);
                //箭头
                holder.ivFirst.setVisibility(View.GONE);

                holder.rlSecond.setVisibility(View.VISIBLE);
                holder.rlThree.setVisibility(View.VISIBLE);
                holder.rlFour.setVisibility(View.VISIBLE);

            } else {

                holder.clContainer.setVisibility(View.GONE);

            }

        } else { //普通item
            holder.clContainer.setVisibility(View.GONE);
            holder.rlFirst.setVisibility(View.GONE);
            holder.rlSecond.setVisibility(View.GONE);
            holder.rlThree.setVisibility(View.GONE);
            holder.rlFour.setVisibility(View.GONE);

        }
        // Only the last item shows the extra bottom spacer; in a 10-item list that is position 9.
        if (position == mData.size() - 1) {
            holder.vAddBottom.setVisibility(View.VISIBLE);
        } else {
            holder.vAddBottom.setVisibility(View.GONE);
        }

        // Play time is hidden by default and shown again only for the playing audio row.
        holder.tvPlayTime.setVisibility(View.GONE);
        if (useType == 1 || useType == 2) {
            holder.llPlay.setVisibility(View.GONE);
            holder.vRight.setVisibility(View.VISIBLE);
            if (useType == 2) {
                // useType 2 takes text and divider colors from the reader's current page scheme;
                // useType 1 uses fixed dark gray text and a light gray divider.
                PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
                holder.tvContents.setTextColor(colorScheme.getToolFontColor());
                holder.vLine.setBackgroundColor(colorScheme.getContentLineColor());
            } else {
                holder.tvContents.setTextColor(0xFF333333);
                holder.vLine.setBackgroundColor(ColorUtils.parseColor("#F8F8F8"));
            }
            // This must come after the scheme color above, so that the current row's blue text
            // overrides it.
            if (currentIndex == position) {
                holder.tvContents.setTextColor(0xFF3072F6);
            }
        } else if (useType == 3) {// 语音播放
            // Rows with no voice info or an empty URL look like plain catalog rows, with no play
            // control and with the right icon shown.
            if (bean.getVoiceInfo()==null || TextUtils.isEmpty(bean.getVoiceInfo().getUrl())){
                holder.llPlay.setVisibility(View.GONE);
                holder.tvContents.setTextColor(0xFF333333);
                holder.vRight.setVisibility(View.VISIBLE);
            }else {
                holder.llPlay.setVisibility(View.VISIBLE);
                if (currentIndex == position) {
                    // The voice duration is multiplied by 1000 before it is formatted; for
                    // example, 90 becomes 90000.
                    int duration = bean.getVoiceInfo().getDuration() * 1000;
                    // 播放中
                    holder.ivPlaying.setVisibility(View.VISIBLE);
                    holder.ivPlayStart.setVisibility(View.GONE);
                    holder.tvPlay.setTextColor(0xFF3072F6);
                    holder.tvContents.setTextColor(0xFF3072F6);

                    holder.tvPlayTime.setVisibility(View.VISIBLE);
                    String playTime = StringUtil.formatTimeMills2CStr(duration);
                    SensitiveDataMonitor.monitor(playTime);
                    holder.tvPlayTime.setText(playTime);
                } else {
                    // 未播放
                    holder.ivPlaying.setVisibility(View.GONE);
                    holder.ivPlayStart.setVisibility(View.VISIBLE);
                    holder.tvPlay.setTextColor(0xFF333333);
                    holder.tvContents.setTextColor(0xFF333333);
                }
                // The right icon is hidden whenever the play control is shown.
                holder.vRight.setVisibility(View.GONE);
            }
        }

        // 点击事件
        holder.rlFirst.setOnClickListener(v -> {
            if (onContentListener != null) {
                onContentListener.firstClick(bean);
            }
        });

        // 目录标题
        holder.tvContents.setOnClickListener(v -> {
            // In audio mode a title tap acts like the play button; in other modes it forwards
            // onItemClick without moving the highlight.
            if (useType == 3) {
                // getAdapterPosition gives the holder's current place, while the position passed
                // to onPlayClick is the one captured at bind time, and the two can differ if the
                // list changed after binding.
                currentIndex = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (onContentListener != null) {
                    onContentListener.onPlayClick(bean, position);
                }
            }else {
                if (onContentListener != null) {
                    onContentListener.onItemClick(bean);
                }
            }
        });

        // 播放按钮
        holder.llPlay.setOnClickListener(v -> {
            // Taps here are only possible where the play control is visible, which is audio rows
            // with a URL.
            currentIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (onContentListener != null) {
                onContentListener.onPlayClick(bean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been given, so an adapter built with null shows nothing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding only has to set properties.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clContainer;
        RelativeLayout rlFirst;
        RelativeLayout rlSecond;
        RelativeLayout rlThree;
        RelativeLayout rlFour;
        TextView tvContents;
        View vAddBottom;
        ImageView ivFirst;
        // 语音播放
        LinearLayout llPlay;
        // 手动播放
        ImageView ivPlayStart;
        // 播放中
        ImageView ivPlaying;
        // 播放按钮
        TextView tvPlay;
        // 播放时长
        TextView tvPlayTime;
        // 章节列表右侧icon
        View vRight;
        // 分割线
        View vLine;


        ViewHolder(View itemView) {
            super(itemView);
            clContainer = itemView.findViewById(R.id.cl_container);
            rlFirst = itemView.findViewById(R.id.rl_expand_first);
            ivFirst = itemView.findViewById(R.id.iv_arrow_first);
            rlSecond = itemView.findViewById(R.id.rl_expand_second);
            rlThree = itemView.findViewById(R.id.rl_expand_three);
            rlFour = itemView.findViewById(R.id.rl_expand_four);
            tvContents = itemView.findViewById(R.id.tv_contents);
            vAddBottom = itemView.findViewById(R.id.v_add_bottom);
            // 语音播放
            llPlay = itemView.findViewById(R.id.ll_play);
            ivPlayStart = itemView.findViewById(R.id.iv_start);
            ivPlaying = itemView.findViewById(R.id.iv_playing);
            tvPlay = itemView.findViewById(R.id.tv_play);
            tvPlayTime = itemView.findViewById(R.id.tv_play_time);
            vRight = itemView.findViewById(R.id.v_right);
            vLine = itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * Sets the same public field that callers may also assign directly; null turns off all click
     * forwarding.
     */
    public void setOnContentListener(OnBookContentCallBack onContentListener) {
        this.onContentListener = onContentListener;
    }
}
