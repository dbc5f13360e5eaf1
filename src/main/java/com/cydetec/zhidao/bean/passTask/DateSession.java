/*
 * A day's openDate as a long, with its TimeSession list. It has public fields and no logic, so
 * times is null until set.
 */
package com.cydetec.zhidao.bean.passTask;

import java.io.Serializable;
import java.util.List;

/** A day open for pass tasks, with its time slots. */
public class DateSession implements Serializable {
    public long id;
    public long openDate;
    public List<TimeSession> times;
}
