/*
 * Assistant label, set only from bit 4 of the server tag mask: tags 6 give true, tags 3 give
 * false.
 */
package com.cydetec.zhidao.module.chat.discussion.label;

public class AssistantResolve extends ChatLabelResolve {

    @Override
    public void init(int serverTags) {
        hasLabel = (serverTags & 4) == 4;
    }

}
