/*
 * Plain holder for a game role's id, name, level, server and creation time, with text fields
 * starting empty and numbers at zero.
 */
package cc.klw.framework.bean;

/**
 * 角色信息
 */
public class KlwRoleParam {
    private String roleId = "";
    private String roleName = "";
    private String serverId = "";
    private String serverName = "";
    private int roleLevel;
    /**
     * Kept as an int, so a creation time must fit in 32 bits: seconds since the epoch do,
     * milliseconds do not.
     */
    private int roleCreateTime;

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public int getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(int roleCreateTime) { this.roleCreateTime = roleCreateTime; }

    @Override
    public String toString() {
        // Readable dump for logging; roleLevel is listed before the server fields, not in
        // declaration order.
        return "KlwRoleParam{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", roleCreateTime=" + roleCreateTime + "}";
    }
}
