/*
 * Describes one content block with its cover, extra key-value data, rule and type. `subList` nests
 * child blocks of the same type, which forms a tree of any depth. Null or empty `subList` values
 * mark leaves.
 */
package com.tv.base.entities.response;

import java.util.List;

public class BlockBean {

    public int block;
    public String cover;
    public String ext;
    public String extKey;
    public String extValue;
    public String rule;
    public int chooseId;
    public int type;
    public List<BlockBean> subList;

}
