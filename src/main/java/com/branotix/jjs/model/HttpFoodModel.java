/*
 * Serializable model extending BaseModel that holds a list of InfoBean food entries. Each entry
 * has a string id, titles, energy, protein, fat and file_path.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * 食品查询（用户）
 */
public class HttpFoodModel extends BaseModel {


    /**
     * Null until setInfo is called, so callers must handle both an empty list and a null list; the
     * getter returns the stored list itself.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {

        /**
         * id is a String here but an int in HttpFoodDetailsModel.InfoBean, so passing it between
         * them needs conversion.
         */
        private String id;
        private String title;
        private String en_title;
        /**
         * Nutrient values are text, so comparing them as numbers needs parsing first.
         */
        private String energy;
        private String protein;
        private String fat;
        private String file_path;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getEn_title() {
            return en_title;
        }

        public String getEnergy() {
            return energy;
        }

        public String getProtein() {
            return protein;
        }

        public String getFat() {
            return fat;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setEn_title(String en_title) {
            this.en_title = en_title;
        }

        public void setEnergy(String energy) {
            this.energy = energy;
        }

        public void setProtein(String protein) {
            this.protein = protein;
        }

        public void setFat(String fat) {
            this.fat = fat;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }
    }
}
