/*
 * A chat-style message row in a list whose text is built once into a SpannableString and reused on
 * later binds. The type selects the layout of the text. Types 0, 1 and 3 put an icon over the
 * leading three spaces. Types 1 and 3 can add a tappable link that posts an EventBus event and
 * then changes the cached text, so the change survives rebinding.
 */
package app.training.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ke.training.R;
import com.ke.training.event.TrainingReferenceEvent;
import com.ke.training.event.TrainingVoice2TextEvent;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;

import org.greenrobot.eventbus.EventBus;

import app.training.CenteredImageSpan;

public class MessageItem extends OrdinaryAdapter.Item {
    /**
     * 0 is a robot message, 1 is a tip, 2 is plain text and 3 is a student-answer link. Any other
     * value builds no text.
     */
    private int type;
    public String[] texts;
    /**
     * Cached between binds and replaced or edited by the click handlers. It stays null for unknown
     * types, so those are rebuilt on every bind.
     */
    private SpannableString spannable;

    public MessageItem(int type, String... texts) {
        this.type = type;
        this.texts = texts;
    }

    @Override
    public int getLayoutId() {
        return R.layout.training_item_msg;
    }

    @Override
    public void bindView(OrdinaryAdapter.ViewHolder holder) {
        // Only the first bind builds the text, and later binds just reapply it.
        if (spannable == null) {
            Drawable tipIcon = null;
            switch (type) {
                case 0:
                    tipIcon = holder.itemView.getContext().getResources().getDrawable(R.drawable.icon_robot);
                    spannable = new SpannableString("   " + texts[0]);
                    break;
                case 1:
                    tipIcon = holder.itemView.getContext().getResources().getDrawable(R.drawable.icon_tips);
                    // A second text turns on the reference link. With texts[0] = "Hi", start = 3 +
                    // 2 + 1 = 6, so the link covers only the suffix words and not the space before
                    // them.
                    if (texts.length > 1) {
                        spannable = new SpannableString("   " + texts[0] + " 查看作答参考");
                        int start = "   ".length() + texts[0].length() + 1;
                        Drawable finalTipIcon = tipIcon;
                        spannable.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                EventBus.getDefault().post(new TrainingReferenceEvent(MessageItem.this));
                                // Once clicked, the link text is dropped and the icon is
                                // reapplied, so the reference can only be opened once.
                                spannable = new SpannableString("   " + texts[0]);
                                addIconSpan(finalTipIcon);
                                ((TextView) widget).setText(spannable);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(0xFF83A6FC);
                                ds.setUnderlineText(false);
                            }
                        }, start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannable = new SpannableString("   " + texts[0]);
                    }
                    break;
                case 2:
                    // Type 2 has no icon, so texts[0] is shown without the three-space prefix.
                    spannable = new SpannableString(texts[0]);
                    break;
                case 3:
                    tipIcon = holder.itemView.getContext().getResources().getDrawable(R.drawable.icon_student);
                    spannable = new SpannableString("   查看作答内容");
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            EventBus.getDefault().post(new TrainingVoice2TextEvent(MessageItem.this));
                            // The clickable span is removed and the label greyed from index 3, so
                            // it cannot post the event twice.
                            spannable.removeSpan(this);
                            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(0xFFCCCCCC);
                            spannable.setSpan(foregroundSpan,"   ".length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((TextView) widget).setText(spannable);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(0xFF83A6FC);
                            ds.setUnderlineText(false);
                        }
                    }, "   ".length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }

            // Only case 2 and unknown types leave tipIcon null. For unknown types the icon would
            // need a spannable, and that one is null.
            addIconSpan(tipIcon);
        }
        TextView textView = (TextView) holder.itemView;
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight hides the press colour.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannable);
    }

    private void addIconSpan(Drawable tipIcon) {
        if (tipIcon != null) {
            // Bounds are set to the drawable's minimum size, because an ImageSpan draws within the
            // drawable's bounds.
            tipIcon.setBounds(0, 0, tipIcon.getMinimumWidth(), tipIcon.getMinimumHeight());
            Spannable spannable1 = spannable;
            // The icon replaces the first of the three leading spaces.
            spannable1.setSpan(new CenteredImageSpan(tipIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
