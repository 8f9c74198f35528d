package com.nlf.calendar.util;

/** Stand-in for the lunar library's Holiday (cn.6tail:lunar is not served): a public holiday's name. */
public class Holiday {
    private final String name;
    private final boolean work;

    Holiday(String name, boolean work) {
        this.name = name;
        this.work = work;
    }

    public String getName() {
        return name;
    }

    public boolean isWork() {
        return work;
    }
}
