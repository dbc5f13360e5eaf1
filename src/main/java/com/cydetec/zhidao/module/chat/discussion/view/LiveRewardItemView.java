/*
 * Shows one line announcing a reward given to the teacher, built from a Message's text and its
 * sender's nickname; each bind rewrites the line completely.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import com.cydetec.zhidao.module.chat.discussion.Message;

public class LiveRewardItemView extends RelativeLayout {

    private TextView rewardText;

    public LiveRewardItemView(Context context) {
        super(context);
        init(context, null);
    }

    public LiveRewardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LiveRewardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.merge_livereward_item, this);
        rewardText = findViewById(R.id.livecourse_online_reward_tv);
    }

    public void bind(Message message) {
        String nickName = message.getNickname();
        String showName = nickName;

        //显示大于12字符的用户则截取前11个字符
        if (showName.length() > 12) {
            // Names longer than 12 characters keep the first 11 plus an ellipsis, so at most 12
            // are shown: a 15-character name becomes 11 characters and "…", while a 12-character
            // name stays whole.
            showName = showName.substring(0, 11) + "…";
        }

        // The message text is placed first, directly before the fixed suffix, and is not parsed.
        rewardText.setText(message.getMessage() + "职贝 " + showName + " 赞赏了老师");
    }

}
