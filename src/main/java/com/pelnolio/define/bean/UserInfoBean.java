/*
 * Mutable bean of role details for one report, tagged with a ReportType. The server and role
 * fields are all Strings, and type stays null until setType is called, so a reader must handle a
 * null type.
 */
package com.pelnolio.define.bean;

/**
 * 上报的角色信息
 */
public class UserInfoBean {
    private ReportType type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * The level is text, so comparing levels needs parsing first: as strings, "10" sorts before
     * "9".
     */
    private String roleLevel;

    public ReportType getType() {
        return type;
    }

    public void setType(ReportType type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
