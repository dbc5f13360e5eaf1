package com.ke.live.framework.core.statistics.config;

public class DigDataUploaderImpl {
}
