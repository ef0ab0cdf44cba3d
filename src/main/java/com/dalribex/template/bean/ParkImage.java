/*
 * Wraps a list of image address strings, held by reference exactly as passed to setMurls.
 */
package com.dalribex.template.bean;

import java.util.List;

public class ParkImage {


    private List<String> murls;

    public List<String> getMurls() {
        return murls;
    }

    public void setMurls(List<String> murls) {
        this.murls = murls;
    }

}
