/*
 * Holds the user info response: one InfoBean with nickname, sex, birth time, body measurements,
 * contact data, chat credentials, avatar, service name and identity. current_weight is an int here
 * while the other measurements are Strings, so it is the one value usable in arithmetic without
 * parsing, and it reads 0 when unset. The bean does no conversion or validation; accessors pass
 * values straight through.
 */
package com.branotix.jjs.model;

public class HttpUserInfoModel extends HttpResult {

    /**
     * Null until setInfo is called, so getInfo callers must check for null.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        private String realname;    //昵称
        /**
         * Reads 0 when unset, which is the same value the field comment assigns to female, so a
         * missing sex reads as female.
         */
        private int sex;    //性别 0 ： 女，1：男
        private String birth_time;  //出生时间
        private String height;  //身高
        /**
         * An int, unlike the String current_weight in HttpUserDetailsModel. Copying from that
         * model needs the String parsed, and a fractional value such as 62.5 cannot be kept here.
         */
        private int current_weight; //当前体重
        private String target_weight; //目标体重
        private String waistline;   //腰围
        private String hipline; //臀围
        private String body_fat;    //体脂
        private String bmi; //BMI
        private String mobile;  //手机号码
        private String email;   //电子邮箱
        /**
         * The chat token and account id are passed through unchanged.
         */
        private String im_token;    //网易云信token
        private int image_id;   //头像id
        /**
         * The int id and the path are set separately; nothing here keeps them in step.
         */
        private String image;   //头像路径
        private String im_accid;   //网易云信 accid

        public String getBirth_time() {
            return birth_time;
        }

        public String getBmi() {
            return bmi;
        }

        public String getBody_fat() {
            return body_fat;
        }

        public int getCurrent_weight() {
            return current_weight;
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

        /**
         * Returns null if no nickname was set; no default is substituted.
         */
        public String getRealname() {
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

        public void setCurrent_weight(int current_weight) {
            this.current_weight = current_weight;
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
         * Declared after the accessors that use them; field position does not change their
         * behaviour, and they read null and 0 respectively when unset.
         */
        private String service; //服务名称
        private int identity;   //身份

    }
}
