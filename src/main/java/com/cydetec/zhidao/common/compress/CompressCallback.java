/*
 * Receives the path of the finished image once Compress is done.
 */
package com.cydetec.zhidao.common.compress;

public interface CompressCallback {

    /**
     * @param filePath 压缩后保存图片的绝对路径
     */
    void compressDone(String filePath);
}
