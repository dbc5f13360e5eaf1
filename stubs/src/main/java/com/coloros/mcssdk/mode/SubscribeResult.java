// Stand-in for the Oppo push SDK's subscribe result (aliases, accounts, tags).
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
