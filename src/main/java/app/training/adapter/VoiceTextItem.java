/*
 * A list row that shows a single voice-to-text string in the view with that id inside its layout.
 */
package app.training.adapter;

import android.widget.TextView;

import com.ke.training.R;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;

public class VoiceTextItem extends OrdinaryAdapter.Item {

    private String voiceText;

    public VoiceTextItem(String voiceText) {
        this.voiceText = voiceText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.training_item_voice2text;
    }

    @Override
    public void bindView(OrdinaryAdapter.ViewHolder holder) {
        TextView textView = (TextView) holder.getView(R.id.training_item_voice2text_text);
        textView.setText(voiceText);
    }
}
