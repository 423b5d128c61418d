package com.melsator.yigejiejing.bean;

/**
 * A name with a flag. Used for scanned files and, over EventBus, for a new nickname (flag 1).
 */
public class Ebean {
    private String name;
    private int flag;

    public Ebean(String name, int flag) {
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }
}
