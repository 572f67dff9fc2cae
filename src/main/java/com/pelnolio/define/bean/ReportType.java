/*
 * Three report kinds; ordinal() follows this declaration order.
 */
package com.pelnolio.define.bean;

/**
 * 角色信息上报类型
 */
public enum ReportType {
    CREATE_ROLE, ENTER_GAME, LEVEL_UP
}
