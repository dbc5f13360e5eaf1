/*
 * Enumerates three exam stages, each carrying a fixed integer code from 1 to 3.
 */
package com.cydetec.zhidao.module.fight.state;

public enum  ExamState {
    EXAM_WAIT(1),EXAM_FINISH(2),EXAM_COMMENT_FINISH(3);
    private ExamState(int state){
        this.state = state;
    }
    private int state;
    public int getState(){
        return state;
    }
}
