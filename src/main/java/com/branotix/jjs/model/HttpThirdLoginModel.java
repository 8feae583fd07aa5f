/*
 * Holds the response to a third-party login. It carries a RegisterInfoBean with a register code
 * and profile picture data, and an InfoBean with an access and a refresh token. A separate
 * MemberInfoBean type describes a member profile. MemberInfoBean's getRealname is the one accessor
 * with logic: it replaces an empty name with a default before returning it. The TextUtils import
 * used for that check ties this class to the Android framework.
 */
package com.branotix.jjs.model;

import android.text.TextUtils;

public class HttpThirdLoginModel extends HttpResult {
    /**
     * Returns the stored reference itself, so changes made through it show up in this response
     * object.
     */
    public RegisterInfoBean getRegister_info() {
        return register_info;
    }

    public void setRegister_info(RegisterInfoBean register_info) {
        this.register_info = register_info;
    }

    /**
     * Null until setRegister_info is called; callers reading getRegister_info must check for null.
     */
    private RegisterInfoBean register_info;

    private InfoBean info;

    /**
     * Registration details returned with the login; image_id is an int that reads 0 when unset,
     * and the other fields are Strings that read null.
     */
    public static class RegisterInfoBean {
        private String register_code;
        private int image_id;
        private String file_path;
        private String realname;

        public String getFile_path() {
            return file_path;
        }

        public int getImage_id() {
            return image_id;
        }

        public String getRegister_code() {
            return register_code;
        }

        public String getRealname() {
            return realname;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public void setRegister_code(String register_code) {
            this.register_code = register_code;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }

    /**
     * Token pair carried by the login response; both values are stored and returned unchanged,
     * with no expiry or refresh logic in this class.
     */
    public static class InfoBean {
        private String access_token;
        private String refresh_token;

        public String getAccess_token() {
            return access_token;
        }

        /**
         * Returned exactly as stored, null if never set.
         */
        public String getRefresh_token() {
            return refresh_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }
    }

    /**
     * Member profile with identity, contact data, body measurements and chat credentials; body
     * figures such as height and current_weight are Strings, so calculations need parsing first.
     */
    public static class MemberInfoBean {
        private String service;
        private String realname;
        /**
         * Int with no mapping of values in this class; 0 when unset.
         */
        private int sex;
        private String mobile;
        private String email;
        private int image_id;
        private String image;
        /**
         * Plain int, 0 when unset; no range check is made here.
         */
        private int identity;
        /**
         * Typed with the nested beans of UserModel.MemberInfoBean, not the DietitianAccidBean and
         * PlannerAccidBean declared inside this class, so values assigned here must be of
         * UserModel's types.
         */
        private UserModel.MemberInfoBean.DietitianAccidBean dietitian_accid;
        private UserModel.MemberInfoBean.PlannerAccidBean planner_accid;
        private String birth_time;
        private String height;
        private String current_weight;
        private String target_weight;
        private String waistline;
        private String hipline;
        private String body_fat;
        private String bmi;
        /**
         * Chat token and account id are held next to each other as Strings; this class neither
         * pairs nor validates them.
         */
        private String im_token;
        private String im_accid;

        public String getBirth_time() {
            return birth_time;
        }

        public String getBmi() {
            return bmi;
        }

        public String getBody_fat() {
            return body_fat;
        }

        public String getCurrent_weight() {
            return current_weight;
        }

        public UserModel.MemberInfoBean.DietitianAccidBean getDietitian_accid() {
            return dietitian_accid;
        }

        public String getEmail() {
            return email;
        }

        public String getHeight() {
            return height;
        }

        public String getHipline() {
            return hipline;
        }

        public int getIdentity() {
            return identity;
        }

        public String getIm_accid() {
            return im_accid;
        }

        public String getIm_token() {
            return im_token;
        }

        public String getImage() {
            return image;
        }

        public int getImage_id() {
            return image_id;
        }

        public String getMobile() {
            return mobile;
        }

        public UserModel.MemberInfoBean.PlannerAccidBean getPlanner_accid() {
            return planner_accid;
        }

        public String getRealname() {
            // TextUtils.isEmpty is true for null and for a zero-length string, so either is
            // replaced by the default name literal and written back into the field, while a string
            // of spaces is kept as is. Example: after setRealname(null), getRealname() stores and
            // returns the default, and every later call does the same until setRealname is called
            // again.
            if (TextUtils.isEmpty(realname)) realname = "用户";
            return realname;
        }

        public String getService() {
            return service;
        }

        public int getSex() {
            return sex;
        }

        public String getTarget_weight() {
            return target_weight;
        }

        public String getWaistline() {
            return waistline;
        }

        public void setBirth_time(String birth_time) {
            this.birth_time = birth_time;
        }

        public void setBmi(String bmi) {
            this.bmi = bmi;
        }

        public void setBody_fat(String body_fat) {
            this.body_fat = body_fat;
        }

        public void setCurrent_weight(String current_weight) {
            this.current_weight = current_weight;
        }

        public void setDietitian_accid(UserModel.MemberInfoBean.DietitianAccidBean dietitian_accid) {
            this.dietitian_accid = dietitian_accid;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setHipline(String hipline) {
            this.hipline = hipline;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public void setIm_accid(String im_accid) {
            this.im_accid = im_accid;
        }

        public void setIm_token(String im_token) {
            this.im_token = im_token;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPlanner_accid(UserModel.MemberInfoBean.PlannerAccidBean planner_accid) {
            this.planner_accid = planner_accid;
        }

        /**
         * Stores the value unchecked; the empty-name default is applied only later, by
         * getRealname.
         */
        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setTarget_weight(String target_weight) {
            this.target_weight = target_weight;
        }

        public void setWaistline(String waistline) {
            this.waistline = waistline;
        }

        /**
         * Avatar and chat id of a dietitian; it has the same four fields as PlannerAccidBean but
         * is kept as a separate type.
         */
        public static class DietitianAccidBean {
            private int image_id;
            private String file_path;
            private String im_accid;
            private String realname;

            public String getFile_path() {
                return file_path;
            }

            public String getIm_accid() {
                return im_accid;
            }

            public int getImage_id() {
                return image_id;
            }

            public String getRealname() {
                return realname;
            }

            public void setFile_path(String file_path) {
                this.file_path = file_path;
            }

            public void setIm_accid(String im_accid) {
                this.im_accid = im_accid;
            }

            public void setImage_id(int image_id) {
                this.image_id = image_id;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }
        }

        /**
         * Avatar and chat id of a planner. It is structurally identical to DietitianAccidBean but
         * not interchangeable with it, since the two are distinct classes.
         */
        public static class PlannerAccidBean {
            private int image_id;
            private String file_path;
            private String im_accid;
            private String realname;

            public String getFile_path() {
                return file_path;
            }

            public String getIm_accid() {
                return im_accid;
            }

            public int getImage_id() {
                return image_id;
            }

            public String getRealname() {
                return realname;
            }

            public void setFile_path(String file_path) {
                this.file_path = file_path;
            }

            public void setIm_accid(String im_accid) {
                this.im_accid = im_accid;
            }

            public void setImage_id(int image_id) {
                this.image_id = image_id;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }
        }
    }
}
