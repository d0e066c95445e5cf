package com.nd.union.model;

/**
 * 角色数据上报的事件类型（仅作为已废弃的postRoleInfo的参数类型）
 */
public enum EventType {
}
