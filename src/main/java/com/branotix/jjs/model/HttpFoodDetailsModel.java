/*
 * Response model extending HttpResult that pairs one food item's InfoBean with a separate list of
 * image strings. The bean holds two int ids, three title strings and a long run of nutrient and
 * vitamin values, all kept as strings. Accessors only store and return fields, so parsing, units
 * and formatting are left to callers.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * 食品详情
 */
public class HttpFoodDetailsModel extends HttpResult {

    /**
     * Null until setInfo is called. Callers read every nutrient through this bean, so check it
     * first.
     */
    private InfoBean info;
    /**
     * Stored at the top level beside info, not inside the bean. The getter returns the list
     * itself, so edits made through it change this model.
     */
    private List<String> imageList;

    public InfoBean getInfo() {
        return info;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Has an int id, while HttpFoodModel.InfoBean keeps id as a String, so moving an id between
     * the two needs conversion. For example, Integer.parseInt throws on non-numeric text.
     */
    public static class InfoBean {

        private int id;
        /**
         * category_id and category_title are stored separately; nothing here keeps the title in
         * line with the id.
         */
        private int category_id;
        private String title;
        private String en_title;
        private String category_title;
        /**
         * From here on every value is a String, including the numeric-looking ones, so sorting
         * them as text gives text order; for example, "9" sorts after "10".
         */
        private String nutrient;
        private String energy;
        private String carbohydrate;
        private String protein;
        private String fat;
        private String fiber;
        /**
         * The fields ca through zn are kept as they stand; each is one string with a getter and a
         * setter and no shared logic.
         */
        private String ca;
        private String mg;
        private String fe;
        private String na;
        private String k;
        private String se;
        private String cu;
        private String zn;
        /**
         * satiety is text like the values above, and nothing here limits it to a range.
         */
        private String satiety;
        /**
         * The vitamin fields follow the same pattern: a null default, a plain setter and a getter
         * with no conversion.
         */
        private String vitamin_a;
        private String vitamin_b1;
        private String vitamin_b2;
        private String vitamin_b3;
        private String vitamin_c;
        private String vitamin_e;

        public int getId() {
            return id;
        }

        public int getCategory_id() {
            return category_id;
        }

        public String getTitle() {
            return title;
        }

        public String getEn_title() {
            return en_title;
        }

        public String getCategory_title() {
            return category_title;
        }

        public String getNutrient() {
            return nutrient;
        }

        public String getEnergy() {
            return energy;
        }

        public String getCarbohydrate() {
            return carbohydrate;
        }

        public String getProtein() {
            return protein;
        }

        public String getFat() {
            return fat;
        }

        public String getFiber() {
            return fiber;
        }

        public String getCa() {
            return ca;
        }

        public String getMg() {
            return mg;
        }

        public String getFe() {
            return fe;
        }

        public String getNa() {
            return na;
        }

        public String getK() {
            return k;
        }

        public String getSe() {
            return se;
        }

        public String getCu() {
            return cu;
        }

        public String getZn() {
            return zn;
        }

        public String getSatiety() {
            return satiety;
        }

        public String getVitamin_a() {
            return vitamin_a;
        }

        public String getVitamin_b1() {
            return vitamin_b1;
        }

        public String getVitamin_b2() {
            return vitamin_b2;
        }

        public String getVitamin_b3() {
            return vitamin_b3;
        }

        public String getVitamin_c() {
            return vitamin_c;
        }

        public String getVitamin_e() {
            return vitamin_e;
        }

        /**
         * Setters overwrite without checks, so passing null to a String setter clears that field.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setEn_title(String en_title) {
            this.en_title = en_title;
        }

        public void setCategory_title(String category_title) {
            this.category_title = category_title;
        }

        public void setNutrient(String nutrient) {
            this.nutrient = nutrient;
        }

        public void setEnergy(String energy) {
            this.energy = energy;
        }

        public void setCarbohydrate(String carbohydrate) {
            this.carbohydrate = carbohydrate;
        }

        public void setProtein(String protein) {
            this.protein = protein;
        }

        public void setFat(String fat) {
            this.fat = fat;
        }

        public void setFiber(String fiber) {
            this.fiber = fiber;
        }

        public void setCa(String ca) {
            this.ca = ca;
        }

        public void setMg(String mg) {
            this.mg = mg;
        }

        public void setFe(String fe) {
            this.fe = fe;
        }

        public void setNa(String na) {
            this.na = na;
        }

        public void setK(String k) {
            this.k = k;
        }

        public void setSe(String se) {
            this.se = se;
        }

        public void setCu(String cu) {
            this.cu = cu;
        }

        public void setZn(String zn) {
            this.zn = zn;
        }

        public void setSatiety(String satiety) {
            this.satiety = satiety;
        }

        public void setVitamin_a(String vitamin_a) {
            this.vitamin_a = vitamin_a;
        }

        public void setVitamin_b1(String vitamin_b1) {
            this.vitamin_b1 = vitamin_b1;
        }

        public void setVitamin_b2(String vitamin_b2) {
            this.vitamin_b2 = vitamin_b2;
        }

        public void setVitamin_b3(String vitamin_b3) {
            this.vitamin_b3 = vitamin_b3;
        }

        public void setVitamin_c(String vitamin_c) {
            this.vitamin_c = vitamin_c;
        }

        public void setVitamin_e(String vitamin_e) {
            this.vitamin_e = vitamin_e;
        }
    }
}
