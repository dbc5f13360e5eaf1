package com.cydetec.zhidao.live.classroom.api.entity;

public class LiveAnswer {

    public void getOption() {}
    public int getIsChoice() { return 0; }
    public int getIsAnswer() { return 0; }
    public boolean getContent() { return false; }
    public void setIsChoice(int p0) {}
}
