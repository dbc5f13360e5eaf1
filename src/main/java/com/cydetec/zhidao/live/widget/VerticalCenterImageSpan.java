package com.cydetec.zhidao.live.widget;

public class VerticalCenterImageSpan {
}
