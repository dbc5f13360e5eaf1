package com.cydetec.zhidao.live.classroom.api.entity;

public class SignOnRequestBody {
}
