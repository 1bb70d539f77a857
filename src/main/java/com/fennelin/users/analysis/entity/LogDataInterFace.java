package com.fennelin.users.analysis.entity;

/**
 * 日志数据：各类待上报日志(活动、行为、事件、自定义、异常)的共同类型
 */
public interface LogDataInterFace {
}
