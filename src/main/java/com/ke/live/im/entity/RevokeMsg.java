package com.ke.live.im.entity;

public class RevokeMsg {
}
