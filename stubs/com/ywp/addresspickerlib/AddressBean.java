// Working replacement for the address picker's data bean: the provinces, cities and districts on
// offer, each item naming its parent by id.
package com.ywp.addresspickerlib;

import java.util.ArrayList;
import java.util.List;

public class AddressBean {
    private List<AddressItemBean> province;
    private List<AddressItemBean> city;
    private List<AddressItemBean> district;

    public void setProvince(List<AddressItemBean> province) {
        this.province = province;
    }

    public void setCity(List<AddressItemBean> city) {
        this.city = city;
    }

    public void setDistrict(List<AddressItemBean> district) {
        this.district = district;
    }

    /**
     * The items of a level (0 province, 1 city, 2 district) whose parent id is parentId, or all
     * items of the level when parentId is null.
     */
    ArrayList<AddressItemBean> itemsOf(int level, String parentId) {
        List<AddressItemBean> all = level == 0 ? province : level == 1 ? city : district;
        ArrayList<AddressItemBean> items = new ArrayList<>();
        if (all != null) {
            for (AddressItemBean item : all) {
                if (parentId == null || parentId.equals(item.parentId)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public static class AddressItemBean {
        String id;
        String parentId;
        String name;

        public void setId(String id) {
            this.id = id;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
