package com.nd.union.model;

import java.io.Serializable;

/**
 * 角色数据（仅作为已废弃的postRoleInfo的参数类型）
 */
@SuppressWarnings("serial")
public class UnionRoleInfo implements Serializable {
}
