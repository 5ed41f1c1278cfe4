/*
 * STAND-IN for the 4399 operate SDK's signed-in account (cn.m4399.operate), which no registry
 * serves. The id-card state is 0 (unknown) unless a test sets it.
 */
package cn.m4399.operate;

public class User {

    private final String uid;
    private final String state;
    private int idCardState = 0;

    User(String uid, String state) {
        this.uid = uid;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getState() {
        return state;
    }

    public int getIdCardState() {
        return idCardState;
    }

    /**
     * Tests only: the account's id-card state (1 to 5).
     */
    public void setIdCardState(int idCardState) {
        this.idCardState = idCardState;
    }
}
