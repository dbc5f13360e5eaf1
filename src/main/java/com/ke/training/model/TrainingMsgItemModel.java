/*
 * Builds and caches the styled text for one chat-style message row, chosen by msgType: a message
 * with an icon, an alert with an optional one-shot reference link, plain text, or a one-shot link
 * to view an answer. bindData builds the SpannableString on the first bind and keeps it in the
 * model. Later binds and recycled views therefore show the same text, including any change a link
 * click made. Clicks post an event carrying this model on the default EventBus, then rewrite the
 * cached text in place. setImageSpan must run after the string exists, because it swaps the first
 * leading space for the icon.
 */
package com.ke.training.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;
import com.ke.training.event.TrainingReferenceEvent;
import com.ke.training.event.TrainingVoice2TextEvent;
import com.ke.training.view.VerticalCenterImageSpan;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;

import org.greenrobot.eventbus.EventBus;

public class TrainingMsgItemModel extends OrdinaryAdapter.AbstractModelWrapper {
    private int msgType;
    /**
     * texts[0] is the message for types 0 to 2 and must exist for them. For type 1, a second
     * element only switches the reference link on; its value is not read here.
     */
    public String[] texts;
    private SpannableString spannableString;

    public TrainingMsgItemModel(int msgType, String... texts) {
        this.msgType = msgType;
        this.texts = texts;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.training_item_msg;
    }

    @Override
    public void bindData(OrdinaryAdapter.ViewHolderWrapper holder) {
        // Built only once. A msgType outside 0 to 3 leaves it null, so it is rebuilt, still null,
        // on every bind.
        if (spannableString == null) {
            Drawable drawable = null;
            switch (msgType) {
                case 0:
                    drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.icon_robot);
                    // The three spaces make room for the icon: the icon span covers the first one,
                    // and the other two separate it from the message.
                    spannableString = new SpannableString("   " + texts[0]);
                    break;
                case 1:
                    // alert
                    drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.icon_tips);
                    if (texts.length > 1) {
                        spannableString = new SpannableString("   " + texts[0] + " 查看作答参考");
                        // This is the start of the link label, after the three icon spaces, the
                        // message and one space. For texts[0] "abc" that is 3 + 3 + 1 = 7, so the
                        // link runs from 7 to the end.
                        int start = "   ".length() + texts[0].length() + " ".length();
                        final Drawable finalDrawable = drawable;
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                EventBus.getDefault().post(new TrainingReferenceEvent(TrainingMsgItemModel.this));
                                // Rebuilding the string without the label removes the link for
                                // good, because the cached field now holds the plain version. The
                                // icon span must be set again on the new string.
                                spannableString = new SpannableString("   " + texts[0]);
                                setImageSpan(finalDrawable);
                                SensitiveDataMonitor.monitor(spannableString);
                                ((TextView) widget).setText(spannableString);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Draws the link in this colour with no underline, instead of the
                                // default link style.
                                ds.setColor(0xFF83A6FC);
                                ds.setUnderlineText(false);
                            }
                        }, start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString = new SpannableString("   " + texts[0]);
                    }
                    break;
                case 2:
                    spannableString = new SpannableString(texts[0]);
                    break;
                case 3:
                    // work
                    drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.icon_student);
                    // This local variable shadows the field, which is why the field is reached
                    // through this and model below.
                    String spannableString = "   查看作答内容";
                    int size = spannableString.length();
                    final TrainingMsgItemModel model = TrainingMsgItemModel.this;
                    this.spannableString = new SpannableString(spannableString);
                    model.spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            EventBus.getDefault().post(new TrainingVoice2TextEvent(TrainingMsgItemModel.this));
                            // Removing the click span and greying the text from index 3 leaves the
                            // label visible but no longer clickable. The icon span at index 0
                            // stays.
                            model.spannableString.removeSpan(this);
                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xffcccccc);
                            model.spannableString.setSpan(fgcspan, 3, model.spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SensitiveDataMonitor.monitor(model.spannableString);
                            ((TextView) widget).setText(model.spannableString);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(0xFF83A6FC);
                            ds.setUnderlineText(false);
                        }
                    }, 3, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
            // Type 2 leaves drawable null, so it gets no icon.
            setImageSpan(drawable);
        }
        // The row layout's root view must be a TextView. LinkMovementMethod is what routes taps to
        // the ClickableSpans, and the transparent highlight stops the tapped label from being
        // shaded.
        TextView textView = (TextView) holder.itemView;
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        SensitiveDataMonitor.monitor(spannableString);
        textView.setText(spannableString);
    }

    private void setImageSpan(Drawable drawable) {
        if (drawable != null) {
            // An ImageSpan draws its drawable within the drawable's bounds, so the bounds are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // 要让图片替代指定的文字就要用ImageSpan
            ImageSpan imageSpan = new VerticalCenterImageSpan(drawable);
            // Covers only index 0, one of the leading spaces, so spannableString must already hold
            // at least one character.
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
