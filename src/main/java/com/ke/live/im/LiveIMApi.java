package com.ke.live.im;

public class LiveIMApi {

    public Object getMsgHistory(java.util.Map<String,String> p0) { return null; }  // RET?
    public Object getMessageHistory(java.util.Map<String,String> p0) { return null; }  // RET?
    public Object sendMessage(okhttp3.RequestBody p0) { return null; }  // RET?
}
