/*
 * Gift type passed with gift messages; it declares no fields or methods.
 */
package com.ke.live.gift.entity;

public class LiveGift {
}
