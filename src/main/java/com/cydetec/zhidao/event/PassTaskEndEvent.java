/*
 * Empty marker event: receivers react to its class alone, with no data.
 */
package com.cydetec.zhidao.event;

public class PassTaskEndEvent extends BaseEvent {

}
