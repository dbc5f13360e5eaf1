package com.cydetec.zhidao.live.view;

public interface IBaseLiveRoomView {
}
