/*
 * Response model extending HttpResult that holds one item's content, id, image list and a list of
 * answers. Each answer carries its own content, id and status, plus a nested ManagerBean. The
 * whole tree is filled through setters and read back through getters, and lists are returned as
 * stored rather than copied.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * 咨询详情
 */
public class HttpAskDetailsModel extends HttpResult {

    private String content;
    /**
     * id and answer_num are Strings here, so numeric use needs parsing, which fails on null or
     * non-numeric text.
     */
    private String id;
    /**
     * Kept apart from answer_list, so nothing here keeps it equal to that list's size.
     */
    private String answer_num;
    private List<String> image;
    private List<AnswerListBean> answer_list;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getAnswer_num() {
        return answer_num;
    }

    public List<String> getImage() {
        return image;
    }

    public List<AnswerListBean> getAnswer_list() {
        return answer_list;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAnswer_num(String answer_num) {
        this.answer_num = answer_num;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setAnswer_list(List<AnswerListBean> answer_list) {
        this.answer_list = answer_list;
    }

    /**
     * One entry of answer_list. Its manager is null until set, so check it before reading
     * real_name or file_path.
     */
    public static class AnswerListBean {

        private ManagerBean manager;
        private String content;
        private String answer_id;
        private String status;

        public ManagerBean getManager() {
            return manager;
        }

        public String getContent() {
            return content;
        }

        public String getAnswer_id() {
            return answer_id;
        }

        public String getStatus() {
            return status;
        }

        public void setManager(ManagerBean manager) {
            this.manager = manager;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAnswer_id(String answer_id) {
            this.answer_id = answer_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Nested under AnswerListBean, so it is reached as
         * HttpAskDetailsModel.AnswerListBean.ManagerBean.
         */
        public static class ManagerBean {

            private String real_name;
            private String file_path;

            public String getReal_name() {
                return real_name;
            }

            public String getFile_path() {
                return file_path;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public void setFile_path(String file_path) {
                this.file_path = file_path;
            }
        }
    }
}
