package com.ke.live.basic.utils;

public class FileUtil {
}
