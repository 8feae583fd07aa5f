/*
 * Holds one parsed lesson for read-only use. Every field has a getter and none has a setter, so
 * the values are whatever the reply parser filled in, and code and msg come from HttpResult.
 */
package com.branotix.jjs.model;

/**
 * One lesson of a course list, with the same keys as HttpOneHomeModel's class entries.
 */
public class HttpOneHomeListModel extends HttpResult {
    /**
     * id : 2
     * is_vip : 1
     * type : 2
     * file_path : 封面图地址
     * title : 每日深蹲
     * category_name : 每天必备
     * like : 0
     */

    private int id;
    /**
     * An int flag: 1 locks the lesson for non-members.
     */
    private int is_vip;
    /**
     * 1 is an image lesson, 2 a video lesson.
     */
    private int type;
    private String file_path;
    private String title;
    private String category_name;
    /**
     * Held as an int, so a missing key reads 0.
     */
    private int like;

    public int getId() {
        return id;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getType() {
        return type;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getLike() {
        return like;
    }
}
