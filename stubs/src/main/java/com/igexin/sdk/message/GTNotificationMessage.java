// Stand-in for the Getui push SDK's notification message (a notification the SDK showed).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
