/*
 * Holds a list of LiveInfo entries, each pairing a definition string with a url, plus an
 * actualBegin value. The list is null until setList is called, and getList returns that same
 * reference.
 */
package com.cydetec.zhidao.bean.video;

import java.io.Serializable;
import java.util.List;

public class LiveResponseBean implements Serializable {
    /**
     * Public and without accessors, so callers read and write it directly; as a long it starts at
     * 0.
     */
    public long actualBegin;
    private List<LiveInfo> list;

    public List<LiveInfo> getList() {
        return list;
    }

    public void setList(List<LiveInfo> list) {
        this.list = list;
    }

    public static class LiveInfo implements Serializable {
        private String definition;
        private String url;

        public String getDefinition() {
            return definition;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
