/*
 * Holds one service entry: its id, number, name and price at the top level, plus a DetailBean with
 * the long description, day count, pricing variants and a list of param/value lines. DetailBean
 * and IntroduceBean implement Serializable, so the detail part can go through Java serialization
 * on its own. All classes are plain holders, and no value is derived from another.
 */
package com.branotix.jjs.model;

import java.io.Serializable;
import java.util.List;

public class HttpServiceListModel extends HttpResult {
    /**
     * detail : {"service_id":1,"content":"个训4小时<br/>队训4小时<br/>狙击成员准入及综合素质测试","order_day":120,"introduce":[{"param":"等级及准入","value":"2级"}],"name":"狙击手全方位备战","sub_name":"准入测试，三昧真火！","remark":"不建议深蹲打卡","price":"200","discount":"","half_year_price":"","teacher_level":"E1级（修枪执照）","weight_loss":0}
     * name : 狙击手全方位备战
     * price : 200
     * service_id : 1
     * service_no :
     */

    private DetailBean detail;
    /**
     * In the sample, name and price repeat the values inside detail, the same name and 200.
     * Nothing links the two copies, so setting one leaves the other unchanged.
     */
    private String name;
    private String price;
    private int service_id;
    /**
     * Text, and empty in the sample.
     */
    private String service_no;

    public DetailBean getDetail() {
        return detail;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getService_id() {
        return service_id;
    }

    public String getService_no() {
        return service_no;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public void setService_no(String service_no) {
        this.service_no = service_no;
    }

    /**
     * Java serialization writes every field here, including the introduce list. That works only if
     * the list object assigned is itself serializable, as ArrayList is, because the declared List
     * type does not promise it.
     */
    public static class DetailBean implements Serializable {
        /**
         * content : 个训4小时<br/>队训4小时<br/>狙击成员准入及综合素质测试
         * order_day : 120
         *
         * introduce : [{"param":"等级及准入","value":"2级"}]
         *
         * name : 狙击手全方位备战
         * sub_name : 准入测试，三昧真火！
         * remark : 不建议深蹲打卡
         * price : 200
         * discount :
         * half_year_price :
         * teacher_level : E1级（修枪执照）
         * weight_loss : 0
         */

        private String content;
        /**
         * A plain int, 120 in the sample, and 0 when unset.
         */
        private int order_day;
        private String name;
        private String sub_name;
        private String remark;
        private String price;
        /**
         * Both are empty strings in the sample. Parsing "" with Double.parseDouble throws
         * NumberFormatException, so callers must treat an empty value as no value before parsing.
         */
        private String discount;
        private String half_year_price;
        private String teacher_level;
        /**
         * An int, 0 in the sample, so an unset value and a sent 0 read the same.
         */
        private int weight_loss;
        private List<IntroduceBean> introduce;
        /**
         * This field does not appear in the sample above and reads 0 when absent. It is separate
         * from the outer service_id.
         */
        private int service_id;

        /**
         * In the sample, the content holds HTML line-break tags between its parts. The text is
         * kept raw, and any display has to render or strip those tags itself.
         */
        public String getContent() {
            return content;
        }

        public String getDiscount() {
            return discount;
        }

        public String getHalf_year_price() {
            return half_year_price;
        }

        public List<IntroduceBean> getIntroduce() {
            return introduce;
        }

        public String getName() {
            return name;
        }

        public int getOrder_day() {
            return order_day;
        }

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }

        public int getService_id() {
            return service_id;
        }

        public String getSub_name() {
            return sub_name;
        }

        public String getTeacher_level() {
            return teacher_level;
        }

        public int getWeight_loss() {
            return weight_loss;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setHalf_year_price(String half_year_price) {
            this.half_year_price = half_year_price;
        }

        public void setIntroduce(List<IntroduceBean> introduce) {
            this.introduce = introduce;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder_day(int order_day) {
            this.order_day = order_day;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setService_id(int service_id) {
            this.service_id = service_id;
        }

        public void setSub_name(String sub_name) {
            this.sub_name = sub_name;
        }

        public void setTeacher_level(String teacher_level) {
            this.teacher_level = teacher_level;
        }

        public void setWeight_loss(int weight_loss) {
            this.weight_loss = weight_loss;
        }

        /**
         * One param/value row of the detail, serializable so that the introduce list inside
         * DetailBean can be serialized as well.
         */
        public static class IntroduceBean implements Serializable {
            /**
             * param : 等级及准入
             * value : 2级
             */

            private String param;
            private String value;

            public String getParam() {
                return param;
            }

            public String getValue() {
                return value;
            }

            public void setParam(String param) {
                this.param = param;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
