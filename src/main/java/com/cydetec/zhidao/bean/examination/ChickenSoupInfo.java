/*
 * Holds a single content string with a getter only; it is null until filled.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** One motivational quote of a kind (usage). */
public class ChickenSoupInfo implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
