/*
 * Plain holder for an entry's name, description, icon, action code with its URL, and sort value.
 */
package com.iflytek.domain.bean;

public class ContentRightBean {

    public String id;
    public String name;
    public String desc;
    public String icon_url;
    public int action;
    public String action_url;
    public int sort;

}
