/*
 * Holds one home screen response on top of whatever HttpResult carries: a list of categories, each
 * with its own list of class entries, a separate list of hot entries, one recommended entry,
 * membership purchase info and an avatar string. Every nested static class is a plain holder with
 * one getter and one setter per field, and no method computes or checks a value. The only shared
 * state is the object graph itself. The outer object keeps references to its lists and beans, and
 * each category keeps a reference to its class list. Until a setter runs, reference fields read
 * null and int fields read 0.
 */
package com.branotix.jjs.model;

import java.util.List;

public class HttpOneHomeModel extends HttpResult{
    /**
     * category_list":[{},{}]
     *
     * hot":[{},{}]
     *
     * recommend":{}
     *
     * pro":{}-----会员信息：购买会员需要的钱；赠送多少天会员
     * user_headimg":""-----用户的头像
     */
    private List<CategoryListBean> category_list;
    /**
     * Like category_list above, this list stays null until its setter runs. Code that loops over
     * getCategory_list() or getHot() needs a null check first. An absent list reads as null, while
     * an empty list in the response reads as a list of size zero, so the two cases stay distinct.
     */
    private List<HotBean> hot;
    /**
     * A single object rather than a list, matching the braces in the sample shape above, unlike
     * the bracketed lists. It reads null until setRecommend is called.
     */
    private RecommendBean recommend;
    /**
     * The membership price and day count from the note above live in ProBean, where the price is
     * kept as text, not as a number.
     */
    private ProBean pro;
    /**
     * Kept as the raw string with no check or prefix, so an empty string and null both reach
     * callers unchanged and must be handled there.
     */
    private String user_headimg;

    public List<CategoryListBean> getCategory_list() {
        return category_list;
    }

    public List<HotBean> getHot() {
        return hot;
    }

    public ProBean getPro() {
        return pro;
    }

    public RecommendBean getRecommend() {
        return recommend;
    }

