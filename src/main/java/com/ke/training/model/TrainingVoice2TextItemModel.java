/*
 * Shows one fixed string in the text view found by id in the voice-to-text row layout. The string
 * is passed to SensitiveDataMonitor.monitor before it is set on the view.
 */
package com.ke.training.model;

import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;

public class TrainingVoice2TextItemModel extends OrdinaryAdapter.AbstractModelWrapper {
    private String text;

    public TrainingVoice2TextItemModel(String text) {
        this.text = text;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.training_item_voice2text;
    }

    @Override
    public void bindData(OrdinaryAdapter.ViewHolderWrapper holder) {
        TextView textView = (TextView) holder.findViewById(R.id.training_item_voice2text_text);
        SensitiveDataMonitor.monitor(text);
        textView.setText(text);
    }
}
