/*
 * Declares an empty marker interface with no methods.
 */
package com.cydetec.zhidao.module.discovery.helper;

public interface IDiscovery {
}
