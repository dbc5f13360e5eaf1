package com.cydetec.zhidao.bean.discovery;

public class AudioInfo implements java.io.Serializable {
}
