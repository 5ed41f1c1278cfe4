/*
 * Role snapshot that the game hands to UxmwUserAdapter.submitExtraData through UxmwPlatform. Only
 * serverID can be read back from outside; every other field can only be set.
 */
package com.braverel.sdk;

public class UserExtraData {

    /**
     * Kind of event this snapshot reports; no value is checked here.
     */
    private int dataType;
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String partyName;
    /**
     * Role level is a string here, whereas PayParams and XmwGameRoleInfo store it as an int, so
     * callers convert when filling both.
     */
    private String roleLevel;
    private String vip;
    /**
     * Creation and level-up times are longs with no unit enforced here.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private int moneyNum;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }
}
