/*
 * Holds the data for one share action: title, link, head image, description, and optional SMS text
 * and mini-program target. Gson and Java serialization both work on its fields directly. On the
 * JSON side the description is read and written under the key "articleDiscription". Several
 * getters are second names for the same field, so callers that use different names read the same
 * value. Channel, image data, tracking, image source, success URLs and share type have no
 * constructor argument and are filled through setters.
 */
package com.cydetec.common.browser.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BaseShareEntity implements Serializable{
    /**
     * Fixed serialVersionUID, so serialized instances stay readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -5256704943567100512L;
    //标题
    private String articleTitle;
    //分享url
    private String requestUrl;
    //分享头图url
    private String headImageUrl;
    //base64的图片数据
    private String imageData;
    //渠道name
    private String channel;
    //分享描述
    @SerializedName("articleDiscription")
    private String articleDescription;
    //分享埋点统计
    private String shareTrack;
    //分享的图片来源
    private String shareImageSource;
    //分享成功后的接口
    private List<String> shareSuccessUrl;
    //分享类型
    private int shareType;
    //短信内容
    private String smsContent;
    //小程序路径
    private String miniProgramPath;
    //小程序Id
    private String miniProgramId;

    /**
     * Basic share with the four core fields. Every other field stays null, and shareType stays 0.
     */
    public BaseShareEntity(String articleTitle, String requestUrl, String headImageUrl, String articleDescription) {
        this.articleTitle = articleTitle;
        this.requestUrl = requestUrl;
        this.headImageUrl = headImageUrl;
        this.articleDescription = articleDescription;
    }

    /**
     * Share that also carries SMS text and a mini-program target. Note that the id comes before
     * the path in the argument order.
     */
    public BaseShareEntity(String articleTitle, String requestUrl, String headImageUrl, String articleDescription, String smsContent, String miniProgramId, String miniProgramPath) {
        this.articleTitle = articleTitle;
        this.requestUrl = requestUrl;
        this.headImageUrl = headImageUrl;
        this.articleDescription = articleDescription;
        this.smsContent = smsContent;
        this.miniProgramId = miniProgramId;
        this.miniProgramPath = miniProgramPath;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Same value as getArticleDescription.
     */
    public String getDescription() {
        return articleDescription;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getImageData() {
        return imageData;
    }

    /**
     * Returns the head image URL, not imageData, which holds base64 image content.
     */
    public String getImageUrl() {
        return headImageUrl;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getShareImageSource() {
        return shareImageSource;
    }

    public List<String> getShareSuccessUrl() {
        return shareSuccessUrl;
    }

    public String getShareTrack() {
        return shareTrack;
    }

    public int getShareType() {
        return shareType;
    }

    public String getSmsContent() {
        return smsContent;
    }

    /**
     * Same value as getArticleTitle.
     */
    public String getTitle() {
        return articleTitle;
    }

    /**
     * Same value as getRequestUrl.
     */
    public String getWebUrl() {
        return requestUrl;
    }


    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setShareImageSource(String shareImageSource) {
        this.shareImageSource = shareImageSource;
    }

    public void setShareSuccessUrl(List<String> shareSuccessUrl) {
        this.shareSuccessUrl = shareSuccessUrl;
    }

    public void setShareTrack(String shareTrack) {
        this.shareTrack = shareTrack;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    /**
     * Prints only title, URL, head image and description, under the label "SharePublicEntity".
     * Other fields are left out of the text.
     */
    @Override
    public String toString() {
        return "SharePublicEntity{" +
                "articleTitle='" + articleTitle + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", articleDescription='" + articleDescription + '\'' +
                '}';
    }
}
