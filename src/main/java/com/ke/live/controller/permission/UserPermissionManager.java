package com.ke.live.controller.permission;

public class UserPermissionManager {

    public static UserPermission getInstance() { return null; }
}
