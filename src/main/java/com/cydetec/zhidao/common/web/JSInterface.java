/*
 * Implements the empty MobileKit interface and adds no members of its own.
 */
package com.cydetec.zhidao.common.web;

public class JSInterface implements MobileKit{
}
