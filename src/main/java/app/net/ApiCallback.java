/*
 * Adds nothing to HttpCallback2; it only gives callbacks a type in this package.
 */
package app.net;

import com.cydetec.zhidao.net.HttpCallback2;

public abstract class ApiCallback<T> extends HttpCallback2<T> {

}
