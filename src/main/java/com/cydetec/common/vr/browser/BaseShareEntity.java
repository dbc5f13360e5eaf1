/*
 * Extends the common share entity with the view that triggered the share; the constructor hands
 * the four texts to the parent unchanged.
 */
package com.cydetec.common.vr.browser;

import android.view.View;

/**
 * What a VR page shares, with the view that asked for it.
 */
public class BaseShareEntity extends com.cydetec.common.browser.model.BaseShareEntity {
    /**
     * A fixed id keeps serialized forms readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 2839418734117645091L;

    /**
     * transient because a View cannot be serialized; it is dropped and reads as null after
     * deserialization.
     */
    private transient View view;

    public BaseShareEntity(String articleTitle, String requestUrl, String headImageUrl, String articleDescription) {
        super(articleTitle, requestUrl, headImageUrl, articleDescription);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
