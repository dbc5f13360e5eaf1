package com.ke.live.basic.callback;

public class Action1 {
}
