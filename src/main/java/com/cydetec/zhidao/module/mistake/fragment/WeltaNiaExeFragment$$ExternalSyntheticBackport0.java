/*
 * Empty final class with no fields, methods or state; nothing in it runs.
 */
package com.cydetec.zhidao.module.mistake.fragment;

public final class WeltaNiaExeFragment$$ExternalSyntheticBackport0 {}
