/*
 * Holds a list of chat contacts, each InfoBean giving an avatar image id and path, an im_accid and
 * a realname. Unlike most models here it extends BaseModel rather than HttpResult, so it carries
 * what BaseModel provides instead of HttpResult's members.
 */
package com.branotix.jjs.model;

import java.util.List;

public class HttpTalkListModel extends BaseModel {

    /**
     * Null until setInfo is called.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {
        private String file_path;
        private String im_accid;
        private int image_id;
        private String realname;

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public String getIm_accid() {
            return im_accid;
        }

        public void setIm_accid(String im_accid) {
            this.im_accid = im_accid;
        }

        public int getImage_id() {
            return image_id;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