    public String getUser_headimg() {
        return user_headimg;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getCategory_list, and clearing the list there empties it here too.
     */
    public void setCategory_list(List<CategoryListBean> category_list) {
        this.category_list = category_list;
    }

    /**
     * Keeps the passed list by reference, the same way setCategory_list does.
     */
    public void setHot(List<HotBean> hot) {
        this.hot = hot;
    }

    public void setPro(ProBean pro) {
        this.pro = pro;
    }

    public void setRecommend(RecommendBean recommend) {
        this.recommend = recommend;
    }

    public void setUser_headimg(String user_headimg) {
        this.user_headimg = user_headimg;
    }

    /**
     * One category: an id, a name and the class entries filed under it. Each ClassListBean repeats
     * category_id and category_name, and in the sample both sides hold 1 and the same name.
     * Nothing here keeps those copies in step, so code that edits one side has to update the other
     * itself.
     */
    public static class CategoryListBean {
        /**
         * category_id : 1
         * category_name : 每天必备
         * class_list : [{"id":2,"attachment_id":6,"content":"深蹲可以增肌哟","channel":6,"title":"每日深蹲","category_id":1,"category_name":"每天必备","sort":1,"create_time":1542851902,"type":2,"is_vip":1,"image_id":3,"file_path":"\mp4/45455779.mp4","classes_type":2,"like":0,"view_num":0}]
         */

        private int category_id;
        private String category_name;
        /**
         * Entries stay in the order of the list passed in. The sort field on each entry is not
         * applied by this class, so any reordering by sort has to happen in the caller.
         */
        private List<ClassListBean> class_list;

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public List<ClassListBean> getClass_list() {
            return class_list;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        /**
         * Keeps the given list by reference, so later changes to it show through getClass_list.
         */
        public void setClass_list(List<ClassListBean> class_list) {
            this.class_list = class_list;
        }

        /**
         * One class entry inside a category. It has the same sixteen fields as HotBean, field for
         * field, yet the two types are unrelated, so code written for one cannot take the other
         * without copying each value across.
         */
        public static class ClassListBean {
            /**
             * id : 2
             * attachment_id : 6
             * content : 深蹲可以增肌哟
             * channel : 6
             * title : 每日深蹲
             * category_id : 1
             * category_name : 每天必备
             * sort : 1
             * create_time : 1542851902
             * type : 2
             * is_vip : 1
             * image_id : 3
             * file_path : \mp4/45455779.mp4
             * classes_type : 2
             * like : 0
             * view_num : 0
             */

            private int id;
            private int attachment_id;
            private String content;
            private int channel;
            private String title;
            private int category_id;
            private String category_name;
            private int sort;
            /**
             * Kept as an int. The sample value 1542851902 fits under int's maximum of 2147483647,
             * but a value above that would not fit in this field.
             */
            private int create_time;
            private int type;
            /**
             * Held as an int, not a boolean, and the sample holds 1. Callers compare numbers, and
             * an entry whose field was never set reads 0.
             */
            private int is_vip;
            private int image_id;
            /**
             * In the sample this path starts with a backslash followed by a forward-slash segment
             * and has no host. A caller that loads it has to join it to a base itself, and the
             * mixed separators reach that caller unchanged.
             */
            private String file_path;
            private int classes_type;
            /**
             * Both counters are plain ints that default to 0. Nothing here increments them, so any
             * change has to go through the setters.
             */
            private int like;
            private int view_num;

            public int getAttachment_id() {
                return attachment_id;
            }

            public int getCategory_id() {
                return category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public int getChannel() {
                return channel;
            }

            public int getClasses_type() {
                return classes_type;
            }

            public String getContent() {
                return content;
            }

            public int getCreate_time() {
                return create_time;
            }

            public String getFile_path() {
                return file_path;
            }

            public int getId() {
                return id;
            }

            public int getImage_id() {
                return image_id;
            }

            public int getIs_vip() {
                return is_vip;
            }

            public int getLike() {
                return like;
            }

            public int getSort() {
                return sort;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public int getView_num() {
                return view_num;
            }

            public void setAttachment_id(int attachment_id) {
                this.attachment_id = attachment_id;
            }

            public void setCategory_id(int category_id) {
                this.category_id = category_id;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            public void setClasses_type(int classes_type) {
                this.classes_type = classes_type;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public void setFile_path(String file_path) {
                this.file_path = file_path;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImage_id(int image_id) {
                this.image_id = image_id;
            }

            public void setIs_vip(int is_vip) {
                this.is_vip = is_vip;
            }

            public void setLike(int like) {
                this.like = like;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setView_num(int view_num) {
                this.view_num = view_num;
            }
        }
    }

    /**
     * One entry of the hot list, with the same fields as a class entry. In the sample, category_id
     * is 0 and category_name is empty, so a hot entry may carry no category. Code that groups
     * entries by category has to allow id 0 and an empty name.
     */
    public static class HotBean {
        /**
         * id : 14
         * attachment_id : 8
         * content : dsadasdasasasdasdsadasdas
         * channel : 20
         * title : 本周热门147
         * category_id : 0
         * category_name :
         * sort : 2
         * create_time : 1552444612
         * type : 0
         * is_vip : 1
         * image_id : 17
         * file_path : uploads/20190313/00b7ff74d9163bd4f6f78301515b2fb2.mp3
         * classes_type : 1
         * like : 1
         * view_num : 4
         */

        private int id;
        private int attachment_id;
        private String content;
        private int channel;
        private String title;
        private int category_id;
        private String category_name;
        private int sort;
        /**
         * An int like create_time in ClassListBean. The sample value 1552444612 is still below
         * 2147483647, so it fits.
         */
        private int create_time;
        private int type;
        private int is_vip;
        private int image_id;
        /**
         * This sample path starts with "uploads/" and has no leading backslash, unlike the class
         * entry sample. Path-joining code therefore sees both forms.
         */
        private String file_path;
        private int classes_type;
        private int like;
        private int view_num;

        public int getAttachment_id() {
            return attachment_id;
        }

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public int getChannel() {
            return channel;
        }

        public int getClasses_type() {
            return classes_type;
        }

        public String getContent() {
            return content;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getFile_path() {
            return file_path;
        }

        public int getId() {
            return id;
        }

        public int getImage_id() {
            return image_id;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public int getLike() {
            return like;
        }

        public int getSort() {
            return sort;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getView_num() {
            return view_num;
        }

        public void setAttachment_id(int attachment_id) {
            this.attachment_id = attachment_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setClasses_type(int classes_type) {
            this.classes_type = classes_type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }
    }

    /**
     * Membership purchase data: a text description, a price kept as text, and a day count.
     */
    public static class ProBean {
        /**
         * desc : 【赠送30天】赠50次打卡次数
         * price : 699.00
         * vip_days : 30
         */

        private String desc;
        /**
         * Kept as a string such as "699.00", so it must be parsed before any arithmetic. Comparing
         * as strings gives the wrong order: "1000.00" sorts before "699.00" because '1' comes
         * before '6'.
         */
        private String price;
        /**
         * In the sample, the int 30 and the desc text both state 30 days. Nothing here ties the
         * two together, so changing one leaves the other as it was.
         */
        private int vip_days;

        public String getDesc() {
            return desc;
        }

        public String getPrice() {
            return price;
        }

        public int getVip_days() {
            return vip_days;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setVip_days(int vip_days) {
            this.vip_days = vip_days;
        }
    }

    /**
     * A reduced entry with seven fields: id, check-in flag, category name, title, path, like and
     * type. Its sample values match the class entry sample above, with id 2 and the same title and
     * path, but nothing links the two objects.
     */
    public static class RecommendBean {
        /**
         * id : 2
         * is_check_in : false
         * category_name : 每天必备
         * title : 每日深蹲
         * file_path : \mp4/45455779.mp4
         * like : 0
         * type : 2
         */

        private int id;
        /**
         * Defaults to false when never set, which reads the same as an explicit false.
         */
        private boolean is_check_in;
        private String category_name;
        private String title;
        private String file_path;
        private int like;
        private int type;

        public String getCategory_name() {
            return category_name;
        }

        public String getFile_path() {
            return file_path;
        }

        public int getId() {
            return id;
        }

        public int getLike() {
            return like;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        /**
         * The boolean getter prefixes "is" to the field name as it stands, which gives the doubled
         * isIs_check_in.
         */
        public boolean isIs_check_in() {
            return is_check_in;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_check_in(boolean is_check_in) {
            this.is_check_in = is_check_in;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
