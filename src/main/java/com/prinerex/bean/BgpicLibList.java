/*
 * Holds a single list of BgpicInfo entries, named standard, with a getter and setter.
 */
package com.prinerex.bean;

import java.util.List;

public class BgpicLibList {
    private List<BgpicInfo> standard;

    public List<BgpicInfo> getStandard() {
        return standard;
    }

    public void setStandard(List<BgpicInfo> standard) {
        this.standard = standard;
    }
}
