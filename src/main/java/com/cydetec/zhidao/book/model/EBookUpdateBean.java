/*
 * Extends Pagination with EBookTimeBean as the item type, so the paging fields come from
 * Pagination and this class adds only the bright and info Strings.
 */
package com.cydetec.zhidao.book.model;

import com.cydetec.zhidao.bean.discovery.Pagination;

import java.io.Serializable;

/**
 * The introduction page of a book (getEBookUpdateInfo): its highlight (bright), its information text and a
 * page of its update records.
 */
public class EBookUpdateBean extends Pagination<EBookUpdateBean.EBookTimeBean> {
    private String bright;
    private String info;

    public String getBright() {
        return bright;
    }

    public void setBright(String bright) {
        this.bright = bright;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * An update record of a book: when (mtime) and what (remark).
     */
    public static class EBookTimeBean implements Serializable {
        /**
         * A long, like the mtime of BookCateLogTreeBean, so update records can be ordered by a
         * plain numeric comparison; remark is null until set.
         */
        private long mtime;
        private String remark;

        public long getMtime() {
            return mtime;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
