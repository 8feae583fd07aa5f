/*
 * Lesson detail reply read flat from the envelope. type selects image or video, file_path and
 * attachment_path hold the cover and the video, and content is HTML.
 */
package com.branotix.jjs.model;

/**
 * 课程详情: one lesson, sent flat with no info wrapper.
 */
public class HttpOneDetailsModel extends HttpResult {
    /**
     * type : 2
     * file_path : 封面图地址
     * attachment_path : 视频地址
     * title : 每日深蹲
     * category_name : 每天必备
     * like : 0
     * is_like : 0
     * content : 课程介绍（HTML）
     */

    /**
     * 1 is an image lesson, 2 a video lesson.
     */
    private int type;
    /**
     * The cover image; the video itself plays from attachment_path.
     */
    private String file_path;
    private String attachment_path;
    private String title;
    private String category_name;
    /**
     * The like total. Unlike in the news models, neither it nor is_like has a setter, so both stay
     * as parsed.
     */
    private int like;
    /**
     * An int flag, 1 when the user likes the lesson.
     */
    private int is_like;
    /**
     * HTML introduction of the lesson, as in the sample above.
     */
    private String content;

    public int getType() {
        return type;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getAttachment_path() {
        return attachment_path;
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

    public int getIs_like() {
        return is_like;
    }

    public String getContent() {
        return content;
    }
}
