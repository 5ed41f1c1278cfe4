/*
 * Plain bean for a game role: account, server, name, level, VIP, gold, diamond and profession.
 * Every field, numeric-looking ones such as level and gold included, is a String, so values are
 * stored as given without parsing or range checks; unset fields read back as null.
 */
package com.calribex.model;

public class GameRoleInfo {

    private String accountid;
    private String serverid;
    private String servername;
    private String rolename;
    /**
     * Level is a string here but an int in XmwGameRoleInfo, so moving data between them needs a
     * parse that can fail on non-numeric text.
     */
    private String rolelv;
    private String rolevip;
    private String gold;
    private String diamond;
    private String profession;

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelv() {
        return rolelv;
    }

    public void setRolelv(String rolelv) {
        this.rolelv = rolelv;
    }

    public String getRolevip() {
        return rolevip;
    }

    public void setRolevip(String rolevip) {
        this.rolevip = rolevip;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
