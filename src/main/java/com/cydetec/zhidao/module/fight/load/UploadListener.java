/*
 * Names the HttpResponse callback type used for file uploads and adds no members of its own.
 */
package com.cydetec.zhidao.module.fight.load;

import com.cydetec.zhidao.net.HttpResponse;

public abstract class UploadListener<T> extends HttpResponse<T> {

}
