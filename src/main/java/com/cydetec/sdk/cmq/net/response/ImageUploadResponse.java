package com.cydetec.sdk.cmq.net.response;

/**
 * describe 上传图片返回数据
 */
public class ImageUploadResponse extends BaseResponse<UserSendImageBean> {
}
