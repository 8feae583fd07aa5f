/*
 * Serializable model extending BaseModel whose single info field holds a user's profile as an
 * InfoBean. The bean carries service and image text, a name, int sex and identity codes, body
 * measurements kept as strings, contact details, messaging account and token values, and two
 * nested beans for a dietitian and a planner. Callers fill it through setters and read it through
 * getters; no accessor converts, checks or copies a value.
 */
package com.branotix.jjs.model;

public class HttpChangeUserModel extends BaseModel {

    /**
     * Null until setInfo is called. Inside a new InfoBean, int fields start at 0 and reference
     * fields start at null.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Static nested class with no link to an outer instance, so it can be created on its own and
     * handed to setInfo.
     */
    public static class InfoBean {

        private String service;
        private String image;
        private String realname;
        /**
         * sex and identity are int codes. This class defines no constants for them, so their
         * values are set and compared as bare numbers.
         */
        private int sex;
        private String birth_time;
        /**
         * height, the two weights, bmi, body_fat, hipline and waistline are all text, so
         * arithmetic on them needs parsing first. Double.parseDouble throws on null or non-numeric
         * text, so guard before converting.
         */
        private String height;
        private String current_weight;
        private String target_weight;
        private String bmi;
        private String body_fat;
        private String hipline;
        private String waistline;
        private String mobile;
        private String email;
        private int identity;
        /**
         * im_accid and im_token are plain strings stored as given; the setters do not trim or
         * check them.
         */
        private String im_accid;
        /**
         * The two nested beans share the same four fields but are separate types, so a value of
         * one cannot be assigned to the other; copying means moving each field by hand.
         */
        private DietitianAccidBean dietitian_accid;
        private PlannerAccidBean planner_accid;
        private String im_token;
        /**
         * image_id sits beside the image string, and nothing here keeps the two in step, so
         * updating one leaves the other as it was.
         */
        private int image_id;


        public String getService() {
            return service;
        }

        public String getImage() {
            return image;
        }

        public String getRealname() {
            return realname;
        }

        public int getSex() {
            return sex;
        }

        public String getBirth_time() {
            return birth_time;
        }

        public String getHeight() {
            return height;
        }

        public String getCurrent_weight() {
            return current_weight;
        }

        public String getTarget_weight() {
            return target_weight;
        }

        public String getBmi() {
            return bmi;
        }

        public String getBody_fat() {
            return body_fat;
        }

        public String getHipline() {
            return hipline;
        }

        public String getWaistline() {
            return waistline;
        }


        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public int getIdentity() {
            return identity;
        }

        public String getIm_accid() {
            return im_accid;
        }

        public void setIm_accid(String im_accid) {
            this.im_accid = im_accid;
        }

        public String getIm_token() {
            return im_token;
        }

        public void setIm_token(String im_token) {
            this.im_token = im_token;
        }

        public int getImage_id() {
            return image_id;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setBirth_time(String birth_time) {
            this.birth_time = birth_time;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setCurrent_weight(String current_weight) {
            this.current_weight = current_weight;
        }

        public void setTarget_weight(String target_weight) {
            this.target_weight = target_weight;
        }

        public void setBmi(String bmi) {
            this.bmi = bmi;
        }

        public void setBody_fat(String body_fat) {
            this.body_fat = body_fat;
        }

        public void setHipline(String hipline) {
            this.hipline = hipline;
        }

        public void setWaistline(String waistline) {
            this.waistline = waistline;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public DietitianAccidBean getDietitian_accid() {
            return dietitian_accid;
        }

        public PlannerAccidBean getPlanner_accid() {
            return planner_accid;
        }

        public void setDietitian_accid(DietitianAccidBean dietitian_accid) {
            this.dietitian_accid = dietitian_accid;
        }

        public void setPlanner_accid(PlannerAccidBean planner_accid) {
            this.planner_accid = planner_accid;
        }

        /**
         * Holds file_path, im_accid, realname and image_id for the dietitian entry; image_id is 0
         * when unset.
         */
        public static class DietitianAccidBean {
            private String file_path;
            private String im_accid;
            private String realname;
            private int image_id;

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

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public int getImage_id() {
                return image_id;
            }

            public void setImage_id(int image_id) {
                this.image_id = image_id;
            }
        }

        /**
         * Field-for-field twin of DietitianAccidBean, kept as its own type, so a change to one
         * class's fields is not applied to the other.
         */
        public static class PlannerAccidBean {
            private String file_path;
            private String im_accid;
            private String realname;
            private int image_id;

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

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public int getImage_id() {
                return image_id;
            }

            public void setImage_id(int image_id) {
                this.image_id = image_id;
            }
        }
    }
}
