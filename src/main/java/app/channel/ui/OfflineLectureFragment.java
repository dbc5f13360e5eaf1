/*
 * Shows a course's lecturers as a vertical stack of cards, and tapping a card opens that
 * lecturer's detail screen. initView finds the card container and gives it a transparent 10dp
 * divider. showLecturers later clears the container and adds one card per lecturer through
 * addLectureCard, which fills in the name, the description and the avatar.
 */
package app.channel.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base2.BaseLayoutFragment;
import app.image.url.ImageUrlManager;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.OfflineCourseDetailInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import app.image2.ImageLoader2;

import java.util.List;

public class OfflineLectureFragment extends BaseLayoutFragment {
    private LinearLayout lectureCardsView;

    /**
     * The card is inflated without a parent, so its size comes from the LayoutParams added at the
     * end: full width and 142dp high.
     */
    private void addLectureCard(final OfflineCourseDetailInfo.Lecture lecture) {
        ViewGroup cardView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_lecture_card, null);
        StringBuilder desc = new StringBuilder();

        ImageView avatar = cardView.findViewById(R.id.lecture_card_avatar);
        TextView name = cardView.findViewById(R.id.lecture_card_name);
        TextView profile = cardView.findViewById(R.id.lecture_card_profile);

        // Nulls become empty strings so that the checks and setText calls below never receive
        // null.
        String name_tv = emptyIfNull(lecture.getName());
        String position = emptyIfNull(lecture.getPosition());
        String introduction = emptyIfNull(lecture.getIntroduction());
        String iconUrl = emptyIfNull(lecture.getIconUrl());

        // Joins the two texts: position "A" and introduction "B" give "A, B"; if either is empty
        // only the other is used, and if both are empty the result is "".
        if (TextUtils.isEmpty(position)) {
            desc.append(introduction);
        } else if (TextUtils.isEmpty(introduction)) {
            desc.append(position);
        } else {
            desc.append(position)
                    .append(", ")
                    .append(introduction);
        }

        name.setText(name_tv);
        profile.setText(desc.toString());
        // Without an icon URL no image load starts, and the avatar is left as inflated.
        if (!TextUtils.isEmpty(iconUrl)) {
            String avatarUrl = ImageUrlManager.getInstance().toSquareUrl(ImagePathType.LARGE, iconUrl);
            ColorDrawable defaultDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.transparent));
            // The transparent drawable serves as both the placeholder and the error image.
            ImageLoader2.load(getContext(), avatarUrl, defaultDrawable, defaultDrawable, avatar);
        }

        // Copied into a final local so that the click listener opens this lecturer's id.
        final int lectureId = lecture.getId();
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("lecturerId", lectureId);
                createRouter("zdapp://zhidao/lecturer/detail")
                        .with(bundle)
                        .navigate(getContext());

            }
        });

        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(142));
        lectureCardsView.addView(cardView, lParam);
    }

    private String emptyIfNull(String str) {
        // TextUtils.isEmpty is true for both null and "", so both return "".
        return TextUtils.isEmpty(str) ? "" : str;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_course_lecture, null);
    }

    @Override
    public void initView(View view) {
        lectureCardsView = view.findViewById(R.id.ocd_lecture_cards);

        // Add a divider between cards
        GradientDrawable divider = new GradientDrawable();
        divider.setShape(GradientDrawable.RECTANGLE);
        divider.setColor(getResources().getColor(R.color.transparent));
        divider.setSize(lectureCardsView.getMeasuredWidth(), ScreenUtil2.dp2px(10));
        lectureCardsView.setDividerDrawable(divider);
        // Dividers appear between cards and after the last one, adding 10dp of transparent space.
        lectureCardsView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
    }

    /**
     * 展示老师信息
     *
     * @param courseDetail 课程详情
     */
    public void showLecturers(OfflineCourseDetailInfo courseDetail) {
        if (getView() == null) {
            return;
        }
        List<OfflineCourseDetailInfo.Lecture> lecturers = courseDetail.getLecturers();
        // A null lecturer list leaves the current cards in place; otherwise the container is
        // cleared first, so repeated calls do not stack duplicate cards.
        if (lecturers != null) {
            lectureCardsView.removeAllViews();
            for (int i = 0; i < lecturers.size(); i++) {
                addLectureCard(lecturers.get(i));
            }
        }
    }

    /**
     * Uses the base layout but turns off its title bar.
     */
    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }
}
