/*
 * Node of a region tree parsed from JSON. Each level holds its own children, so a province lists
 * its cities and a city lists its areas.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * One region of the asset region.json: a province, city or area with its parent id (pid). The
 * children have the same shape, three levels deep.
 */
public class CityModel extends BaseModel {
    /**
     * id : 110000
     * pid : 0
     * name : 北京市
     * children : [{"id":110100,"pid":110000,"name":"北京市","children":[]}]
     */

    private int id;
    /**
     * Equals the parent's id, and is 0 at the top level, as in the sample above.
     */
    private int pid;
    private String name;
    private List<CityModel> children;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getChildren() {
        return children;
    }
}
