/*
 * Represents one log record and converts it to JSON. Instances come only through Builder, which
 * collects the fields and content lines. toJSONObject emits logType, logStatus, logTime, tag, ext
 * and the content lines as an array. The built item shares the builder's content list instead of
 * copying it, so further addContent calls on the same builder also change items already built.
 */
package com.cydetec.common.log.logx;

import com.cydetec.common.log.logx.constants.LogZTag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogZItem {

    public long logTime;
    public String logType;
    public String logStatus;
    public String tag;
    public String ext;  // extension field

    public ArrayList<String> content;        // 日志文本内容


    /**
     * Throws a NullPointerException when content is null, which is the case if no addContent call
     * added anything.
     */
    public JSONArray getJSONArrayContent() {
        JSONArray jsonArray = new JSONArray();
        for (String s : content) {
            jsonArray.put(s);
        }
        return jsonArray;
    }

    /**
     * With org.json, putting a null value removes the key, so null string fields are simply absent
     * from the output.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("logType", logType);
        object.put("logStatus", logStatus);
        object.put("logTime", logTime);
        object.put("tag", tag);
        object.put("ext", ext);
        object.put("content", getJSONArrayContent());

        return object;
    }

    private LogZItem() {

    }

    public static class Builder {

        private long logTime;
        private String logType;
        private String tag;
        private String logStatus;
        private ArrayList<String> content;
        private String ext;

        public Builder addLogTime(long time) {
            logTime = time;
            return this;
        }

        public Builder addLogStatus(String logStatus) {
            this.logStatus = logStatus;
            return this;
        }

        /**
         * Keeps only the tag's tagName; a null tag throws.
         */
        public Builder addTag(LogZTag tag) {
            this.tag = tag.tagName;
            return this;
        }

        public Builder addLogType(String logType) {
            this.logType = logType;
            return this;
        }

        /**
         * Appends the toString of each element, so numbers or nested JSON become their text form.
         * A null array leaves content unchanged.
         */
        public Builder addContent(JSONArray contentList) throws JSONException{
            if (contentList == null) {
                return this;
            }
            if (this.content == null) {
                this.content = new ArrayList<String>();
            }
            for (int i =0 ;i < contentList.length();i++) {
                this.content.add(contentList.get(i).toString());
            }
            return this;
        }

        public Builder addContent(String content) {
            if (content == null) {
                return this;
            }
            if (this.content == null) {
                this.content = new ArrayList<String>();
            }
            this.content.add(content);
            return this;
        }

        public Builder addExt(String extension) {
            this.ext = extension;
            return this;
        }

        /**
         * logTime is the value passed to addLogTime, or the build moment when none was set.
         */
        public LogZItem build() {
            LogZItem zItem = new LogZItem();
            zItem.logTime = this.logTime != 0 ? this.logTime : System.currentTimeMillis();
            zItem.logStatus = this.logStatus;
            zItem.content = this.content;
            zItem.logType = this.logType;
            zItem.ext = this.ext;
            zItem.tag = this.tag;
            return zItem;
        }

    }

}
