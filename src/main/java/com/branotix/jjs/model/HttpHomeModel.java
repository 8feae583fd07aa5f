/*
 * Member home reply in four nested parts: the current course, body figures in info, today's meals
 * and the food categories, plus the isVip flag. Every figure in InfoBean is a String and is shown
 * as sent; stay_days is the one number parsed as an int. The beans are read-only, and nothing here
 * computes from the figures.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * 会员首页
 */
public class HttpHomeModel extends HttpResult {

    private CourseListBean courseList;
    /**
     * Body figures as text; waistline, hipline and percentage must parse as floats.
     */
    private InfoBean info;
    /**
     * The getter repeats the prefix because its name is formed from the field name isVip.
     */
    private boolean isVip;
    private TodayFoodBean todayFood;
    private List<FoodCategoryBean> foodCategory;

    public CourseListBean getCourseList() {
        return courseList;
    }

    public InfoBean getInfo() {
        return info;
    }

    public boolean isIsVip() {
        return isVip;
    }

    public TodayFoodBean getTodayFood() {
        return todayFood;
    }

    public List<FoodCategoryBean> getFoodCategory() {
        return foodCategory;
    }

    /**
     * The course the member is learning and the days in a row they kept at it.
     */
    public static class CourseListBean {
        private String file_path;
        /**
         * Whole days, held as an int, unlike the text figures in InfoBean.
         */
        private int stay_days;
        private String title;
        private String category_name;

        public String getFile_path() {
            return file_path;
        }

        public int getStay_days() {
            return stay_days;
        }

        public String getTitle() {
            return title;
        }

        public String getCategory_name() {
            return category_name;
        }
    }

    public static class InfoBean {
        /**
         * Like current_weight and target_weight, kept as text and not checked here.
         */
        private String already_weight;
        private String current_weight;
        private String bmi;
        private String body_fat;
        private String waistline;
        private String hipline;
        /**
         * Text like the rest; converting it to a float falls to whoever reads the bean.
         */
        private String percentage;
        private String target_weight;

        public String getAlready_weight() {
            return already_weight;
        }

        public String getCurrent_weight() {
            return current_weight;
        }

        public String getBmi() {
            return bmi;
        }

        public String getBody_fat() {
            return body_fat;
        }

        public String getWaistline() {
            return waistline;
        }

        public String getHipline() {
            return hipline;
        }

        public String getPercentage() {
            return percentage;
        }

        public String getTarget_weight() {
            return target_weight;
        }
    }

    /**
     * Today's meal plan, sent to members only.
     */
    public static class TodayFoodBean {
        private String title;
        /**
         * meal_append is a separate text and is never merged into meal here.
         */
        private String meal;
        private String meal_append;

        public String getTitle() {
            return title;
        }

        public String getMeal() {
            return meal;
        }

        public String getMeal_append() {
            return meal_append;
        }
    }

    public static class FoodCategoryBean {
        /**
         * A String, like HttpFoodTypeModel.InfoBean's id, which FoodListActivity reads as a
         * String.
         */
        private String id;
        private String title;
        private String file_path;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getFile_path() {
            return file_path;
        }
    }
}
