/*
 * Names the HttpResponse callback type used for file downloads and adds no members of its own.
 */
package com.cydetec.zhidao.module.fight.load;

import com.cydetec.zhidao.net.HttpResponse;

public abstract class DownloadListener<T> extends HttpResponse<T> {

}
