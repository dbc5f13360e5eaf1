/*
 * Root of the conversation list items; each subclass returns one fixed ExaminationType constant
 * from getType.
 */
package com.cydetec.zhidao.bean.fight.item;

import java.io.Serializable;

/**
 * An item of the fight conversation list; its type (ExaminationType) picks the item view.
 */
public abstract class BaseExaminationInfo implements Serializable {

    public abstract int getType();
}
