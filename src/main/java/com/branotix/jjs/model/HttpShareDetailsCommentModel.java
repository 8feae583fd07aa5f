/*
 * Read-only holder of one page of comments: the reply's info array becomes a list of InfoBean,
 * each with the text, author name, time text and avatar path.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * One page of comments on a shared post, under info.
 */
public class HttpShareDetailsCommentModel extends HttpResult {

    private List<InfoBean> info;

    /**
     * Returns the parsed list itself, or null when nothing filled it, so check before iterating.
     */
    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * content : 评论内容
         * realname : 评论人
         * add_time : 2019-03-13 10:00
         * file_path : 评论人头像地址
         */

        private String content;
        private String realname;
        /**
         * Shown as sent.
         */
        private String add_time;
        private String file_path;

        public String getContent() {
            return content;
        }

        public String getRealname() {
            return realname;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getFile_path() {
            return file_path;
        }
    }
}
