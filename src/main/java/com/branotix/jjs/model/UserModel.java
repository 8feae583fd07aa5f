/*
 * Groups a user's data into three nested beans. InfoBean holds access and refresh tokens and a
 * new-user flag. MemberInfoBean holds profile, body measurement and im fields, and
 * RegisterInfoBean holds registration details. The outer class creates each bean eagerly, so its
 * getters start out returning an object rather than null. Nearly every member is an accessor pair
 * that stores and returns the value unchanged; the exception is MemberInfoBean.getRealname, which
 * writes a placeholder into the field when it is empty.
 */
package com.branotix.jjs.model;

import android.text.TextUtils;

public class UserModel extends BaseModel {
    /**
     * Created empty so getInfo returns an object before any data is set; setInfo accepts null,
     * which would remove that guarantee.
     */
    private InfoBean info = new InfoBean();

    /**
     * Same eager default as info; passing null to setMemberInfo would make getMemberInfo return
     * null.
     */
    private MemberInfoBean memberInfo = new MemberInfoBean();

    /**
     * Starts as an empty RegisterInfoBean whose fields all read null or 0.
     */
    private RegisterInfoBean register_info = new RegisterInfoBean();

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * Both tokens default to an empty string rather than null, so a missing token must be detected
     * by testing for emptiness; is_new defaults to false.
     */
    public static class InfoBean {
        private String access_token = "";
        private String refresh_token = "";
        private boolean is_new;

        public boolean isIs_new() {
            return is_new;
        }

        public void setIs_new(boolean is_new) {
            this.is_new = is_new;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }
    }

    /**
     * Every field starts null or 0 until set. Height, the two weights, bmi, hipline, waistline and
     * body_fat are kept as strings, so any arithmetic on them needs parsing by the caller and must
     * allow for null.
     */
    public static class MemberInfoBean {
        private String service;
        private int identity;
        private String email;
        private int sex;
        private String image;
        /**
         * Stored independently of the image string; nothing here keeps the two in step.
         */
        private int image_id;
        private String mobile;
        private String realname;
        private String birth_time;
        private String height;
        private String current_weight;
        private String target_weight;
        private String bmi;
        private String hipline;
        private String waistline;
        /**
         * im_accid and im_token have no default, so both read null until set.
         */
        private String im_accid;
        private String im_token;
        private String body_fat;

        public String getBody_fat() {
            return body_fat;
        }

        public void setBody_fat(String body_fat) {
            this.body_fat = body_fat;
        }

        /**
         * planner_accid and dietitian_accid are null until set, unlike the beans of the outer
         * class, so callers must null-check before reading their fields.
         */
        private PlannerAccidBean planner_accid;

        private DietitianAccidBean dietitian_accid;

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public int getIdentity() {
            return identity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getImage_id() {
            return image_id;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * If realname is null or empty, TextUtils.isEmpty is true and the field itself is
         * overwritten with the fixed default before being returned. Because this is a write, after
         * one call the field no longer reads empty, and anything inspecting the field directly
         * sees the placeholder. For example, setRealname("") followed by getRealname() returns the
         * placeholder, not "".
         */
        public String getRealname() {
            if (TextUtils.isEmpty(realname)) {
                realname = "用户";
            }
            return realname;
        }

        /**
         * Stores the value as given, including null or empty; the default is applied only on the
         * next getRealname call.
         */
        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getBirth_time() {
            return birth_time;
        }

        public void setBirth_time(String birth_time) {
            this.birth_time = birth_time;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getCurrent_weight() {
            return current_weight;
        }

        public void setCurrent_weight(String current_weight) {
            this.current_weight = current_weight;
        }

        public String getTarget_weight() {
            return target_weight;
        }

        public void setTarget_weight(String target_weight) {
            this.target_weight = target_weight;
        }

        public String getBmi() {
            return bmi;
        }

        public void setBmi(String bmi) {
            this.bmi = bmi;
        }

        public String getHipline() {
            return hipline;
        }

        public void setHipline(String hipline) {
            this.hipline = hipline;
        }

        public String getWaistline() {
            return waistline;
        }

        public void setWaistline(String waistline) {
            this.waistline = waistline;
        }

        public PlannerAccidBean getPlanner_accid() {
            return planner_accid;
        }

        public void setPlanner_accid(PlannerAccidBean planner_accid) {
            this.planner_accid = planner_accid;
        }

        public DietitianAccidBean getDietitian_accid() {
            return dietitian_accid;
        }

        public void setDietitian_accid(DietitianAccidBean dietitian_accid) {
            this.dietitian_accid = dietitian_accid;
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

        /**
         * Its getRealname applies no default, so it can return null or empty, unlike the one in
         * MemberInfoBean.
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

        /**
         * Has the same four fields as PlannerAccidBean, but the two are separate types, so one
         * cannot be passed where the other is expected.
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
    }

    /**
     * All fields start null or 0, and its realname getter, like those of the accid beans, applies
     * no default.
     */
    public static class RegisterInfoBean {
        private String file_path;
        private String realname;
        private int image_id;
        private String register_code;//注册码

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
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

        public String getRegister_code() {
            return register_code;
        }

        public void setRegister_code(String register_code) {
            this.register_code = register_code;
        }
    }
}
