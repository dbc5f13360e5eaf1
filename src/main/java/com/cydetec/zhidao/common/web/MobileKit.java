/*
 * Empty interface with no members, implemented by JSInterface.
 */
package com.cydetec.zhidao.common.web;

public interface MobileKit {
}
